/*
 * Asks XHQBiz whether a guide should be shown and gives Weex a map with "show" ("true" or "false")
 * and "url". One overload blocks its thread until the stream completes, fails or the timeout
 * passes, then returns whatever the map holds. The other overload returns at once and delivers the
 * map through a JS callback.
 */
package com.taobao.message.weex;

import android.annotation.SuppressLint;
import android.support.v4.util.Pair;

import com.taobao.message.biz.xhq.XHQBiz;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WeexWHQModule extends WXModule {

    @JSMethod(uiThread = false)
    @SuppressLint("CheckResult")
    public Map<String, String> isGuide(long timeoutInMs) {
        final Map<String, String> map = new HashMap<>();
        // The latch is released by error or completion, not by the value itself, so the map is
        // read only after the stream ends or the wait runs out.
        final CountDownLatch cdl = new CountDownLatch(1);

        // timeoutInMs bounds both the stream and the wait below, so with 500 the call returns
        // after roughly 500 ms at most.
        XHQBiz.isGuide()
              .timeout(timeoutInMs, TimeUnit.MILLISECONDS)
              .subscribe(new Consumer<Pair<Boolean, String>>() {
                  @Override
                  public void accept(Pair<Boolean, String> booleanStringPair) throws Exception {
                      map.put("show", booleanStringPair.first ? "true" : "false");
                      map.put("url", booleanStringPair.second);
                  }
              }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                      cdl.countDown();
                  }
              }, new Action() {
                  @Override
                  public void run() throws Exception {
                      cdl.countDown();
                  }
              });

        try {
            // On timeout or interruption the map is returned as it stands, which can be empty.
            cdl.await(timeoutInMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return map;
    }

    @JSMethod(uiThread = false)
    @SuppressLint("CheckResult")
    public void isGuide(long timeoutInMs, final JSCallback callback) {
        final Map<String, String> map = new HashMap<>();

        // This overload does not block: each emitted pair invokes the JS callback once, while an
        // error or timeout only writes a log line and JS gets no reply.
        XHQBiz.isGuide().timeout(timeoutInMs, TimeUnit.MILLISECONDS).subscribe(new Consumer<Pair<Boolean, String>>() {
            @Override
            public void accept(Pair<Boolean, String> booleanStringPair) throws Exception {
                map.put("show", booleanStringPair.first ? "true" : "false");
                map.put("url", booleanStringPair.second);

                callback.invoke(map);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e("WeexWHQModule",throwable.toString());
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }
}
