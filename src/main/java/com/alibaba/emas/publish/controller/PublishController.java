/*
 * Queues delayed requests and answers each one from a background thread once its delay has passed.
 * addRequest accepts only requests whose type matches Constants.t and appends them to a static
 * list. Every instance's constructor starts a thread that wakes about once per second, takes the
 * shared lock and walks that list. For each request whose delay has elapsed, it builds a response
 * carrying the request's infos and hash values, invokes the request's callback, and removes the
 * request. Because the list and lock are static, every controller instance feeds and drains the
 * same queue.
 */
package com.alibaba.emas.publish.controller;

import com.alibaba.emas.publish.Constants;
import com.alibaba.emas.publish.channel.slide.PublishSlideUpdateInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishController {
    /**
     * Shared by all instances and guarded by lock for iteration and insertion.
     */
    private static List<PublishCtrlPeakSRequest> list = new ArrayList<PublishCtrlPeakSRequest>();
    private static final Object lock = new Object();
    private Thread t = null;

    public PublishController() {
        try {
            // Runs forever. An exception, including an interrupt during sleep, is swallowed and
            // the loop goes on to its next pass.
            t = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            synchronized (lock) {
                                Iterator<PublishCtrlPeakSRequest> i = list.iterator();
                                while (i.hasNext()) // 有元素，就一直取
                                {
                                    PublishCtrlPeakSRequest request = i.next();
                                    long timestamp = request.timestamp;
                                    int delayTimeMills = request.delayTimeMills;
                                    List<PublishSlideUpdateInfo> infos = request.infos;
                                    PublishCtrlCallback callback = request.callback;
                                    long cur = System.currentTimeMillis();
                                    // The strict comparison means, for example, timestamp 1000
                                    // with delay 3000 fires only once cur reaches 4001. A request
                                    // that is not yet due stays queued for the next pass.
                                    if (cur - timestamp > delayTimeMills && callback != null) {
                                        PublishCtrlPeakSResponse response = new PublishCtrlPeakSResponse();
                                        response.type = Constants.t;
                                        response.infos = infos;
                                        response.hashCodeValue = request.hashCodeValue;
                                        response.hitHashBatchValue = request.hitHashBatchValue;
                                        callback.callback(response);
                                        // Removal goes through the iterator, so the list can
                                        // shrink mid-walk without a
                                        // ConcurrentModificationException.
                                        i.remove(); // 每一个元素只能被执行一次
                                    }
                                }
                            }
                            // Sleeps outside the synchronized block, so addRequest can take the
                            // lock between passes.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            // Ignore exception
                        }
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            // Ignore exception
        }
    }

    public void addRequest(PublishCtrlRequest request) throws Exception {
        String type = request.type;
        if (type == null) {
            return;
        }
        // The size bound is checked before the lock is taken. Requests of any other type, or
        // arriving while 20 are already queued, are silently dropped.
        if (type.equalsIgnoreCase(Constants.t) && list.size() < 20) {
            synchronized (lock) {
                // The cast assumes any request of this type is a PublishCtrlPeakSRequest.
                PublishCtrlPeakSRequest paramsRequest = (PublishCtrlPeakSRequest) request;
                list.add(paramsRequest);
            }
        }
    }
}
