/*
 * Defines the contract that every detector here follows: detect runs one check and fills a
 * Result's code and message, and getResult adds the tag and type and returns that Result. Result
 * is Parcelable so it can be passed through Android Parcels, and Type groups the checks into core
 * SDK, core environment and optional SDK.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public interface Detector {

    public void detect(Context context);

    public Result getResult();

    /**
     * The fields are public and mutable, and each detector keeps a single instance and changes it
     * in place.
     */
    public static class Result implements Parcelable{
        public String tag;
        public String code;
        public String message;
        public Type type;

        public Result() {
        }

        @Override
        public String toString() {
            return "tag:" + tag + " code:" + code + " message:" + message + " type:" + type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in the order tag, code, message, type, and the Parcel constructor
         * must read them in that same order. type must be non-null here or toString throws, so
         * getResult has to run before the Result is parceled.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeString(code);
            dest.writeString(message);
            dest.writeString(type.toString());
        }

        protected Result(Parcel in) {
            tag = in.readString();
            code = in.readString();
            message = in.readString();
            // valueOf reverses the enum name written above; an unknown or null name throws.
            type = Type.valueOf(in.readString());
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                return new Result(in);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    /**
     * The constant names are what the parcel stores, so renaming one breaks reading parcels
     * written with the old name.
     */
    enum Type {
        CORESDK,
        COREENV,
        OPTIONSDK;
    }
}
