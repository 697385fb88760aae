/*
 * Saves a share image to the gallery. The constructor draws the whole picture on the thread that
 * creates the task: white background, the view, the paste bitmap on top, and the notice under
 * them. doInBackground only inserts the finished bitmap into MediaStore. onPostExecute then hides
 * the panel's progress and, for image shares, tells the user the result.
 */
package com.taobao.tao.share.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.taobao.tao.TBShareManager;
import com.taobao.tao.share.sharepanel.builder.ShareNewMenu;

/**
 * 把面板的分享图 (模板视图, 可带一张贴图, 底部写上有效期) 存进相册
 */
public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final ShareNewMenu menu;
    private final boolean fromImage;
    private Bitmap image;

    public SaveImageTask(Context context, Bitmap pasteBitmap, View view, String notice, TBShareManager manager,
                         ShareNewMenu menu, boolean fromImage) {
        this.context = context;
        this.menu = menu;
        this.fromImage = fromImage;
        // A view that is not laid out yet has zero size, so image stays null and doInBackground
        // reports false.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            // With a notice, a 720 by 1000 view gives a 720 by 1048 bitmap, and the text baseline
            // sits at x 16, y 1036.
            int noticeHeight = notice == null ? 0 : 48;
            image = Bitmap.createBitmap(view.getWidth(), view.getHeight() + noticeHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            if (pasteBitmap != null) {
                // The paste bitmap is drawn at the top left corner, over the view.
                canvas.drawBitmap(pasteBitmap, 0, 0, null);
            }
            if (notice != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.GRAY);
                paint.setTextSize(28);
                canvas.drawText(notice, 16, view.getHeight() + 36, paint);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (image == null) {
            return false;
        }
        try {
            // insertImage returns null when the gallery refuses the image, which counts as not
            // saved.
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "share", null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // The progress is hidden whether or not the save succeeded.
        if (menu != null) {
            menu.getPanelController().hideProgress();
        }
        // The toast is shown only for image shares.
        if (fromImage) {
            Toast.makeText(context, saved ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
