/*
 * Host services that PopLayer calls into; InternalTriggerController uses the clock and the prepare
 * and start pair for the pre-pop check.
 */
package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.layermanager.PopRequest;

/**
 * 宿主提供给 PopLayer 的能力：时间、版本、导航、线程和弹出前校验。
 */
public interface IFaceAdapter {
    boolean cancelCrowdPopCheckRequest(PopRequest request);

    boolean cancelPopCheckRequest(PopRequest request);

    boolean doneConstraintMockRequest();

    String getCurAppVersion(Context context);

    /**
     * Read by InternalTriggerController.isInTime in place of the system clock and compared with
     * millisecond times parsed from startTime and endTime.
     */
    long getCurrentTimeStamp(Context context);

    void navToUrl(Context context, String url);

    void prepareCrowdPopCheckRequest(PopRequest request);

    /**
     * Called right before startPopCheckRequest for configs that set popPreCheck.
     */
    void preparePopCheckRequest(PopRequest request);

    void registerNavPreprocessor(Context context, PopLayer popLayer);

    void registerTrackViewTypes(Context context, PopLayer popLayer);

    boolean runNewRunnable(Runnable runnable);

    boolean startCrowdPopCheckRequest(PopRequest request, ICrowdCheckRequestListener listener);

    /**
     * @return true 表示校验已发出，结果回到 listener；false 表示不需要校验
     */
    boolean startPopCheckRequest(PopRequest request, IUserCheckRequestListener listener);
}
