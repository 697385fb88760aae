/*
 * Reads and saves notification preferences as a Setting holding four boolean switches.
 */
package com.taobao.message.chat.api;

import android.support.annotation.Keep;

@Keep
public interface INotifacationFacade {
    @Keep
    public static  class Setting{
        public boolean systemNotifacation;//系统通知
        public boolean innerNotifacation;//内通知
        public boolean ring;//响铃
        public boolean vibrator;//震动

        /**
         * Leaves all four switches false, the Java default for boolean fields.
         */
        public Setting(){

        }

        /**
         * Sets all four switches at once, in the same order as the fields are declared.
         */
        public Setting(boolean systemNotifacation, boolean innerNotifacation, boolean ring, boolean vibrator) {
            this.systemNotifacation = systemNotifacation;
            this.innerNotifacation = innerNotifacation;
            this.ring = ring;
            this.vibrator = vibrator;
        }
    }

    public Setting getSetting();

    public void saveSetting(Setting setting);
}
