/*
 * A callback contract reporting success, integer progress, or failure with a name and a message.
 */
package com.taobao.taopai.business.game;

public interface IModelDependListener {
    public void onModelDependSuccess();

    public void onModelDependProgress(int progress);

    public void onModelDependFail(String name, String msg);
}
