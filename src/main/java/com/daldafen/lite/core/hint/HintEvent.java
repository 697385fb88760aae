/*
 * Parcelable hint event carrying an integer type and subtype, an optional account id and a Bundle
 * of business parameters. The shorter constructors chain to the full one, supplying a null account
 * id and, for the two-int form, an empty Bundle. Type and subtype are fixed after construction,
 * while accountId and param are public and can be changed.
 */
package com.daldafen.lite.core.hint;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提醒事件模型
 */
public class HintEvent implements Parcelable {
    public String accountId;
    public Bundle param; //具体业务参数封装

    private int type;
    private int subType; //提醒子类型

    public HintEvent(int type, int subType) {
        this(type, subType, new Bundle());
    }

    public HintEvent(int type, int subType, Bundle param) {
        this(null, type, subType, param);
    }

    public HintEvent(String accountId, int type, int subType, Bundle param) {
        this.accountId = accountId;
        this.type = type;
        this.subType = subType;
        this.param = param;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (type, subType, accountId,
     * param); changing one side without the other makes unparcelled events hold wrong values.
     */
    protected HintEvent(Parcel in) {
        this.type = in.readInt();
        this.subType = in.readInt();
        this.accountId = in.readString();
        this.param = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeString(this.accountId);
        dest.writeBundle(param);
    }

    /**
     * Required by the Parcelable contract; the framework finds this field by name to rebuild
     * single events and arrays.
     */
    public static final Creator<HintEvent> CREATOR = new Creator<HintEvent>() {
        @Override
        public HintEvent createFromParcel(Parcel source) {
            return new HintEvent(source);
        }

        @Override
        public HintEvent[] newArray(int size) {
            return new HintEvent[size];
        }
    };
}
