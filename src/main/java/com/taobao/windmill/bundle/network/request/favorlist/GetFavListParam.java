/*
 * Request parameters for one page of a user's followed mini apps. The request requires sign-in and
 * sends no ecode.
 */
package com.taobao.windmill.bundle.network.request.favorlist;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * One page of the mini apps a user follows.
 */
public class GetFavListParam extends MtopRequestParams {
    private final String userId;
    private final int pageNumber;
    private final int pageSize;

    public GetFavListParam(String userId, int pageNumber, int pageSize) {
        this.userId = userId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        needLogin = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The page number goes out under the key "pageNo", and both numbers are sent as decimal
        // strings. For example, page 2 of size 20 gives {"userId": …, "pageNo": "2", "pageSize":
        // "20"}.
        map.put("pageNo", String.valueOf(pageNumber));
        map.put("pageSize", String.valueOf(pageSize));
        return map;
    }
}
