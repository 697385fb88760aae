package org.chromium.base.dynamiclayoutinflator;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Views of layouts built at run time carry string ids: either the root holds a Map of string id
 * to view id as its tag, or a view carries its string id as its own tag.
 */
public class DynamicLayoutInflator {
    private DynamicLayoutInflator() {
    }

    public static View findViewByIdString(View root, String id) {
        if (root == null || id == null) return null;
        Object tag = root.getTag();
        if (tag instanceof Map) {
            Object viewId = ((Map<?, ?>) tag).get(id);
            if (viewId instanceof Integer) {
                return root.findViewById((Integer) viewId);
            }
        }
        return findViewWithStringTag(root, id);
    }

    private static View findViewWithStringTag(View view, String id) {
        if (id.equals(view.getTag())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findViewWithStringTag(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
