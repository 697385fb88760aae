/*
 * Maps each puzzle template JSON path to the drawable used as its cover, grouped by how many
 * images the template arranges. The static block fills three maps once when the class loads: five
 * templates for two images, five for three and two for four. getCoverMap returns the shared static
 * map itself, so a caller that edits it changes it for every later caller.
 */
package com.taobao.android.unipublish.fun.puzzle;

import com.taobao.android.unipublish.R;

import java.util.HashMap;

public class PuzzleContants {
    public static HashMap<String, Integer> coverIdsGroup2 = new HashMap<>();
    public static HashMap<String, Integer> coverIdsGroup3 = new HashMap<>();
    public static HashMap<String, Integer> coverIdsGroup4 = new HashMap<>();

    static {
        coverIdsGroup2.put("puzzle/template1.json", R.drawable.template_cover1);
        coverIdsGroup2.put("puzzle/template2.json", R.drawable.template_cover2);
        coverIdsGroup2.put("puzzle/template3.json", R.drawable.template_cover3);
        coverIdsGroup2.put("puzzle/template4.json", R.drawable.template_cover4);
        coverIdsGroup2.put("puzzle/template12.json", R.drawable.template_cover12);

        coverIdsGroup3.put("puzzle/template5.json", R.drawable.template_cover5);
        coverIdsGroup3.put("puzzle/template6.json", R.drawable.template_cover6);
        coverIdsGroup3.put("puzzle/template7.json", R.drawable.template_cover7);
        coverIdsGroup3.put("puzzle/template8.json", R.drawable.template_cover8);
        coverIdsGroup3.put("puzzle/template9.json", R.drawable.template_cover9);

        coverIdsGroup4.put("puzzle/template10.json", R.drawable.template_cover10);
        coverIdsGroup4.put("puzzle/template11.json", R.drawable.template_cover11);
    }

    /**
     * Any count other than 2, 3 or 4, such as 1 or 5, returns null, so callers must check before
     * iterating.
     */
    public static HashMap<String, Integer> getCoverMap(int imageSize) {
        switch (imageSize) {
            case 2:
                return coverIdsGroup2;
            case 3:
                return coverIdsGroup3;
            case 4:
                return coverIdsGroup4;
            default:
                return null;
        }
    }
}
