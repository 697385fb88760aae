/*
 * A gallery image channel that records a page event on creation and opens the system image picker
 * when asked to start its channel.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class ImageGalleryActivity extends ImageChannelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bizCode=ConfigurationManager.getInstance().getPublishConfig().getBizCode();
        Properties properties = new Properties();
        // A single space is put when no bizCode is configured, because Properties, being a
        // Hashtable, throws on null values.
        properties.put("bizCode",bizCode!=null ? bizCode : " ");
        TBS.Ext.commitEvent("Page_ISDK_Publish_Img-SingleImg",properties);
    }

    /*
     * @see
     * com.taobao.interact.publish.activity.ImageChannelActivity#startChannelActivity
     * ()
     */
    @Override
    protected Uri startChannelActivity() {
        // The picker is launched with request code 1 only when external storage is mounted. In
        // both cases null is returned, so no output URI is handed back to the caller.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent toGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(toGallery, 1);
        }
        return null;
    }

}
