/*
 * Carries the account a page works for between Android components as a Parcelable. The Parcel
 * constructor reads the three strings in the order writeToParcel writes them, and CREATOR links
 * the two for the framework.
 */
package com.taobao.message.kit.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account a page works for (its long user id, the account's identifier and its data source),
 * handed from page to page in an intent's "user_context" extra.
 */
public class UserContext implements Parcelable {

    private String longUserId;

    private String identifier;

    private String dataSource;

    public UserContext(String longUserId, String identifier, String dataSource) {
        this.longUserId = longUserId;
        this.identifier = identifier;
        this.dataSource = dataSource;
    }

    /**
     * Must match writeToParcel exactly (longUserId, identifier, dataSource). Swapping the order on
     * either side would silently mix up the fields.
     */
    protected UserContext(Parcel in) {
        longUserId = in.readString();
        identifier = in.readString();
        dataSource = in.readString();
    }

    public String getLongUserId() {
        return longUserId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(longUserId);
        dest.writeString(identifier);
        dest.writeString(dataSource);
    }

    @Override
    public int describeContents() {
        // Nothing special such as file descriptors is written, so no content flags are set.
        return 0;
    }

    public static final Creator<UserContext> CREATOR = new Creator<UserContext>() {
        @Override
        public UserContext createFromParcel(Parcel in) {
            return new UserContext(in);
        }

        @Override
        public UserContext[] newArray(int size) {
            return new UserContext[size];
        }
    };

    @Override
    public String toString() {
        return "UserContext{longUserId='" + longUserId + "', identifier='" + identifier + "', dataSource='" + dataSource + "'}";
    }
}
