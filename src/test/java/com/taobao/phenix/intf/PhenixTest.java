package com.taobao.phenix.intf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhenixTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File png(int w, int h) throws Exception {
        File f = File.createTempFile("img", ".png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void loadsFileIntoViewThroughProcessorsAndCachesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = png(40, 20);
        ImageView view = new ImageView(app);
        AtomicReference<SuccPhenixEvent> got = new AtomicReference<>();
        Phenix.instance().with(app).load(file.getAbsolutePath())
                .a(new CropCircleBitmapProcessor())
                .b(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        got.set(event);
                        return false;
                    }
                })
                .into(view);
        waitFor(() -> got.get() != null);
        assertNotNull(got.get());
        assertEquals(20, got.get().a().getBitmap().getWidth());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        AtomicReference<SuccPhenixEvent> again = new AtomicReference<>();
        Phenix.n().b(file.getAbsolutePath()).a(new CropCircleBitmapProcessor()).d(e -> {
            again.set(e);
            return true;
        }).a();
        waitFor(() -> again.get() != null);
        assertTrue(again.get().e());
    }

    @Test
    public void missingImageGoesToFailureListenerAndCancelSilences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<FailPhenixEvent> failed = new AtomicReference<>();
        Phenix.instance().with(app).load("/nonexistent/x.png").b(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                failed.set(event);
                return true;
            }
        }).fetch();
        waitFor(() -> failed.get() != null);
        assertEquals(404, failed.get().a());
        assertEquals("/nonexistent/x.png", failed.get().e());

        AtomicReference<SuccPhenixEvent> late = new AtomicReference<>();
        PhenixTicket ticket = Phenix.instance().load(png(8, 8).getAbsolutePath()).d(e -> {
            late.set(e);
            return true;
        }).fetch();
        assertTrue(ticket.cancel());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(late.get());
    }
}
