/*
 * Capture tool fragment for the hub module. It inflates the hub layout, builds a RecordLayer over
 * it from the module's params, model and session, and forwards activity results, pause and destroy
 * to that layer. The root view is kept focusable so that back-key releases reach the layer's quit
 * dialog: focus is dropped on pause and regained shortly after resume. A window-insets listener
 * measures any display cutout and passes three ratio heights plus the cutout to
 * PluginCompat.bindRatio for the editor session. A posted task pushes the top toolbar down by half
 * the cutout.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer.RecordLayer;
import com.taobao.taopai.media.task.SequenceBuilder;

public class HubFragment extends MediaCaptureToolFragment<HubModule> {

    private View mView;
    private RecordLayer mRecordBinding;
    /**
     * Written by the insets listener and read by the posted toolbar task. It stays 0 when there is
     * no cutout or on the one excluded manufacturer.
     */
    private int cutOutHeight;

    public HubFragment() {
    }

    private void initKeyEvent(View view) {
        //返回键抬起时交给录制层处理，并消费该事件
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key's ACTION_UP is consumed; its ACTION_DOWN and every other key
                // return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    mRecordBinding.showQuitDialog();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling. It relies on mRecordBinding having been assigned in
        // onViewCreated.
        mRecordBinding.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lay_default_hub, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the fragment can be destroyed without its view ever being created.
        if (mRecordBinding != null) {
            mRecordBinding.onDestroyLayer();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mView != null) {
            //暂停时释放焦点，不再响应返回键
            mView.setFocusableInTouchMode(false);
            mView.clearFocus();
        }
        if (mRecordBinding != null) {
            mRecordBinding.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mView != null) {
            //延迟重新获取焦点，以便响应返回键
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setFocusableInTouchMode(true);
                    mView.requestFocus();
                }
            }, 200);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        initKeyEvent(view);
        LinearLayout topFunctionLayout = view.findViewById(R.id.taopai_recorder_video_topfunction_layout);
        // The listener can run on every insets dispatch, so cutOutHeight is reset to 0 before each
        // measurement, and the ratios are rebuilt and rebound each time.
        KitKatCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(), (v, insets) -> {
            // Full screen is requested only when no display cutout is reported.
            if (!TPSupportDisplayCutout.hasDisplayCutout(getActivity(), insets.unwrap())) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            cutOutHeight = 0;
            // On devices whose Build.MANUFACTURER equals the excluded value, the cutout is ignored
            // and the heights stay at the plain dimension values. Example: elsewhere, a 90 px
            // cutout makes each ratio its dimension plus 90.
            if (TPSupportDisplayCutout.hasDisplayCutout(getActivity().getApplicationContext(), insets.unwrap()) && !Build.MANUFACTURER.equals("HUAWEI")) {
                cutOutHeight = TPSupportDisplayCutout.getDisplayCutoutHeight(getActivity().getApplicationContext(), insets.unwrap());
            }
            // The order is fixed as 3:4, 1:1, 16:9; each entry is the pixel offset of its
            // dimension resource plus the cutout height.
            int[] ratios = new int[3];
            ratios[0] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4) + cutOutHeight;
            ratios[1] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1) + cutOutHeight;
            ratios[2] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9) + cutOutHeight;
            new PluginCompat(mModule.editorSession).bindRatio(ratios);
            return insets;
        });
        // Posted so that it runs after the current layout pass. If the insets listener has not yet
        // run by then, cutOutHeight is still 0 and no margin is added.
        topFunctionLayout.post(new Runnable() {
            @Override
            public void run() {
                if (cutOutHeight != 0) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topFunctionLayout.getLayoutParams();
                    // Adds only half the cutout height: a 90 px cutout adds 45 px, and integer
                    // division drops the odd pixel, so 91 px also adds 45.
                    params.topMargin = params.topMargin + cutOutHeight / 2;
                    topFunctionLayout.setLayoutParams(params);
                }
            }
        });
        // Built last, after both listeners are set, from mModule's params, recorder model and
        // editor session. The key, pause, result and destroy handlers all reach the layer through
        // this field.
        mRecordBinding = new RecordLayer(view, this, mModule.params, mModule.recorderModel, mModule.editorSession);
    }


    @Override
    protected void onStateUpdated(String name, Object extra) {

    }

    @Override
    protected void onComplete(SequenceBuilder builder) {

    }

}
