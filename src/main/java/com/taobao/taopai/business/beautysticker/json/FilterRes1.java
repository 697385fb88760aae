package com.taobao.taopai.business.beautysticker.json;

import java.io.File;
import java.io.Serializable;

/**
 * A filter entry of the filter lists: its material id (tid), title, preview (logo or a built-in
 * drawable), download url and, once downloaded, the unpacked directory. status 1 means ready to
 * apply; choosed marks the entry selected in the list.
 */
public class FilterRes1 implements Serializable {

    public int id;

    public String tid;

    public String name;

    public String logo;

    public int drawableId;

    public String zipUrl;

    public File dir;

    public String dirPath;

    public int status;

    public int filterIndex;

    public boolean choosed;
}
