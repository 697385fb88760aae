package com.taobao.message.uibiz.service.unitcenter;

import android.view.View;

import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterViewLisenter;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterPreviewParams;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterTemplateParams;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;

import java.util.List;

/**
 * The unit center (UnitCenterServiceV2): the naming of a template message (the message view
 * component that draws the message's layout, empty when no layout fits and the message is drawn
 * degraded), the views of weex and flex layouts, and the layouts it knows.
 */
public interface IUnitCenterService {

    String onUnitCenterName(UnitCenterParams params);

    @Deprecated
    void onSyncUnitCenterTemplate(UnitCenterTemplateParams params);

    void checkDownloadDinamicXTemplates(List<UnitCenterLayoutInfoModel> list);

    UnitCenterLayoutInfoModel getUnitCenterLayoutInfoModel(String id, String layoutId);

    int onCheckUnitCenterCompatible(String templateData);

    void onDestroyUnitCenter(String viewKey);

    void onLayoutPreview(UnitCenterPreviewParams params);

    void onUnitCenterRefreshWeexView(UnitCenterParams unitCenterParams, Object o);

    View onUnitCenterView(UnitCenterParams params);

    View onUnitCenterWeexView(UnitCenterParams params);

    void removeIUnitCenteNameLisenter(IUnitCenterNameLisenter lisenter);

    void removeUnitCenterViewLisenter(IUnitCenterViewLisenter lisenter);

    void removeUnitCenterClickLisenter(IUnitCenterClickLisenter lisenter);

    void setUnitCenterLog(IUnitCenterLog unitCenterLog);
}
