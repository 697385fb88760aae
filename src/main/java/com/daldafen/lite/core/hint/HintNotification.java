/*
 * Parcelable description of a system notification: icons, texts, ring, vibration, heads-up, badge,
 * ongoing and style settings, plus click, delete and custom-view payloads. Fields are public, and
 * each setter assigns one field and returns this, so calls can be chained. needRing, needVibrate
 * and needBadger start true, and every other field starts at its type default. writeToParcel and
 * the Parcel constructor must keep the same field order and the same encodings.
 */
package com.daldafen.lite.core.hint;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

/**
 * 系统通知模型
 */
public class HintNotification implements Parcelable {
    public int smallIcon;
    public Bitmap largeIcon;
    public String title;
    public String content;
    public String ticker;
    /**
     * Starts true, as needVibrate and needBadger do, so these three stay on unless a caller turns
     * them off; needHeadUp and needOngoing start false.
     */
    public boolean needRing = true;
    public boolean needVibrate = true;
    public boolean needHeadUp;
    public long when;
    public PendingIntent pendingIntent;
    public PendingIntent deleteIntent;
    public RemoteViews contentView;
    public boolean needBadger = true;
    public int badgerCount;
    public int ringSoundType;//铃声类型
    public boolean needOngoing; //是否顶部常驻
    /**
     * Plain int; NotificationHintStyle in this package defines NORMAL as 0 and DECORATED as 1, so
     * the default value equals NORMAL.
     */
    public int style;//通知栏样式

    /**
     * Leaves every field at its declared default; no setter has to be called before the object is
     * parcelled.
     */
    public HintNotification() {

    }

    /**
     * Only stores the count; needBadger is a separate flag and is not changed here.
     */
    public HintNotification setBadgerCount(int badgerCount) {
        this.badgerCount = badgerCount;
        return this;
    }

    public HintNotification setContent(String content) {
        this.content = content;
        return this;
    }

    public HintNotification setContentView(RemoteViews contentView) {
        this.contentView = contentView;
        return this;
    }

    public HintNotification setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
        return this;
    }

    public HintNotification setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public HintNotification setNeedBadger(boolean needBadger) {
        this.needBadger = needBadger;
        return this;
    }

    public HintNotification setNeedHeadUp(boolean needHeadUp) {
        this.needHeadUp = needHeadUp;
        return this;
    }

    public HintNotification setNeedOngoing(boolean needOngoing) {
        this.needOngoing = needOngoing;
        return this;
    }

    public HintNotification setNeedRing(boolean needRing) {
        this.needRing = needRing;
        return this;
    }

    public HintNotification setNeedVibrate(boolean needVibrate) {
        this.needVibrate = needVibrate;
        return this;
    }

    public HintNotification setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public HintNotification setRingSoundType(int ringSoundType) {
        this.ringSoundType = ringSoundType;
        return this;
    }

    public HintNotification setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public HintNotification setStyle(int style) {
        this.style = style;
        return this;
    }

    public HintNotification setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public HintNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public HintNotification setWhen(long when) {
        this.when = when;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 17 values in a fixed order; booleans go out as single bytes, 1 for true and 0 for
     * false, and writeParcelable also handles null, so an unset icon, intent or view comes back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.smallIcon);
        dest.writeParcelable(this.largeIcon, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.ticker);
        dest.writeByte(this.needRing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needVibrate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needHeadUp ? (byte) 1 : (byte) 0);
        dest.writeLong(this.when);
        dest.writeParcelable(this.pendingIntent, flags);
        dest.writeParcelable(this.deleteIntent, flags);
        dest.writeParcelable(this.contentView, flags);
        dest.writeByte(this.needBadger ? (byte) 1 : (byte) 0);
        dest.writeInt(this.badgerCount);
        dest.writeInt(this.ringSoundType);
        dest.writeByte(this.needOngoing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.style);
    }

    /**
     * Mirror of writeToParcel: the same 17 values are read in the same order, and a byte counts as
     * true when it is non-zero. A new field must be added at the same position in both methods, or
     * every later value is read from the wrong offset.
     */
    protected HintNotification(Parcel in) {
        this.smallIcon = in.readInt();
        // Each readParcelable is given the class loader of the expected type so that the Bitmap,
        // PendingIntent and RemoteViews objects can be recreated.
        this.largeIcon = in.readParcelable(Bitmap.class.getClassLoader());
        this.title = in.readString();
        this.content = in.readString();
        this.ticker = in.readString();
        this.needRing = in.readByte() != 0;
        this.needVibrate = in.readByte() != 0;
        this.needHeadUp = in.readByte() != 0;
        this.when = in.readLong();
        this.pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        this.deleteIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        this.contentView = in.readParcelable(RemoteViews.class.getClassLoader());
        this.needBadger = in.readByte() != 0;
        this.badgerCount = in.readInt();
        this.ringSoundType = in.readInt();
        this.needOngoing = in.readByte() != 0;
        this.style = in.readInt();
    }

    /**
     * Required by the Parcelable contract; the framework finds it by name to rebuild single
     * notifications and arrays.
     */
    public static final Creator<HintNotification> CREATOR = new Creator<HintNotification>() {
        @Override
        public HintNotification createFromParcel(Parcel source) {
            return new HintNotification(source);
        }

        @Override
        public HintNotification[] newArray(int size) {
            return new HintNotification[size];
        }
    };
}
