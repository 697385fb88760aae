// Stand-in for the tao-password SDK's password share data (obfuscated name e): title, text, url, source type and business id of one password request.
package com.taobao.taopassword.data;

public class e {
    public String title;
    public String text;
    public String url;
    public String sourceType;
    public String bizId;

    public void a(String title) {
        this.title = title;
    }

    public void b(String text) {
        this.text = text;
    }

    public void c(String url) {
        this.url = url;
    }

    public void d(String sourceType) {
        this.sourceType = sourceType;
    }

    public void e(String bizId) {
        this.bizId = bizId;
    }
}
