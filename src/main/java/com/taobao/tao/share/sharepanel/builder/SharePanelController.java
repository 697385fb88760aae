/*
 * Drives a ShareNewMenu's contacts row and its single status line through the menu's package
 * getters. Every status method writes the same TextView, so each show call replaces the previous
 * text, and hideProgress and resetState both just hide it.
 */
package com.taobao.tao.share.sharepanel.builder;

import android.text.TextUtils;
import android.view.View;

import com.taobao.tao.contacts.response.ComTaobaoGetContactsMessageResponseData;
import com.taobao.tao.share.sharepanel.item.CommonAdapter;
import com.taobao.tao.share.sharepanel.model.ShareContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 面板的状态: 好友列表和提示, 进度/已复制/保存图片等状态行
 */
public class SharePanelController {

    private final ShareNewMenu menu;

    public SharePanelController(ShareNewMenu menu) {
        this.menu = menu;
    }

    public void bindContacts(List<ShareContactModel> contacts,
                             ComTaobaoGetContactsMessageResponseData.DataBean.TipsBean tipsBean) {
        // Null contacts bind an empty list; each model gets the menu as container, so its events
        // reach the menu's eventHandler.
        List<ShareContactModel> models = contacts != null ? contacts : new ArrayList<ShareContactModel>();
        for (ShareContactModel model : models) {
            model.setContainer(menu);
        }
        menu.getContactsList().setAdapter(new CommonAdapter<ShareContactModel>(menu.getActivity(), models));
        String tips = tipsBean != null ? tipsBean.title : null;
        menu.getContactsTips().setText(tips);
        // The tips line is hidden when tipsBean is null or its title is empty.
        menu.getContactsTips().setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    private void showStatus(String text) {
        menu.getStatusView().setText(text);
        menu.getStatusView().setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        showStatus("请稍候...");
    }

    public void hideProgress() {
        menu.getStatusView().setVisibility(View.GONE);
    }

    public void showCopiedState() {
        showStatus("已复制");
    }

    public void resetState() {
        menu.getStatusView().setVisibility(View.GONE);
    }

    public void showSavingImage() {
        showStatus("正在保存图片...");
    }

    public void showImageGenerating() {
        showStatus("正在生成图片...");
    }
}
