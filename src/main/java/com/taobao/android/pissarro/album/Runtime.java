/*
 * Static holders for two bitmaps shared across screens, with helpers that recycle a bitmap at most
 * once and then clear the stored reference.
 */
package com.taobao.android.pissarro.album;

import android.graphics.Bitmap;

public class Runtime {

    private static Bitmap secondBitmap;
    private static Bitmap firstBitmap;

    public static Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public static Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    public static void setSecondBitmap(Bitmap secondBitmap) {
        Runtime.secondBitmap = secondBitmap;
    }

    public static void setFirstBitmap(Bitmap firstBitmap) {
        Runtime.firstBitmap = firstBitmap;
    }

    public static boolean isBitmapRecycled(Bitmap bitmap){
        // Null counts as recycled, so recycleBitmap does nothing for null.
        if(bitmap==null){
            return  true;
        }
        return bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap){
        if(!isBitmapRecycled(bitmap)){
            bitmap.recycle();
        }
    }

    public static void recycleSecondBitmap(){
        recycleBitmap(secondBitmap);
        // Clearing the field after recycling keeps the getter from handing out a recycled bitmap.
        secondBitmap=null;
    }
    public static void recycleFirstBitmap(){
        recycleBitmap(firstBitmap);
        firstBitmap=null;
    }
}
