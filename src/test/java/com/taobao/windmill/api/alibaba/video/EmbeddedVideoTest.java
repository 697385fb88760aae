/*
 * Builds a bare activity and creates the "wmlVideo" embed on a new web view with only a src
 * attribute. Robolectric's VideoView shadow then shows that the URI is set when the view is
 * created, and that the play and pause commands change the recorded playback state.
 */
package com.taobao.windmill.api.alibaba.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.widget.VideoView;

import com.uc.webview.export.extension.EmbedViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The "wmlVideo" view a page embeds, as the app's start registers it (AlibabaAPIPlugin): it plays
 * the page's source and follows the page's play and pause commands.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedVideoTest {

    @Test
    public void videoPlaysThePagesSourceOnItsCommands() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        EmbedViewConfig config = new EmbedViewConfig(0, 320, 180, null,
                new String[]{"src"}, new String[]{"https://video.example/a.mp4"}, false);
        BaseEmbedView embed = WVEVManager.createEmbedView("wmlVideo", "v1", new WVUCWebView(page), config);
        VideoView video = (VideoView) embed.getView();
        // The source is applied at creation, before any command runs.
        assertEquals("https://video.example/a.mp4", shadowOf(video).getVideoURIString());

        // execute returns true for a command the view handles. seek is not one of them, so it
        // returns false.
        assertTrue(embed.execute("play", "{}", null));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(embed.execute("pause", "{}", null));
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        assertFalse(embed.execute("seek", "{}", null));
    }
}
