// Stand-in for the Ariver app updater factory: the rules a manifest adds to choose how a mini-app's package is updated.
package com.alibaba.ariver.resource.api.appinfo;

public class AppUpdaterFactory {

    public interface Rule {
    }
}
