/*
 * Builds the editor's tool-group configuration as a JSON string from the params. Each enabled
 * feature appends one group object to the "groups" array in a fixed order: filter, cut, music,
 * subtitle, effect and cover. Every group except cover lists its modules by name and type. Cover
 * instead names a page to open.
 */
package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class ModuleConfig {

    public static final String buildConfig(TaopaiParams params) {
        // This exact prefix marks the empty state. Before each later group, config is compared
        // with it, and a comma is added only when some group has already been appended. This keeps
        // the groups comma separated with no leading comma.
        String config = " {" + "\"biz\":\"default\"," + "  \"groups\":[";
        // Filter is always the first group that can be added, so it needs no comma check.
        if (params.hasFeatureBit(2048)) {
            config += ""
                    + "     {"
                    + "       \"name\":\"滤镜\","
                    + "       \"category\":\"bottomToolSet\","
                    + "       \"showType\":\"PopupSqueeze\","
                    + "       \"icon\":\"@resid:icon_edittool_filter\","
                    + "       \"group\":\"Filter\","
                    + "       \"modules\":["
                    + "         {"
                    + "           \"name\":\"filter-panel\","
                    + "           \"type\":\"Panel\""
                    + "         }"
                    + "       ]"
                    + "     }";
        }
        if (params.hasFeatureBit(4096)) {
            // For example, with only this bit set, config still equals the prefix and no comma is
            // added. With the filter group also present, a comma separates the two.
            if (!(" {" + "\"biz\":\"default\","
                    + "  \"groups\":[").equals(config)) {
                config = config + ",";
            }
            // The embedded "\n" and the runs of spaces are JSON whitespace and do not change the
            // parsed values.
            config += ""
                    + "     {"
                    + "       \"name\":\"剪裁\","
                    + "       \"category\":\"bottomToolSet\","
                    + "       \"showType\":\"PopupSqueeze\","
                    + "       \"icon\":\"@resid:icon_edittool_cut\","
                    + "       \"group\":\"Cut\","
                    + "       \"modules\":["
                    + "         {\n"
                    + "           \"name\":\"cut-panel\","
                    + "           \"type\":\"Panel\""
                    + "         }"
                    + "       ]"
                    + "     }";
        }
        // Music, subtitle and effect are included by default and left out only when the params
        // switch them off.
        if (!params.isMusicOff()) {
            if (!(" {" + "\"biz\":\"default\","
                    + "  \"groups\":[").equals(config)) {
                config = config + ",";
            }
            config = config + ""
                    + "     {"
                    + "       \"name\":\"音乐\","
                    + "       \"category\":\"bottomToolSet\","
                    + "       \"showType\":\"PopupSqueeze\","
                    + "       \"icon\":\"@resid:icon_edittool_music\","
                    + "       \"group\":\"Music\","
                    + "       \"modules\":[\n"
                    + "         {\n"
                    + "           \"name\":\"music-panel\","
                    + "           \"type\":\"Panel\""
                    + "         }"
                    + "       ]"
                    + "     }";
        }
        if (!params.isSubtitleOff()) {
            if (!(" {" + "\"biz\":\"default\","
                    + "  \"groups\":[").equals(config)) {
                config = config + ",";
            }
            // Subtitle is the only group with two modules. They are a panel and an overlay, named
            // with the "-panel" and "-overlay" suffixes that EditorModuleManagerV2 looks up.
            config = config + ""
                    + "     {"
                    + "       \"name\":\"字幕\","
                    + "       \"category\":\"bottomToolSet\","
                    + "       \"showType\":\"PopupSqueeze\","
                    + "       \"icon\":\"@resid:icon_edittool_font\","
                    + "       \"group\":\"Label\","
                    + "       \"modules\":["
                    + "         {"
                    + "           \"name\":\"label-panel\","
                    + "           \"type\":\"Panel\""
                    + "         },"
                    + "         {"
                    + "           \"name\":\"label-overlay\","
                    + "           \"type\":\"Overlay\""
                    + "         }"
                    + "       ]"
                    + "     }";
        }
        if (!params.isVideoEffectOff()) {
            if (!(" {" + "\"biz\":\"default\","
                    + "  \"groups\":[").equals(config)) {
                config = config + ",";
            }
            config = config + ""
                    + "     {"
                    + "        \"name\":\"特效\","
                    + "       \"category\":\"bottomToolSet\","
                    + "       \"showType\":\"PopupSqueeze\","
                    + "       \"icon\":\"@resid:icon_edittool_effect\","
                    + "       \"group\":\"Effect\","
                    + "       \"modules\":["
                    + "         {"
                    + "           \"name\":\"effect-panel\","
                    + "           \"type\":\"Panel\""
                    + "         }"
                    + "       ]"
                    + "     }";
        }
        // Cover needs the feature bit and a non-null bizScene outside the three listed scenes. A
        // null bizScene therefore leaves it out even when the bit is set.
        if (params.hasFeatureBit(8192)) {
            if (params.bizScene != null
                    && !params.bizScene.equals("tb_message_bc")
                    && !params.bizScene.equals("tb_message_cc")
                    && !params.bizScene.equals("tb_right_guard")) {
                if (!(" {" + "\"biz\":\"default\","
                        + "  \"groups\":[").equals(config)) {
                    config = config + ",";
                }
                // This group uses showType OpenPage with a page name and has no modules array.
                config = config + ""
                        + "     {"
                        + "        \"name\":\"封面\","
                        + "       \"category\":\"bottomToolSet\","
                        + "       \"showType\":\"OpenPage\","
                        + "       \"openPageName\":\"SelectCover\","
                        + "       \"icon\":\"@resid:icon_edittool_cover\","
                        + "       \"group\":\"Cover\""
                        + "     }";
            }
        }
        // This closes the array and the object. With nothing enabled, the result is the prefix
        // followed by "]}", an empty groups array.
        config += "]}";
        return config;
    }
}
