/*
 * Decides which editor tabs appear and in what order, creates each tab's fragment from its string
 * key, maps keys to titles and finds a key's position. A single-editor mode in the params yields a
 * one-tab list. Otherwise a default list is chosen by scene and then pruned by "1"-valued flags.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.ArrayList;
import java.util.Arrays;

public class EditTypeDecider {

    public ArrayList<String> getEditorTypes(@NonNull TaopaiParams params) {
        ArrayList<String> tabOrder = getModeEditorTypes(params);
        // A single-mode list is returned as is, so the forbid and off flags below never apply to
        // it.
        if (tabOrder != null) {
            return tabOrder;
        } else {
            if (params.isDaldafenTemplateScene()) {
                tabOrder = new ArrayList<>(Arrays.asList("font", "filter", "music"));
            } else {
                // Template scenes get font, filter and music; other scenes get all five tabs,
                // starting with cut.
                tabOrder = new ArrayList<>(Arrays.asList("cut", "music", "effect", "filter", "font"));
            }
        }

        // Each flag only removes a key, and removing a key that is absent does nothing. For
        // example, a normal scene with forbid_music_entry and special_effect_off set to "1" gives
        // [cut, filter, font].
        if (TextUtils.equals("1", params.get("forbid_music_entry"))) {
            tabOrder.remove("music");
        }

        if (TextUtils.equals("1", params.get("special_effect_off"))) {
            tabOrder.remove("effect");
        }

        if (TextUtils.equals("1", params.get("subtitle_effect_off"))) {
            tabOrder.remove("font");
        }

        return tabOrder;
    }

    public ArrayList<String> getModeEditorTypes(@NonNull TaopaiParams params) {
        // Checked in the order cut, filter, music, so the first matching mode wins. Null means no
        // single mode applies.
        if (params.isCutEditorMode()) {
            return new ArrayList<>(Arrays.asList("cut"));
        } else if (params.isFilterEditorMode()) {
            return new ArrayList<>(Arrays.asList("filter"));
        } else if (params.isMusicEditorMode()) {
            return new ArrayList<>(Arrays.asList("music"));
        } else {
            return null;
        }
    }

    /**
     * Returns null for an unknown key. Only the music fragment receives the activity's params.
     */
    public TPEditFeatureBaseFragment createFeatureFragment(TPEditVideoActivity editor,
                                                           @NonNull String type) {
        if (TextUtils.equals(type, "filter")) {
            return new FilterFeatureFragment();
        } else if (TextUtils.equals(type, "music")) {
            return EditMusicFragment.newInstance(editor.mTaopaiParams);
        } else if (TextUtils.equals(type, "font")) {
            return new FontFeatureFragment();
        } else if (TextUtils.equals(type, "cut")) {
            return new CutFeatureFragment();
        } else if (TextUtils.equals(type, "effect")) {
            return new EffectFeatureFragment();
        }

        return null;
    }

    public String getEditorTypeTitle(Context context, @NonNull String type) {
        // An unknown key is returned unchanged as its own title.
        switch (type) {
            case "filter":
                return context.getResources().getString(R.string.tp_edit_filter);
            case "cut":
                return context.getResources().getString(R.string.tp_edit_cut);
            case "music":
                return context.getResources().getString(R.string.tp_edit_music);
            case "font":
                return context.getResources().getString(R.string.tp_edit_font);
            case "effect":
                return context.getResources().getString(R.string.tp_edit_effect);
            default:
                return type;
        }
    }

    public int indexOfType(ArrayList<String> editorTypes, @NonNull String type) {
        // Empty input and a missing key both return 0, the same as a match at the first tab, so
        // callers cannot tell them apart.
        if (editorTypes == null || editorTypes.size() == 0 || TextUtils.isEmpty(type)) {
            return 0;
        }

        for (int i = 0; i < editorTypes.size(); i++) {
            if (TextUtils.equals(editorTypes.get(i), type)) {
                return i;
            }
        }

        return 0;
    }
}
