/*
 * A listener whose three callbacks all do nothing.
 */
package com.o2o.ad.cpm;

import java.util.Map;

public class O2OCpmEmptyListener implements O2OCpmAdUpdateListener
{
    @Override
    public void onUpdateFailed(String errorCode, String errorMsg)
    {

    }

    @Override
    public void onUpdateFinished(Map<String, CpmAdvertise> ads)
    {

    }

    @Override
    public void onUpdateFinished(Map<String, CpmAdvertise> ads, boolean isLocalCache)
    {

    }
}
