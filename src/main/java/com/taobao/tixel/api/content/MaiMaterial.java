/*
 * Describes a material of format 2 with a type, version, media AI version and a module tree, whose
 * children each name a module and carry a path and an intensity.
 */
package com.taobao.tixel.api.content;

import android.support.annotation.Keep;

@Keep
public class MaiMaterial extends BaseMaterial implements FilterDocument2 {

    public String type;
    public String version;
    public int mediaAIVersion;
    public ModuleTree moduleTree;

    public static final String JSON_FILE_NAME_MAI = "project.json";

    @Override
    public int getMaterialFormat() {
        return 2;
    }

    @Keep
    public static class ModuleTree {
        public String id;
        public String name;
        public Children[] children;
    }

    @Keep
    public static class Children {
        public String id;
        public String name;
        public String module;
        public Param param;
    }

    @Keep
    public static class Param {
        public String path;
        public float  intensity;
    }

}
