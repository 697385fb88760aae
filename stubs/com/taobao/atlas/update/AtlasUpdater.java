// Stand-in for the Atlas updater: the callback of a dex patch's merge and install for each bundle.
package com.taobao.atlas.update;

public class AtlasUpdater {

    public interface IDexpatchMonitor {
        void install(boolean success, String bundleName, long patchVersion, String errInfo);

        void merge(boolean success, String bundleName, long patchVersion, String errInfo);
    }
}
