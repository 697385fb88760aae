package com.taobao.message.ui.biz.mediapick.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.query.PhotoChooseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.taobao.message.uibiz.mediapick.R;

@RunWith(RobolectricTestRunner.class)
public class MultiPickGalleryActivityTest {

    @Test
    public void thePickerOpensOnAllPicturesAndBackClosesIt() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Intent request = new Intent();
        request.putExtra("MEDIA_MAXCOUNT", 9);
        // the picker the messaging start registers (as the UI initializer does)
        GlobalContainer.getInstance().get(MediaPicker.class).startMediaPickActivity(chat, 7, request);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        MultiPickGalleryActivity activity = Robolectric.buildActivity(MultiPickGalleryActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PhotoChooseHelper.ALL_PIC_BUCKET_NAME, ((TextView) activity.findViewById(R.id.pic_dir)).getText().toString());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridGallery)).getCount());

        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
