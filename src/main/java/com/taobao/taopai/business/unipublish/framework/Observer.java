/*
 * Callback that receives each value a LiveData delivers to its observers.
 */
package com.taobao.taopai.business.unipublish.framework;

public interface Observer<T> {

    void onChanged(T value);
}
