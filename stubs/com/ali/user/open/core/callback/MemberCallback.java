// Stand-in for the member SDK (com.ali.user): the answer of a member SDK call.
package com.ali.user.open.core.callback;

/**
 * The answer of a member SDK call.
 */
public interface MemberCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
