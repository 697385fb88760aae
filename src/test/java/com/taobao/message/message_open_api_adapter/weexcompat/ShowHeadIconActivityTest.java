/*
 * Launches the head-icon activity under Robolectric with a picture URL in its intent extra. It
 * checks that the head image view was given exactly that URL and carries a touch feature for
 * zooming.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.taobao.message.message_open_api_adapter.R;
import com.taobao.message.uibiz.mediaviewer.TouchFeature;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowHeadIconActivityTest {

    @Test
    public void showsTheGivenPictureZoomable() {
        // The extra key must be the one the activity reads, or the image view gets no URL and the
        // first assertion fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHeadIconActivity.class)
                .putExtra("key_common_pic_url", "https://img.example/head.png");
        // setup() takes the activity through create, start and resume, so its layout exists before
        // findViewById.
        ShowHeadIconActivity activity = Robolectric.buildActivity(ShowHeadIconActivity.class, intent).setup().get();
        TUrlImageView head = activity.findViewById(R.id.head_icon);
        assertEquals("https://img.example/head.png", head.getImageUrl());
        assertNotNull(head.findFeature(TouchFeature.class));
    }
}
