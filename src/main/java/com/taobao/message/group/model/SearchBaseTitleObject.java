package com.taobao.message.group.model;

/**
 * 用于分割每个标题
 */
public class SearchBaseTitleObject {
}
