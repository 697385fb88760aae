/*
 * Plain contact record handed to Weex, with every string defaulting to empty and every number to
 * zero.
 */
package com.taobao.message.weex;

public class WeexContactUiModel {
    public long bizType = 0;
    public String name = "";
    public String nick = "";
    public String phoneNum = "";
    public String photo = "";
    public String uniqueId = "";
    public long userId = 0;

    public WeexContactUiModel() {
    }
}
