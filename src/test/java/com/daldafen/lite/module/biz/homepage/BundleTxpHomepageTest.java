/*
 * Tests the homepage gate data pipe that the homepage bundle builds at start-up. Each test
 * subscribes a synchronized list to the pipe's observable, triggers a load, and polls that list
 * while idling the main looper until a matching result arrives. The first test loads with no
 * server and expects a failure that names the network error. The second writes a gate response
 * into the cache under the key built from a fresh gate request and waits for the write callback.
 * It then calls onPrepare and expects a successful result with a fixed tab placed before the
 * cached category.
 */
package com.daldafen.lite.module.biz.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldafen.lite.module.biz.homepage.data.MtopCacheUtils;
import com.daldafen.lite.module.biz.homepage.data.TxpCacheHelper;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginRequest;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponse;
import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponseData;
import com.daldafen.lite.module.biz.homepage.domain.HomepageGateResult;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BaseDataPipe;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.HomepageGateDataPipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleTxpHomepageTest {

    /**
     * Polls up to 200 times at 20 ms, about four seconds, idling the main looper each round so
     * callbacks posted there can add to the list. On timeout it returns quietly and leaves the
     * caller's assertions to fail.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first result that the predicate accepts (the pipe replays its last result, then the new ones). */
    private static <T> T waitForResult(List<T> list, java.util.function.Predicate<T> predicate) throws InterruptedException {
        // Uses the same 200-round budget as waitFor but returns the first match. It returns null
        // once the rounds run out, so the caller's assertNotNull reports the results that were
        // seen.
        for (int i = 0; i < 200; i++) {
            // Iterating a synchronized list requires holding its lock, because subscribers may add
            // to it from another thread during the scan.
            synchronized (list) {
                for (T t : list) {
                    if (predicate.test(t)) {
                        return t;
                    }
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void gateLoadWithoutServerEndsWithTheNetworkError() throws Exception {
        // txpHomepage's syncInit at start built the domain
        assertNotNull(BundleTxpHomepage.getHomepageDomain());
        HomepageGateDataPipe gate = BundleTxpHomepage.getHomepageDomain().getGatePipe();
        // Synchronized because results may be delivered off the test thread while the test reads
        // them.
        List<BaseDataPipe.DataResult<HomepageGateResult>> results = Collections.synchronizedList(new ArrayList<>());
        gate.observeData().subscribe(results::add);
        gate.loadData();
        // Takes the first failing result and skips any successful ones delivered to this
        // subscriber before it.
        BaseDataPipe.DataResult<HomepageGateResult> failed = waitForResult(results, r -> !r.isSuccess());
        assertNotNull(results.toString(), failed);
        // Checks the error code through toString, so this relies on the result's string form
        // including it.
        assertTrue(failed.toString(), failed.toString().contains("ANDROID_SYS_NETWORK_ERROR"));
    }

    @Test
    public void cachedGateIsShownWithTheFeaturedTabFirst() throws Exception {
        // Builds a minimal response with one category whose name and id 7 the assertions can find
        // again after the cache round trip.
        MtopTaobaoNeedGraphql3GateLoginResponseData data = new MtopTaobaoNeedGraphql3GateLoginResponseData();
        data.cateStyle = new MtopTaobaoNeedGraphql3GateLoginResponseData.CateStyle();
        data.cateList = new ArrayList<>();
        MtopTaobaoNeedGraphql3GateLoginResponseData.CateListBean shoes = new MtopTaobaoNeedGraphql3GateLoginResponseData.CateListBean();
        shoes.fortCateName = "鞋";
        shoes.fortCateId = 7;
        data.cateList.add(shoes);
        MtopTaobaoNeedGraphql3GateLoginResponse response = new MtopTaobaoNeedGraphql3GateLoginResponse();
        response.setData(data);
        List<String> written = Collections.synchronizedList(new ArrayList<>());
        // The cache key comes from a new default request. It must match the key the pipe computes
        // for its own request, or the pipe will not find this entry.
        new TxpCacheHelper(RuntimeEnvironment.getApplication())
                .put(MtopCacheUtils.buildCacheKey(new MtopTaobaoNeedGraphql3GateLoginRequest()), response, (key, error) -> written.add(String.valueOf(key)));
        // The write finishes through the callback, so the test waits for one callback before
        // asking the pipe to read the cache.
        waitFor(written, 1);

        HomepageGateDataPipe gate = BundleTxpHomepage.getHomepageDomain().getGatePipe();
        List<BaseDataPipe.DataResult<HomepageGateResult>> results = Collections.synchronizedList(new ArrayList<>());
        gate.observeData().subscribe(results::add);
        // onPrepare, not loadData, is the call this test expects to serve the cached entry.
        gate.onPrepare();
        BaseDataPipe.DataResult<HomepageGateResult> cached = waitForResult(results, r -> r.isSuccess());
        assertNotNull(results.toString(), cached);
        HomepageGateResult gateResult = cached.getData();
        // The first tab is a fixed entry the pipe puts in front, so the cached category moves to
        // index 1, where its id 7 is checked.
        assertEquals("精选", gateResult.getCateList().get(0).fortCateName);
        assertEquals(7, gateResult.getCateList().get(1).fortCateId);
    }
}
