/*
 * Receives a read's outcome: the parsed dependence list on success, or an integer error type on
 * failure.
 */
package com.taobao.taopai.business.maires;

public interface MaiResFileHelper$FileReadCallback {
     void onSuccess(MaiResDependenceList object);
     void onFail(int errorType);
}
