package com.taobao.unit.center.mdc;

import static org.junit.Assert.assertEquals;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.service.unitcenter.UnitCenterOfficialLayoutConvertService;
import com.taobao.message.uibiz.service.unitcenter.model.UnitCenterParams;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The unit center and the template sync that the messaging start registers: a template message is
 * named by the layout its template points at, once that layout is known, and drawn degraded
 * (empty name) before.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitCenterServiceV2Test {

    @Test
    public void aTextTemplateIsNamedByItsLayoutOnceTheLayoutIsKnown() throws Exception {
        DataSdkTestSupport.login("erin");
        ITemplateSyncService templates = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        IUnitCenterService unitCenter = DelayInitContainer.getInstance().get(IUnitCenterService.class);

        // the built-in template of text messages (101) points at layout 23042
        String template = templates.getTemplateData(101);
        assertEquals("23042", templates.getLayoutId(101));
        assertEquals("bubble", templates.getLayoutStyle(template));
        UnitCenterParams params = new UnitCenterParams();
        params.key = "shopnews";
        params.templateData = template;
        params.convertService = UnitCenterOfficialLayoutConvertService.getInstance();
        assertEquals("", unitCenter.onUnitCenterName(params));

        // the server gives that layout (a native card, type 0): the message is drawn as a text row
        UnitCenterLayoutInfoModel layout = new UnitCenterLayoutInfoModel();
        layout.nameSpace = "tbmessage";
        layout.layoutId = "23042";
        layout.layoutType = 0;
        DelayInitContainer.getInstance().get(ILayoutSyncService.class).setUnitCenterLayoutInfoModel(layout);
        assertEquals("component.message.flowItem.text", unitCenter.onUnitCenterName(params));
    }
}
