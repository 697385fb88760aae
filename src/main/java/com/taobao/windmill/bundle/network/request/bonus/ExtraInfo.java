package com.taobao.windmill.bundle.network.request.bonus;

import java.io.Serializable;

/**
 * The texts the server attaches to a bonus task: the tip before and after it is done.
 */
public class ExtraInfo implements Serializable {
    public String taskTip;
    public String successTaskTip;
}
