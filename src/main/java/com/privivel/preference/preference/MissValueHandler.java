package com.privivel.preference.preference;

/**
 * 当获取不到数据（sp 和 数据库中均没有存储）时，对值的处理，本接口用于处理此事
 */
public interface MissValueHandler {

    /**
     * Receives the editor and a tag before any whenMiss call.
     */
    void init(KVEditor editor, String tag);

    boolean whenMissBool(String key, boolean defValue);

    float whenMissFloat(String key, float defValue);

    int whenMissInt(String key, int defValue);

    long whenMissLong(String key, long defValue);

    String whenMissString(String key, String defValue);
}
