/*
 * Returns true for every message without doing anything, so this state treats every message as
 * handled.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

/**
 * 空闲状态
 */
public class IdleState extends BaseState2 {

    public IdleState(StateContext context) {
        super(context);
    }


    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

}
