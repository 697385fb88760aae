/*
 * Carries everything needed to render and wire one message item, as public mutable fields with no
 * validation. These are the context, the lookup key, message data in client and server form, Flex
 * and Weex template inputs with container size, and the listeners plus the conversion service that
 * picks the component.
 */
package com.taobao.message.uibiz.service.unitcenter.model;

import android.content.Context;

import com.taobao.message.uibiz.service.unitcenter.IUnitCenterConvertService;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.message.uibiz.service.unitcenter.lisenter.IUnitCenterViewLisenter;

public class UnitCenterParams {
    public Context context;
    public String key; //key为消息的code 点对点：码表 群消息：模板的key
    public Object msgData; // 框架的协议数据，客户端的msg body
    public String jsonMsgData;//服务端下发的消息json
    public String templateData;//flex 模板
    public String wxURL;//weex模板url
    public String wxData;//weex下载的数据
    public int wxWidth;//weex 容器的宽
    public int wxHeight;//weex 容器的高
    public float wxScale;
    public Object zyDomainModel;//群消息用


    public IUnitCenterClickLisenter clickLisenter; //统一点击回调事件
    public IUnitCenterConvertService convertService; //组件转化服务
    public IUnitCenterViewLisenter viewLisenter;//初始化视图创建回调
    public IUnitCenterNameLisenter nameLisenter;//点击事件的回传接口名

    @Override
    public String toString() {
        // Prints only the key, the message data, the template and the Weex fields; context,
        // wxScale, zyDomainModel, the listeners and the conversion service are left out.
        return "UnitCenterParams{" +
                "key='" + key + '\'' +
                ", msgData=" + msgData +
                ", jsonMsgData='" + jsonMsgData + '\'' +
                ", templateData='" + templateData + '\'' +
                ", wxURL='" + wxURL + '\'' +
                ", wxData='" + wxData + '\'' +
                ", wxWidth=" + wxWidth +
                ", wxHeight=" + wxHeight +
                '}';
    }
}
