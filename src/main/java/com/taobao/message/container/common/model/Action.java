/*
 * Plain model of an action: actionType holds one of the ActionType strings back, link or custom,
 * and actionValue holds its accompanying value.
 */
package com.taobao.message.container.common.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Action {

    @ActionType
    public String actionType;

    public String actionValue;


    @Override
    public String toString() {
        return "Action{" +
                "actionType='" + actionType + '\'' +
                ", actionValue='" + actionValue + '\'' +
                '}';
    }
    
    /**
     * The StringDef has source retention only, so it lets lint check assignments, but at runtime
     * actionType can hold any string, including null.
     */
    @StringDef(value = {ActionType.BACK, ActionType.LINK, ActionType.CUSTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType{
        String BACK = "back";
        String LINK = "link";
        String CUSTOM = "custom";
    }
}
