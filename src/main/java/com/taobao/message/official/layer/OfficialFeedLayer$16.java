/*
 * Dialog callback that acts only on the positive button: it sends a remote request to ignore one
 * template by id. On success it shows a short toast; on failure it shows a message through the
 * layer's ShowResult. Any other button does nothing.
 */
package com.taobao.message.official.layer;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.business.mtop.MsgCenterRemoteBusiness;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

class OfficialFeedLayer$16 implements TBMaterialDialog.SingleButtonCallback {
    final OfficialFeedLayer outerLayer;
    /**
     * Set once at construction and sent unchanged in the request body.
     */
    final long templateId;

    OfficialFeedLayer$16(OfficialFeedLayer officialFeedLayer, long templateId) {
        this.outerLayer = officialFeedLayer;
        this.templateId = templateId;
    }

    @Override
    public void onClick(TBMaterialDialog dialog, DialogAction which) {
        // Any other action skips the request entirely, so no toast or result message appears.
        if (which == DialogAction.POSITIVE) {
            JSONObject data = new JSONObject();
            // Boxed to Long before going into the JSON object. For example, 123 gives the body
            // {"templateId":123} after toJSONString.
            data.put("templateId", Long.valueOf(this.templateId));
            // The API name and version are passed directly with the serialized body, and the
            // reply's content is never inspected.
            MsgCenterRemoteBusiness.requestRemote("mtop.taobao.alimp.bentley.template.ignore", "1.0", data.toJSONString()).a(AndroidSchedulers.a()).a(new Consumer<org.json.JSONObject>() {
                @Override
                public void accept(org.json.JSONObject response) throws Exception {
                    // Reads the layer's mContext when the callback runs, not when the dialog was
                    // built.
                    Toast.makeText(OfficialFeedLayer$16.this.outerLayer.mContext, "设置成功", Toast.LENGTH_SHORT).show();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable t) throws Exception {
                    // Every failure produces the same message, with null as the second ShowResult
                    // argument.
                    OfficialFeedLayer$16.this.outerLayer.ShowResult("设置失败啦！再试试吧", null);
                }
            });
        }
    }
}
