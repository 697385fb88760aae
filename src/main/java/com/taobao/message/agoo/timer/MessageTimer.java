/*
 * Schedules one-shot local reminders with AlarmManager and keeps a copy of each on external cache
 * storage so they can be rebuilt later. createCalendarTimer packs a TimerParam into an Intent
 * aimed at TimerAlarmReceiver and, when asked, writes the parcel-marshalled TimerParam to a file
 * named from expTime and the content hash. readCacheFromSdcard walks those files, deletes expired
 * ones and schedules the rest again without rewriting them. deleteFromSdcard rebuilds the same
 * file name to remove a copy after its alarm fires, so all three must build the name the same way.
 */
package com.taobao.message.agoo.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.message.kit.util.MessageLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class MessageTimer {
    public static void createCalendarTimer(Context context, final TimerParam param, boolean writeSdcard) {
        // Only timers whose eventtime is positive and still in the future are scheduled; poptime,
        // the time the alarm actually fires, is not checked here.
        if (context == null || param == null || param.eventtime <= 0 || param.eventtime <= System.currentTimeMillis()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(param.poptime);
        // Each field travels as an extra because TimerAlarmReceiver rebuilds the TimerParam from
        // these exact keys; renaming a key here requires the same change there.
        Intent i = new Intent("com.taobao.tao.msgcenter.timer");
        i.setClass(context, TimerAlarmReceiver.class);
        i.putExtra("title", param.title);
        i.putExtra("subtitle", param.subtitle);
        i.putExtra("content", param.content);
        i.putExtra("gotoActivity", param.gotoActivity);
        i.putExtra("eventtime", param.eventtime);
        i.putExtra("repeatInterval", param.repeatInterval);
        i.putExtra("expTime", param.expTime);
        i.putExtra("poptime", param.poptime);
        // The request code is eventtime cut to its low 32 bits. Android matches PendingIntents by
        // request code plus action and target class, ignoring extras, so this code is what keeps
        // separate timers apart.
        PendingIntent sender = PendingIntent.getBroadcast(context, (int) param.eventtime, i, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //不支持重复
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        if(writeSdcard){
            // The file write runs on a background thread, not on the caller's thread such as a
            // broadcast receiver's main thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    wirteToSdcard(context, param);
                    return null;
                }
            }.execute();
        }
    }



    public static String getDir(Context context) {
        if (context ==  null){
            return  null;
        }
        try {
            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting NullPointerException is caught and the method returns null.
            String dir = context.getExternalCacheDir().getAbsolutePath() + "/timermsg";
            File path = new File(dir);
            if(!path.exists()){
                path.mkdirs();
            }

            return dir;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void wirteToSdcard(Context context, TimerParam param){
        if(context == null || param == null){
            return;
        }
        Parcel destination = Parcel.obtain();
        // writeParcelable stores the class name ahead of the fields; readCacheFromSdcard relies on
        // that so readParcelable can find TimerParam's CREATOR.
        destination.writeParcelable(param, 0);
        byte[] bytes = destination.marshall();

        if(bytes != null){
            try {
                String dir = getDir(context);
                // The name is expTime, an underscore and the content hash, e.g. expTime 90000
                // gives "90000_" followed by the hash; readCacheFromSdcard parses the part before
                // the underscore as the expiry.
                String path = String.valueOf(param.expTime) + "_" + param.content.hashCode();
                File file = new File(dir, path);
                if (!file.exists())
                    file.createNewFile();
                FileOutputStream fout = new FileOutputStream(file);
                fout.write(bytes);
                fout.flush();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        destination.recycle();
    }


    public static void deleteFromSdcard(Context context, TimerParam param){
        if(context == null || param == null){
            return;
        }
       try {
            String dir = getDir(context);
            // Must equal the name built in wirteToSdcard, so the caller has to pass the same
            // expTime and content that were written.
            String filename = String.valueOf(param.expTime) + "_" + param.content.hashCode();
            File file = new File(dir, filename);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void readCacheFromSdcard(Context context)
    {
        try {
            // If getDir returns null, new File throws NullPointerException, caught by the outer
            // catch, and nothing is rescheduled.
            File fDir = new File(getDir(context));
            if(!fDir.exists()){
                return;
            }
            File[] files = fDir.listFiles();
            if (files == null){
                return;
            }
            long now = System.currentTimeMillis();
            for (int i = 0;i < files.length; i++){
                File f = files[i];
                String filename = f.getName();
                if(filename == null){
                    continue;
                }
                // A name without an underscore gives indexOf -1 and substring throws; the inner
                // catch then skips only that file.
                String expiretimestr = filename.substring(0, filename.indexOf('_'));
                try {
                    long expTime = Long.parseLong(expiretimestr);
                    // Expired copies are deleted instead of scheduled; a timer with no exp_time
                    // has expTime 0, so its file is removed on the first scan.
                    if(expTime <= now){
                        f.delete();
                        continue;
                    }
                    byte[] bytes = new byte[2048];
                    FileInputStream fis = new FileInputStream(f);
                    fis.read(bytes);
                    fis.close();

                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    // Rewinds after unmarshall so reading starts at the stored class name rather
                    // than at the end of the data.
                    parcel.setDataPosition(0);
                    TimerParam param = parcel.readParcelable(TimerParam.class.getClassLoader());
                    parcel.recycle();
                    // Passing false keeps the restore from writing the same file again.
                    createCalendarTimer(context,param, false);

                }catch (Throwable nume){
                    nume.printStackTrace();
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    public static class TimerParam implements Parcelable {
        public long eventtime;
        public    long poptime;
        public    long expTime;
        public    int  repeatInterval;
        public    String title;
        public    String subtitle;
        public    String content;
        public    String gotoActivity;

        public TimerParam() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other breaks every stored file.
         */
        public TimerParam(Parcel in) {
            this.eventtime = in.readLong();
            this.poptime = in.readLong();
            this.expTime = in.readLong();
            this.repeatInterval = in.readInt();
            this.title = in.readString();

            this.subtitle = in.readString();

            this.content = in.readString();

            this.gotoActivity = in.readString();

            MessageLog.e("TimerParam","title=" + this.title);

        }

        /**
         * Parcel.readParcelable uses this to rebuild a TimerParam from the marshalled bytes.
         */
        public static final Creator<TimerParam> CREATOR = new Creator<TimerParam>() {
            @Override
            public TimerParam createFromParcel(Parcel in) {
                return new TimerParam(in);
            }

            @Override
            public TimerParam[] newArray(int size) {
                return new TimerParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.eventtime);
            dest.writeLong(this.poptime);
            dest.writeLong(this.expTime);
            dest.writeInt(this.repeatInterval);
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
            dest.writeString(this.content);
            dest.writeString(this.gotoActivity);
        }
    }
}
