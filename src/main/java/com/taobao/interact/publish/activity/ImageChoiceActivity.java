/*
 * Bottom-sheet dialog activity offering camera, gallery or cancel. The content slides up on
 * creation. Choosing camera or gallery requests the matching permission; when it is granted, the
 * capture or multi-pick activity is started and this one closes at once through the superclass
 * finish, skipping the slide-out. Cancel, permission denial and every other finish go through the
 * overridden finish, which slides the content down and closes only when that animation ends.
 */
package com.taobao.interact.publish.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.interact.publish.R;
import com.taobao.interact.publish.utils.Utils;
import com.taobao.runtimepermission.PermissionUtil;

public class ImageChoiceActivity extends FragmentActivity {

    /**
     * finish falls back to an immediate close while this is null.
     */
    private View contentView; //对话框内容

    /**
     * Milliseconds, used for both slides.
     */
    private static final int TRANSLATE_DURATION = 200;//	动画时间

    private void checkCameraPermission() {
        // Only CAMERA is requested here; the capture activity requests camera and storage again
        // itself.
        PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(this, new String[]{Manifest.permission.CAMERA});
        task.setRationale(getString(R.string.interact_camera_permission));
        task.setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                // Started with startActivity, so nothing comes back to this dialog, which closes
                // right away.
                Intent intent = new Intent(ImageChoiceActivity.this, ImageCaptrueActivity.class);
                startActivity(intent);
                // Calls FragmentActivity.finish directly, closing without the slide-out because
                // the next activity is already starting.
                ImageChoiceActivity.super.finish();
            }
        });
        task.setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                finish();
                Utils.showMessage(ImageChoiceActivity.this,getString(R.string.interact_camera_permission));
            }
        });
        task.execute();
    }

    private void checkReadStoragePermission() {
        PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        task.setRationale(getString(R.string.interact_read_storage_permission));
        task.setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ImageChoiceActivity.this, ImageMultiActivity.class);
                startActivity(intent);
                ImageChoiceActivity.super.finish();
            }
        });
        task.setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                finish();
                Utils.showMessage(ImageChoiceActivity.this,getString(R.string.interact_read_storage_permission));
            }
        });
        task.execute();

    }

    //进入动画
    private Animation createTranslationInAnimation() {
        // Y moves from one full own height below (1) to the resting position (0); X stays at 0.
        TranslateAnimation an = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 1,
            TranslateAnimation.RELATIVE_TO_SELF, 0);
        an.setDuration(TRANSLATE_DURATION);
        return an;
    }

    //退出动画
    private Animation createTranslationOutAnimation() {
        // Reverse of the entry slide, from 0 down to one full height; fill-after keeps the content
        // off-screen until the real finish so it does not snap back.
        TranslateAnimation an = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 1);
        an.setDuration(TRANSLATE_DURATION);
        an.setFillAfter(true);
        return an;
    }

    @Override
    public void finish() {
        // The real close is deferred to onAnimationEnd, about TRANSLATE_DURATION ms later.
        Animation an = createTranslationOutAnimation();
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageChoiceActivity.super.finish();
            }
        });
        if (contentView != null) {
            contentView.startAnimation(an);
        } else {
            super.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The FloatActivity style is set before super.onCreate so the window is created with it.
        setTheme(R.style.FloatActivity);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.interact_choice_dialog);
        contentView = findViewById(R.id.content);
        contentView.startAnimation(createTranslationInAnimation());


        //设置照相点击
        findViewById(R.id.button_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
            }
        });


        //选择图库点击事件
        findViewById(R.id.button_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkReadStoragePermission();
            }
        });


        //取消
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The window is pinned to the bottom of the screen at full width, so the layout behaves as
        // a bottom sheet.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
}
