/*
 * Contract for merging two objects, outDo1 and outDo2.
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

public interface IDataMerge {

    public void merge(Object outDo1, Object outDo2);
}
