/*
 * Wraps a binding path expression and its segments, which StringUtil.split produces using the
 * delimiters ".[]". Equality and hashing follow the raw expression text, and equals also matches a
 * plain String with the same text. cross tests whether this path starts with another path, and
 * iteration walks the split segments.
 */
package com.taobao.message.zhouyi.databinding.model;

import com.taobao.message.zhouyi.databinding.util.StringUtil;

import java.util.Iterator;

public class ValueXPath implements Iterable<String> {

    /**
     * cross checks for ROOT by identity and returns true before any prefix test.
     */
    public static final ValueXPath ROOT = new ValueXPath("");
    private String express;
    private String[] paths;

    public ValueXPath(String express) {
        this.express = express;
        // A null express leaves paths null, and the iterator then reports no elements.
        if(express != null)
            paths = StringUtil.split(express,".[]");
    }

    public boolean cross(String path) {
        return this.cross(new ValueXPath(path));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof String)
            return obj.equals(express);
        else if (obj instanceof ValueXPath) {
            return ((ValueXPath) obj).express.equals(express);
        }
        return false;
    }

    public String getParentPath() {
        // Only dots are considered: "a.b.c" gives "a.b", and "a" with no dot gives "".
        int index = express.lastIndexOf(".");
        if(index < 0)
            return "";
        return express.substring(0,index);
    }

    @Override
    public int hashCode() {
        return express.hashCode();
    }

    public boolean isNeedParse() {
        return express.startsWith("$");
    }

    @Override
    public Iterator<String> iterator() {
        return new StringArrayIterator();
    }

    public String[] paths(){
        return paths;
    }


    public String value() {
        return express;
    }

    public boolean cross(ValueXPath vp) {
        if(vp == ROOT)
            return true;
        // Plain text prefix test, not limited to segment boundaries: "a.bc" crosses "a.b".
        return express.startsWith(vp.express);
    }
    private class StringArrayIterator implements Iterator<String> {
        private int idx = 0;
        /**
         * The size is fixed from the paths array when the iterator is created.
         */
        private final int size = paths != null ? paths.length : 0;
        
        public StringArrayIterator() {
        }

        @Override
        public boolean hasNext() {
            return idx < size;
        }

        @Override
        public String next() {
            return paths[idx++];
        }

        @Override
        public void remove() {
            //Not support
        }
    }
}
