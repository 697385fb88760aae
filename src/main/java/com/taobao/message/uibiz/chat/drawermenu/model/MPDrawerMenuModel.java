package com.taobao.message.uibiz.chat.drawermenu.model;

/**
 * The drawer menu's model: the menu's title and content come with each show request, so it keeps
 * no data of its own.
 */
public class MPDrawerMenuModel {
}
