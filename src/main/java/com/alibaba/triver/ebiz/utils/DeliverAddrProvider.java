/*
 * One shared provider sends a nearby-address gateway call and forwards its answer to a single
 * registered listener. queryNearByAddress builds NearByAddressParams and runs
 * NearByAddressRequest, and its CommonListener maps success or failure onto onNearByAddress. The
 * listener is read only when the answer arrives, so setNearByListener must come before that, and
 * release drops any answer still pending.
 */
package com.alibaba.triver.ebiz.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the gateway for the signed-in user's delivery address near a location and tells the
 * nearby listener: the address (null when there is none) with empty action and message, or no
 * address with the gateway's error code and message.
 */
public class DeliverAddrProvider {

    /**
     * Made on the first getInstance call; synchronized keeps two threads from making two
     * instances.
     */
    private static DeliverAddrProvider sInstance;

    /**
     * One listener serves all queries: setting a new one replaces the old, and each pending answer
     * goes to whichever is set when it arrives.
     */
    private OnNearByDeliverAddrListener mNearByListener;

    public static synchronized DeliverAddrProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DeliverAddrProvider();
        }
        return sInstance;
    }

    public void setNearByListener(OnNearByDeliverAddrListener listener) {
        mNearByListener = listener;
    }

    /**
     * Each call sends its own request, so two calls in a row give two answers, in whatever order
     * the gateway returns them.
     */
    public void queryNearByAddress(double lon, double lat, String cityCode, String from) {
        NearByAddressParams params = new NearByAddressParams();
        params.longitude = lon;
        params.latitude = lat;
        params.cityCode = cityCode;
        params.from = from;
        new NearByAddressRequest(params, new CommonListener<ArriveAddressInfo, JSONObject>() {
            @Override
            public void onSuccess(ArriveAddressInfo address) {
                if (mNearByListener != null) {
                    // Empty action and message mark success; the address may be null when the body
                    // had no data.
                    mNearByListener.onNearByAddress(address, "", "");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, JSONObject failure) {
                if (mNearByListener != null) {
                    // The parsed failure body is dropped; only the code and message reach the
                    // listener.
                    mNearByListener.onNearByAddress(null, errorCode, errorMsg);
                }
            }
        }).execute();
    }

    /**
     * Forgets the nearby listener, as its screen is gone.
     */
    public void release() {
        mNearByListener = null;
    }

    public interface OnNearByDeliverAddrListener {
        void onNearByAddress(ArriveAddressInfo deliverAddress, String action, String message);
    }

    /**
     * An address as the address screens hand it back to their caller.
     */
    public static class ArriveAddressInfo implements Serializable {
        public String id;
        public String addressid;
        public String name;
        public String address;
        public String province;
        public String city;
        public String cityCode;
        public String area;
        public String street;
        public String lon;
        public String lat;
        public String tel;
        /**
         * status stays 0 unless the parsed answer sets it.
         */
        public int status;
    }

    /**
     * No version is set, so calls go out as 1.0 from RequestParams.
     */
    private static class NearByAddressParams extends RequestParams {
        double longitude;
        double latitude;
        String cityCode;
        String from;

        NearByAddressParams() {
            api = "mtop.triver.ebiz.nearbyDeliverAddress";
            needLogin = true;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            // The coordinates go into the JSON as numbers, and cityCode and from as strings or
            // null.
            map.put("longitude", longitude);
            map.put("latitude", latitude);
            map.put("cityCode", cityCode);
            map.put("from", from);
            return map;
        }
    }

    private static class NearByAddressRequest extends AsyncRequestClient<NearByAddressParams, ArriveAddressInfo, JSONObject> {

        NearByAddressRequest(NearByAddressParams params, CommonListener<ArriveAddressInfo, JSONObject> listener) {
            super(params, listener);
        }

        @Override
        protected ArriveAddressInfo configSuccessResponse(byte[] bytes) {
            JSONObject body = JSON.parseObject(new String(bytes));
            // The data field is read as text and bound to ArriveAddressInfo by field name, so a
            // renamed field must still match the gateway's keys.
            return body == null ? null : JSON.parseObject(body.getString("data"), ArriveAddressInfo.class);
        }

        @Override
        protected JSONObject configFailureResponse(byte[] bytes) {
            JSONObject body = JSON.parseObject(new String(bytes));
            // Only the data object of a failure body is kept.
            return body == null ? null : body.getJSONObject("data");
        }
    }
}
