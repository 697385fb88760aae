/*
 * Holds the build identity read from the build.txt asset as "buildId,targetVersion,dexCode", along
 * with the online bundle-update flag. The flag is resolved by isOnlineUpdateEnabled.
 * setOnlineUpdateState changes it and persists it as a string under "auto_bundle_update" in the
 * default shared preferences.
 */
package com.taobao.update.test.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateParams {
    public String buildId ;
    public String targetVersion;
    public String dexCode;
    public boolean onLineUpdateEnabled = true;
    public UpdateParams(Context context) {
        String buildinfo = getFromAssets("build.txt",context);
        if(buildinfo != null){
            // Exactly three comma-separated parts are required. "a,b,c" fills all three fields,
            // while "a,b" or "a,b,c,d" leaves all three null.
            String[] vals = buildinfo.split("\\,");
            if(vals != null && vals.length == 3){
                buildId = vals[0];
                targetVersion = vals[1];
                dexCode = vals[2];
            }
        }
        onLineUpdateEnabled = isOnlineUpdateEnabled();
    }
    /**
     * Joins every line with no separator and returns null if the asset cannot be opened or read.
     */
    private String getFromAssets(String fileName, Context context){
        try {
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName), "UTF-8" );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String Result="";
            try {
                while((line = bufReader.readLine()) != null)
                    Result += line;
                return Result;
            } catch (Exception e) {
                e.printStackTrace();
            }finally {

                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * If build.txt opens, the method returns false regardless of preferences. Otherwise the stored
     * string is parsed with Boolean.valueOf, so any text other than "true" (ignoring case) means
     * false. With no stored value, updating is enabled unless the Framework is in debug mode.
     */
    public static boolean isOnlineUpdateEnabled() {
        try {
            InputStream inputStream = RuntimeVariables.androidApplication.getAssets().open("build.txt");
            if (inputStream != null) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication);
        String val = pref.getString("auto_bundle_update", "");
        if (!TextUtils.isEmpty(val)) {
            return Boolean.valueOf(val);
        } else {
            // 默认开关
            boolean enable = !Framework.isDeubgMode();
            return enable;
        }
    }
    /**
     * Writes to preferences only when the value actually changes. commit saves synchronously, so
     * isOnlineUpdateEnabled sees the new value immediately afterward.
     */
    public void setOnlineUpdateState(boolean enabled){
        if( enabled != onLineUpdateEnabled){
            onLineUpdateEnabled = enabled;
        }else{
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication);
        pref.edit().putString("auto_bundle_update",Boolean.toString(enabled)).commit();
    }
}
