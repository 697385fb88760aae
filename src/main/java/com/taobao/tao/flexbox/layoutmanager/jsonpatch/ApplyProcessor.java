/*
 * Carries out JSON Patch operations by changing the target tree in place. Each operation first
 * finds the container of its last path segment through parentOf, then acts on a JSONObject by key
 * or on a JSONArray by position; index checks the bounds, which differ between add and the other
 * operations. move and copy read the source through valueAt before adding at the destination.
 */
package com.taobao.tao.flexbox.layoutmanager.jsonpatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.EnumSet;
import java.util.List;

/**
 * Applies the operations in place on a fastjson tree. Paths are JSON pointers split on '/'
 * ("~1" is '/', "~0" is '~'); "-" as the last segment of an array path is its end.
 */
class ApplyProcessor implements JsonPatchProcessor {
    private final JSON target;
    private final EnumSet<CompatibilityFlags> flags;

    ApplyProcessor(JSON target, EnumSet<CompatibilityFlags> flags) {
        this.target = target;
        this.flags = flags;
    }

    @Override
    public void remove(List<String> path) {
        Object parent = parentOf(path);
        String key = last(path);
        // An object key must already exist; in an array the int from index selects
        // List.remove(int), so the element at that position goes and later ones shift down.
        if (parent instanceof JSONObject) {
            if (!((JSONObject) parent).containsKey(key)) {
                throw new InvalidJsonPatchException("nothing to remove at " + path);
            }
            ((JSONObject) parent).remove(key);
        } else {
            ((JSONArray) parent).remove(index((JSONArray) parent, key, false));
        }
    }

    @Override
    public void add(List<String> path, Object value) {
        Object parent = parentOf(path);
        String key = last(path);
        // put adds or overwrites an object member; an array insert accepts an index up to the
        // size, or "-", and shifts later elements right.
        if (parent instanceof JSONObject) {
            ((JSONObject) parent).put(key, value);
        } else {
            JSONArray array = (JSONArray) parent;
            array.add(index(array, key, true), value);
        }
    }

    @Override
    public void replace(List<String> path, Object value) {
        Object parent = parentOf(path);
        String key = last(path);
        if (parent instanceof JSONObject) {
            if (!((JSONObject) parent).containsKey(key)) {
                throw new InvalidJsonPatchException("nothing to replace at " + path);
            }
            ((JSONObject) parent).put(key, value);
        } else {
            JSONArray array = (JSONArray) parent;
            array.set(index(array, key, false), value);
        }
    }

    @Override
    public void move(List<String> fromPath, List<String> toPath) {
        // The value is read before removal, and the destination is resolved on the tree without
        // it: moving /a/0 to /a/2 in a three-element array lands at the new end.
        Object value = valueAt(fromPath);
        remove(fromPath);
        add(toPath, value);
    }

    @Override
    public void copy(List<String> fromPath, List<String> toPath) {
        Object value = valueAt(fromPath);
        // Containers are copied by a serialize-and-parse round trip so that source and copy share
        // no nodes; other values are added as they are.
        add(toPath, value instanceof JSON ? JSON.parse(JSON.toJSONString(value)) : value);
    }

    private Object valueAt(List<String> path) {
        Object parent = parentOf(path);
        String key = last(path);
        if (parent instanceof JSONObject) {
            return ((JSONObject) parent).get(key);
        }
        return ((JSONArray) parent).get(index((JSONArray) parent, key, false));
    }

    private Object parentOf(List<String> path) {
        // A pointer such as "/a/b" splits into "", "a", "b"; the leading empty segment is skipped,
        // and a path with nothing left, the root, is refused.
        int start = !path.isEmpty() && path.get(0).isEmpty() ? 1 : 0;
        if (path.size() - start < 1) {
            throw new InvalidJsonPatchException("the root cannot be patched");
        }
        Object node = target;
        // Walks every segment but the last; a missing member, a bad index or a scalar on the way
        // throws.
        for (int i = start; i < path.size() - 1; i++) {
            String key = unescape(path.get(i));
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).get(key);
            } else if (node instanceof JSONArray) {
                node = ((JSONArray) node).get(index((JSONArray) node, key, false));
            } else {
                node = null;
            }
            if (node == null) {
                throw new InvalidJsonPatchException("no node at " + path);
            }
        }
        if (!(node instanceof JSONObject) && !(node instanceof JSONArray)) {
            throw new InvalidJsonPatchException("no container at " + path);
        }
        return node;
    }

    private static String last(List<String> path) {
        return unescape(path.get(path.size() - 1));
    }

    /**
     * For an array of size 3, remove, replace and reads accept 0 to 2, while add also accepts 3 or
     * "-" for the end; a negative or non-numeric key throws.
     */
    private static int index(JSONArray array, String key, boolean forAdd) {
        if (forAdd && "-".equals(key)) {
            return array.size();
        }
        int i;
        try {
            i = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            throw new InvalidJsonPatchException("not an array index: " + key);
        }
        if (i < 0 || i > array.size() || (!forAdd && i == array.size())) {
            throw new InvalidJsonPatchException("array index out of range: " + key);
        }
        return i;
    }

    /**
     * "~1" is replaced before "~0", so "~01" yields "~1" and not "/".
     */
    private static String unescape(String segment) {
        return segment.replace("~1", "/").replace("~0", "~");
    }
}
