/*
 * Turns the workflow JSON DSL into a WorkflowRepo and keeps static two-way tables between page
 * names and page URLs for the builder and controller. parse deserialises the text with fastjson
 * into WorkFlowData, then fillRepo builds one Workflow for each workflow entry, keyed by its id.
 * Every page name and every action destination becomes a node, and every action becomes an edge
 * labelled with its name.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Workflow parser
 */
public class WorkflowParser {

    /**
     * Static, so they are shared by all parsers; a later put or register for the same key
     * overwrites the earlier value.
     */
    private static HashMap<String, String> nameToPageUrl = new HashMap<>(32);
    private static HashMap<String, String> pageUrlToName = new HashMap<>(32);

    static {
        // "start" and "end" map to themselves, so those nodes get literal URLs that the controller
        // compares against.
        nameToPageUrl.put("start", "start");
        nameToPageUrl.put("end", "end");
        nameToPageUrl.put("record", PageUrlConstants.RECORD_URL);
        nameToPageUrl.put("videoPicker", PageUrlConstants.VIDEO_PICKER_URL);
        nameToPageUrl.put("imagePicker", PageUrlConstants.IMAGE_PICKER_URL);
        nameToPageUrl.put("videoEdit", PageUrlConstants.VIDEO_EDIT_URL);
        nameToPageUrl.put("imageEditOld", PageUrlConstants.IMAGE_EDIT_OLD_URL);
        nameToPageUrl.put("videoPreview", PageUrlConstants.VIDEO_PREVIEW_URL);
        nameToPageUrl.put("musicChoose", PageUrlConstants.MUSIC_CHOOSE_URL);
        nameToPageUrl.put("musicDetail", PageUrlConstants.MUSIC_DETAIL_URL);
        nameToPageUrl.put("clipLocal", PageUrlConstants.CLIP_LOCAL_URL);
        nameToPageUrl.put("imagePreview", PageUrlConstants.IMAGE_PREVIEW_URL);
        nameToPageUrl.put("merge", PageUrlConstants.MERGE_URL);
        nameToPageUrl.put("selectMusic", PageUrlConstants.SELECT_MUSIC_URL);
        nameToPageUrl.put("musicCategory", PageUrlConstants.MUSIC_CATEGORY_URL);
        nameToPageUrl.put("templateLocal", PageUrlConstants.TEMPLATE_LOCAL_URL);
        nameToPageUrl.put("templateEdit", PageUrlConstants.TEMPLATE_EDIT_URL);
        nameToPageUrl.put("videoCover", PageUrlConstants.VIDEO_COVER_URL);
        nameToPageUrl.put("imageClip", PageUrlConstants.IMAGE_CLIP_URL);

        pageUrlToName.put("start", "start");
        pageUrlToName.put("end", "end");
        pageUrlToName.put(PageUrlConstants.RECORD_URL, "record");
        pageUrlToName.put(PageUrlConstants.VIDEO_PICKER_URL, "videoPicker");
        pageUrlToName.put(PageUrlConstants.IMAGE_PICKER_URL, "imagePicker");
        pageUrlToName.put(PageUrlConstants.VIDEO_EDIT_URL, "videoEdit");
        pageUrlToName.put(PageUrlConstants.IMAGE_EDIT_OLD_URL, "imageEditOld");
        pageUrlToName.put(PageUrlConstants.VIDEO_PREVIEW_URL, "videoPreview");
        pageUrlToName.put(PageUrlConstants.MUSIC_CHOOSE_URL, "musicChoose");
        pageUrlToName.put(PageUrlConstants.MUSIC_DETAIL_URL, "musicDetail");
        pageUrlToName.put(PageUrlConstants.MUSIC_CATEGORY_URL, "musicCategory");
        pageUrlToName.put(PageUrlConstants.CLIP_LOCAL_URL, "clipLocal");
        pageUrlToName.put(PageUrlConstants.IMAGE_PREVIEW_URL, "imagePreview");
        pageUrlToName.put(PageUrlConstants.MERGE_URL, "merge");
        pageUrlToName.put(PageUrlConstants.SELECT_MUSIC_URL, "selectMusic");
        pageUrlToName.put(PageUrlConstants.TEMPLATE_LOCAL_URL, "templateLocal");
        pageUrlToName.put(PageUrlConstants.TEMPLATE_EDIT_URL, "templateEdit");

        //add the new pages
        nameToPageUrl.put(PageUrlConstants.VIDEO_COVER_URL, "videoCover");
        pageUrlToName.put(PageUrlConstants.IMAGE_CLIP_URL, "imageClip");


        // register writes both directions at once, unlike the separate puts above.
        register("templateLocalSingle", PageUrlConstants.TEMPLATE_LOCAL_SINGLE_URL);
        register("flatRecord", PageUrlConstants.FLAT_RECORD_URL);
        register("flatAlbum", PageUrlConstants.FLAT_ALBUM_URL);
        register("relatedGoods", PageUrlConstants.RELATED_GOODS_URL);
    }

    /**
     * A null or empty name or URL is ignored without notice.
     */
    public static void register(String pageName, String pageUrl) {
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageUrl)) {
            nameToPageUrl.put(pageName, pageUrl);
            pageUrlToName.put(pageUrl, pageName);
        }
    }

    /**
     * A null, empty or unknown name gives an empty string, never null.
     */
    public static String getPageUrl(String pageName) {
        String url = "";
        if (TextUtils.isEmpty(pageName)) {
            return url;
        }

        url = nameToPageUrl.get(pageName);
        if (url == null) {
            url = "";
        }

        return url;
    }

    /**
     * Skips the empty-name check of getPageUrl but still returns an empty string for any name
     * without an entry.
     */
    public static String getPageUrlOrEmpty(String pageName) {
        String url = nameToPageUrl.get(pageName);
        if (url == null) {
            url = "";
        }
        return url;
    }

    public WorkflowParser() {
    }

    /**
     * Always returns a repo, which is empty when the data has no workflows; malformed text is not
     * caught here. The whole source is written to the debug log first.
     */
    public WorkflowRepo parse(String source) {
        //解析dsl
        WorkflowRepo repo = new WorkflowRepo();

        Log.debug("tpdev", "parse------>" + source);

        WorkFlowData data = JSON.parseObject(source, WorkFlowData.class);

        fillRepo(data, repo);

        return repo;
    }

    /**
     * Builds each workflow on its own; a later workflow with the same id replaces an earlier one
     * in the map.
     */
    private void fillRepo(WorkFlowData data, WorkflowRepo repo) {
        if (data == null || repo == null || data.getWorkflows() == null
                || data.getWorkflows().size() == 0) {
            return;
        }

        Workflow.Builder workflowBuilder;
        for (WorkFlowData.WorkflowsBean worldBean : data.getWorkflows()) {
            workflowBuilder = new Workflow.Builder();
            // LinkedHashSet keeps first-seen order and drops duplicates, so a page that is both
            // declared and a destination gets a single node.
            HashSet<String> pages = new LinkedHashSet<>();
            List<String[]> actions = new ArrayList<>();

            for (WorkFlowData.WorkflowsBean.PagesBean page : worldBean.getPages()) {
                pages.add(page.getName());
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean action : page.getActions()) {
                    pages.add(action.getDestination());
                    // The order {from, to, action name} is what Builder.addEdges reads.
                    actions.add(new String[]{page.getName(), action.getDestination(), action.getName()});
                }
            }

            workflowBuilder.addNodes(pages);
            workflowBuilder.addEdges(actions);
            Workflow builtland = workflowBuilder.build();
            // The raw definition is kept because action kinds are not stored on the edges;
            // getActionKind reads them from it.
            builtland.setDefinition(worldBean);
            repo.workflows.put(worldBean.getId(), builtland);
        }
    }
}
