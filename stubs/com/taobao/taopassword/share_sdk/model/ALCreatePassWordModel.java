// Stand-in for the tao-password SDK's create-password request (obfuscated fields): a url, b text, c business id, d image url, e scene, f extra params, g pop type, h pop url, i source, and the target tags.
package com.taobao.taopassword.share_sdk.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ALCreatePassWordModel {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public Map<String, String> f;
    public String g;
    public String h;
    public String i;
    public final List<String> targets = new ArrayList<>();

    public void a(String target) {
        targets.add(target);
    }
}
