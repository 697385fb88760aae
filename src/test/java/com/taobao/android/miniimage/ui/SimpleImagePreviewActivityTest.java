/*
 * Checks SimpleImagePreviewActivity opened with its image list as JSON in the URL's "imgData"
 * query. The indicator shows the chosen image's position over the total. An empty list closes the
 * screen.
 */
package com.taobao.android.miniimage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.taobao.android.miniimage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image preview screen, opened as ImageUtils.openImagePreview opens it: the image list rides in
 * the url's "imgData" query; without images the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleImagePreviewActivityTest {

    @Test
    public void showsThePickedImageOfTheList() {
        // imgIndex is 0-based; index 1 is the second of the two paths.
        String imgData = "{\"imgIndex\":1,\"imgPath\":[\"file:///sdcard/a.jpg\",\"file:///sdcard/b.jpg\"]}";
        // The JSON is put into the URL raw, without encoding, and the activity reads it back from
        // the query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleImagePreviewActivity.class)
                .setData(Uri.parse("http://h5.shop.example/rate/imagepreview.htm?imgData=" + imgData));
        SimpleImagePreviewActivity activity = Robolectric.buildActivity(SimpleImagePreviewActivity.class, intent).setup().get();

        TextView indicator = activity.findViewById(R.id.rate_indicator_textView);
        // Index 1 of 2 images is shown 1-based, as "2/2".
        assertEquals("2/2", indicator.getText().toString());
    }

    @Test
    public void noImagesClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleImagePreviewActivity.class)
                .setData(Uri.parse("http://h5.shop.example/rate/imagepreview.htm?imgData={\"imgIndex\":0,\"imgPath\":[]}"));
        SimpleImagePreviewActivity activity = Robolectric.buildActivity(SimpleImagePreviewActivity.class, intent).setup().get();
        // An empty imgPath list makes the activity finish during setup.
        assertTrue(activity.isFinishing());
    }
}
