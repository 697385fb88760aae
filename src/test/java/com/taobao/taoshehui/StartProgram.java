/*
 * Launches an activity under Robolectric as a home screen would, then dumps what is on screen. The
 * intent is the package's launch intent unless the start.activity property names a class, and
 * string extras come from start.extras. The activity is driven through setup and the main looper
 * is idled. The resumed window's view tree, and that of the latest dialog if it is showing, are
 * printed by a recursive walk. Both are then drawn into one bitmap saved as target/screen.png.
 * Native graphics mode is what makes the drawing produce real pixels.
 */
package com.taobao.taoshehui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as a phone would: Robolectric reads the manifest and creates the Application,
 * then this starts the LAUNCHER activity (or -Dstart.activity=CLASS, with -Dstart.extras=k=v,k=v),
 * prints the resumed screen's view tree (and a dialog over it) with its texts and saves it as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The empty default means that with no property set, the launcher path below is taken.
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // getLaunchIntentForPackage returns null when the manifest has no LAUNCHER activity.
        assertNotNull("no LAUNCHER activity in the manifest", intent);
        // Pairs are split on commas and then at the first '='. A pair with no '=', or starting
        // with one (eq <= 0), is skipped, so an empty property adds nothing. For example,
        // "a=1,b=x=y" adds a="1" and b="x=y". All values are added as strings.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, in
        // that order.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work posted during startup, such as a dialog shown from a posted runnable,
        // before the views are read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Resumed: " + activity.getClass().getName());
        print(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is considered, and only while it is still showing.
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            print(dialogRoot, "");
        }
        // A window that was never laid out has zero size, so 1080x1920 is used instead and the
        // bitmap can still be created.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // A translucent black wash dims the screen, then the dialog is drawn centered over it.
            // For example, a 900-pixel-wide dialog on a 1080 width is shifted right by 90 pixels.
            canvas.drawColor(0x99000000);
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // The path is resolved against the working directory. The target directory must already
        // exist, or opening the stream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Prints one line per view, indented two spaces per level of depth. Each line gives the class
     * name, the id's entry name (or the raw number when it has none), the visibility if the view
     * is not visible, and any non-empty text.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
