/*
 * Lists edit index sets for shape and beauty; every shape index matches a case in AMShapeData's
 * index accessors.
 */
package com.taobao.android.alimedia.item;

public class AMEditTypes {

    public final static int[] shapeIndexes = new int[]{1, 2, 3, 4, 8, 18};

    public final static int[] beautyIndexes = new int[]{1, 2, 3, 4, 6, 8, 9, 10, 12, 14, 15, 16, 18, 20, 21};
}
