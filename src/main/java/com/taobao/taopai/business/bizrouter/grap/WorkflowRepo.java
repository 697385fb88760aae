/*
 * Maps scene ids to parsed workflows; a lookup returns null for a null, empty or unknown scene
 * instead of throwing.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作流&页面repo
 */
public class WorkflowRepo {

    /**
     * Filled directly by WorkflowParser in the same package, keyed by workflow id, which callers
     * pass as the scene.
     */
    protected Map<String, Workflow> workflows = new HashMap<>(32);

    @Nullable
    public Workflow getWorkflow(String scene) {
        Workflow workflow = null;
        if (!TextUtils.isEmpty(scene) && workflows.containsKey(scene)) {
            workflow = workflows.get(scene);
        }

        return workflow;
    }

}
