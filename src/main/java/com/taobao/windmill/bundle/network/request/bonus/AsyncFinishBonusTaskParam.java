package com.taobao.windmill.bundle.network.request.bonus;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * Marks a bonus task as done for the signed-in user.
 */
public class AsyncFinishBonusTaskParam extends MtopRequestParams {

    public AsyncFinishBonusTaskParam() {
        needLogin = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        return new HashMap<>();
    }
}
