/*
 * Text-overlay tab that delegates text drawing and timing to a TPFontManager created once the
 * activity exists. When the manager asks for input, the fragment opens a TextInputDialogFragment
 * targeted at itself. The dialog's result comes back through onActivityResult, which reads text,
 * typeface, color and size from the Intent and passes them to the manager's addText. Player time,
 * save and video-cut events from the editor are forwarded to the manager.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.TPFontManager;
import com.taobao.taopai.business.edit.font.TextInputDialogFragment;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaPlayer2;

public class FontFeatureFragment
    extends TPEditFeatureBaseFragment
    implements TPFontManager.Client
{
    /**
     * Request code 256, which identifies text-input results in onActivityResult.
     */
    private static final int REQUEST_CODE_TEXT_INPUT = 0x0100;

    private TPFontManager fontManager;
    private TextInputDialogFragment textInputDialogFragment;

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.tp_edit_font_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView because it needs the model, which the base class
        // locates in super.onActivityCreated.
        fontManager = new TPFontManager(
            getActivity(),
            getView(),
            this,
            getModel());
    }

    @Override
    public void onDestroy() {
        if (null != textInputDialogFragment) {
            // Clears the dialog's target so a dialog that outlives this fragment keeps no
            // reference to it.
            textInputDialogFragment.setTargetFragment(null, 0);
        }

        super.onDestroy();
    }


    @Override
    public void save() {
        if (null != fontManager) {
            fontManager.refreshLayout();
        }
    }

    @Override
    public void onTimeChanged(MediaPlayer2 player, long tsMsec) {
        if (null != fontManager) {
            fontManager.seekTo(tsMsec);
        }
    }

    @Override
    public void videoCut() {
        fontManager.syncTrackGroup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
        case REQUEST_CODE_TEXT_INPUT:
            onTextInputResult(resultCode, data);
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    private void onTextInputResult(int resultCode, Intent data) {
        // Cancelled or other non-OK results add no text.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        String text = TextInputDialogFragment.getText(data);
        int typeFace = TextInputDialogFragment.getTypeface(data);
        int colorRgb = TextInputDialogFragment.getTextColor(data);
        float textSize = TextInputDialogFragment.getTextSize(data);


        fontManager.addText(text, textSize, colorRgb, typeFace);
    }


    @Override
    public void onInputText(TPFontManager manager, int typeFace) {
        // Any earlier dialog is detached before the field is replaced, so only the newest dialog
        // points back here.
        if (null != textInputDialogFragment) {
            textInputDialogFragment.setTargetFragment(null, 0);
        }

        TextInputDialogFragment.Builder builder = new TextInputDialogFragment.Builder();
        builder.setTypeface(typeFace);

        textInputDialogFragment = builder.createFragment(null, -1);
        // Targets this fragment under REQUEST_CODE_TEXT_INPUT so the dialog's result can reach
        // onActivityResult.
        textInputDialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_INPUT);
        textInputDialogFragment.show(
            getActivity().getSupportFragmentManager(),
            "text-input");
    }

    @Override
    void utTabVisible() {
        TPUTUtil.trackSubtitleClick();
    }
}
