/*
 * One puzzle template entry: its path, cover drawable id and selected flag.
 */
package com.taobao.android.unipublish.fun.puzzle;

public class PuzzleInfo {
    boolean selected = false;
    String templatePath;
    Integer coverResId;
}
