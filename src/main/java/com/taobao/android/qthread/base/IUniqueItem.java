package com.taobao.android.qthread.base;

/**
 * describe : 有唯一标识的对象
 *
 */

public interface IUniqueItem {


    /**
     * @return 此对象的的唯一标识
     */
    long getUniqueId();

    /**
     * @param uniqueId 重置后的唯一标识
     */
    void setUniqueId(long uniqueId);

    /**
     * 将获取的id 置0
     */
    void resetUniqueId();
}
