/*
 * Director contract: onReady receives one of the three mode codes, and readScript loads a script.
 */
package com.taobao.ugcvision.director;

public interface IDirector {

    int RECORD_MODE = 200;
    int MIX_MODE = 201;
    int EDIT_MODE = 202;

    void onReady(int mode);

    void readScript(String script);
}
