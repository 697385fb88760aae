package com.taobao.taopai.business.draft;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * The nine values of a Matrix, as a bean that goes into a draft's JSON.
 */
public class SerializableMatrix implements Serializable {

    public float[] values = new float[9];

    public SerializableMatrix() {
    }

    public SerializableMatrix(Matrix matrix) {
        if (matrix != null) {
            matrix.getValues(values);
        }
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }
}
