/*
 * Serializable holder of one material item: its id, name, main URL, logo and download URL, all
 * strings.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

public class MaterialContent implements Serializable {
    public String itemId;
    public String itemName;
    public String itemMainUrl;
    public String logo;
    public String downloadUrl;
}
