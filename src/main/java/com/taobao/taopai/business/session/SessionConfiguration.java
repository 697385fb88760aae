/*
 * Reads session settings as raw strings from a pluggable Source and interprets them as flag masks,
 * booleans or device-model lists. Flag keys map comma-separated names to bits through a fixed name
 * table and flag table chosen for each key. Boolean policies start from the raw value. A device
 * can then override them through model lists stored under the key plus #WHITELIST or #BLACKLIST.
 */
package com.taobao.taopai.business.session;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.StringTokenizer;

public final class SessionConfiguration {
    private static final String[] defaultEncoderNames = new String[]{
            "media-codec",
    };
    private static final int[] defaultEncoderFlags = new int[]{
            1,
    };
    private static final String[] importerNames = new String[]{
            "video-encoder-thread",
    };
    private static final int[] importerFlags = new int[]{
            1,
    };
    private static final String[] exporterNames = new String[]{
            "video-encoder-thread",
    };
    private static final int[] exporterFlags = new int[]{
            1,
    };
    private final Source source;

    public SessionConfiguration(Source source) {
        this.source = source;
    }

    @Nullable
    private static boolean csvContains(@Nullable String content, String delta) {
        // Splits on commas and trims each item before an exact, case-sensitive comparison. Null
        // content matches nothing, so an unset list never selects this model.
        if (null == content) {
            return false;
        }

        final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(content);

        while (splitter.hasNext()) {
            String item = splitter.next();
            item = item.trim();
            if (item.equals(delta)) {
                return true;
            }
        }

        return false;
    }

    private static int parseFlags(String value, String[] keys, int[] flags) {
        // Tokens are not trimmed, and unknown names add nothing. Example: "media-codec,other"
        // against the default encoder table yields 1, and an empty string yields 0 rather than the
        // default.
        final StringTokenizer tok = new StringTokenizer(value, ",");
        int retval = 0;
        while (tok.hasMoreTokens()) {
            final String key = tok.nextToken();
            for (int i = 0; i < keys.length; ++i) {
                if (keys[i].equals(key)) {
                    retval |= flags[i];
                    break;
                }
            }
        }
        return retval;
    }

    @Nullable
    private static boolean isCurrentModelListed(@Nullable String names) {
        return csvContains(names, Build.MODEL);
    }

    public int getInt(String key) {
        // Only the four flag keys handled in getFlags can give a nonzero result; any other key
        // returns 0.
        return getFlags(key, 0);
    }

    /**
     * Only known policy keys are accepted.
     */
    public boolean getKnownPolicy(String key) throws IllegalArgumentException{
        switch (key) {
            // Before any model overrides, this policy defaults to true.
            case "recorderMultiThreadRender":
                return getBooleanPolicy(key, true);
        }
        throw new IllegalArgumentException("unknown policy: " + key);
    }

    public String getRawValue(String key){
        return source.lookup(key);
    }

    public boolean isModelEnabled(String key) {
        // True only when the value under key is a comma list that contains this device's
        // Build.MODEL.
        return isCurrentModelListed(getRawValue(key));
    }

    public int getFlags(String key, int defaultValue) {
        final String[] keys;
        final int[] flags;

        switch (key) {
            // An unknown key returns 0 even when a different defaultValue was passed.
            default:
                return 0;
            // Both encoder-factory keys share the default encoder table.
            case "importerDefaultEncoderFactoryFlags":
            case "exporterDefaultEncoderFactoryFlags":
                keys = defaultEncoderNames;
                flags = defaultEncoderFlags;
                break;
            case "importerFlags":
                keys = importerNames;
                flags = importerFlags;
                break;
            case "exporterFlags":
                keys = exporterNames;
                flags = exporterFlags;
                break;
        }

        return resolveFlags(key, defaultValue, keys, flags);
    }

    private int resolveFlags(String key, int defaultValue, String[] keys, int[] flags) {
        String value;

        value = source.lookup(key);
        // defaultValue applies only when the key is absent; a value that is present but matches no
        // name parses to 0.
        if (value == null) {
            return defaultValue;
        }

        return parseFlags(value, keys, flags);
    }

    /**
     * A model listed under key#WHITELIST forces true, one under key#BLACKLIST forces false.
     */
    public boolean getBooleanPolicy(String key, boolean defaultValue) {
        defaultValue = getBoolean(key, defaultValue);
        if (isModelEnabled(key + "#WHITELIST")) {
            defaultValue = true;
        }
        // The blacklist is checked last, so a model listed in both lists ends up false.
        if (isModelEnabled(key + "#BLACKLIST")) {
            defaultValue = false;
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getRawValue(key);
        if (null == value) {
            return defaultValue;
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case. Any other present
        // value, such as "1", gives false rather than the default.
        return Boolean.parseBoolean(value);
    }

    /**
     * Backing store for raw values. Every getter treats a null lookup as unset.
     */
    public abstract static class Source {
        public abstract String lookup(String key);
    }
}
