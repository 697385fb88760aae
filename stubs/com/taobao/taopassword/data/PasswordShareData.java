// Stand-in for the tao-password SDK's password request data: the share's business id, texts, link, image, content type, extra params, back-to-client flag, action, pop type and url, and source.
package com.taobao.taopassword.data;

import java.util.Map;

public class PasswordShareData {
    public String businessId;
    public String title;
    public String description;
    public String url;
    public String imageUrl;
    public String contentType;
    public Map<String, String> extraParams;
    public int clientFlag = 1;
    public String action;
    public String popType;
    public String popUrl;
    public String sourceType;
}
