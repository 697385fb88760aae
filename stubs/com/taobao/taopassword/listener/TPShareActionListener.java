// Stand-in for the tao-password SDK's share action callbacks: failure, password copied, share finished.
package com.taobao.taopassword.listener;

public interface TPShareActionListener {

    void onFailed(String errorMsg);

    void onDidCopyed(String text);

    void onShareFinish(boolean finished);
}
