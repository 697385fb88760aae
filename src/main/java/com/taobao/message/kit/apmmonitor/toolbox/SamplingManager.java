package com.taobao.message.kit.apmmonitor.toolbox;

import java.util.Random;

/**
 * 按配置的比例抽样。
 */
public class SamplingManager {

    private static final SamplingManager INSTANCE = new SamplingManager();

    private final Random random = new Random();

    /** This process's draw, for decisions that stay the same until the app restarts. */
    private final double processDraw = random.nextDouble();

    public static SamplingManager getInstance() {
        return INSTANCE;
    }

    /**
     * rate 是 base 分之几（如 base 10000 时 "0" 从不、"10000" 总是）；读不出数时不抽中。
     */
    public boolean shouldAct(String rate, int base) {
        int value;
        try {
            value = Integer.parseInt(rate.trim());
        } catch (RuntimeException e) {
            return false;
        }
        return random.nextInt(base) < value;
    }

    /**
     * rate out of base; reRandom draws anew for this call, otherwise the process's one draw decides,
     * so the answer stays the same for the same rate until the app restarts.
     */
    public boolean shouldAct(int rate, int base, boolean reRandom) {
        if (rate <= 0 || base <= 0) {
            return false;
        }
        double draw = reRandom ? random.nextDouble() : processDraw;
        return draw * base < rate;
    }
}
