package com.taobao.android.dinamicx.template.download;

/**
 * A template: name, version and the address it is downloaded from.
 */
public class DXTemplateItem {
    /** name */
    public String a;
    /** version */
    public long b = -1;
    /** download url */
    public String c;

    public DXTemplateItem() {
    }

    public DXTemplateItem(DXTemplateItem other) {
        this.a = other.a;
        this.b = other.b;
        this.c = other.c;
    }

    /**
     * The identifier "name_version" that tells templates apart.
     */
    public String c() {
        return a + "_" + b;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DXTemplateItem)) {
            return false;
        }
        DXTemplateItem other = (DXTemplateItem) o;
        return b == other.b && (a == null ? other.a == null : a.equals(other.a));
    }

    @Override
    public int hashCode() {
        return (a == null ? 0 : a.hashCode()) * 31 + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return "DXTemplateItem{name='" + a + "', version=" + b + ", url='" + c + "'}";
    }
}
