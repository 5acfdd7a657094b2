/*
 * Stores one value as text plus a format code. Each typed setter writes the text with
 * String.valueOf and sets the matching code, and each as-getter parses the text back, returning 0
 * when it is null, empty or unparseable.
 */
package com.lenovo.fit.sdk.data;

import android.text.TextUtils;

public class FitValue {

    public static final int FORMAT_FLOAT = 0;
    public static final int FORMAT_INT32 = 1;
    public static final int FORMAT_STRING = 2;
    public static final int FORMAT_DOUBLE = 3;


    private int format;
    private String value;

    /**
     * A new value has format FORMAT_FLOAT and null text, so every numeric getter returns 0 until a
     * setter runs.
     */
    public FitValue() {
        this.format = FORMAT_FLOAT;
        this.value = null;
    }


    public String asActivity() {
        return value;
    }

    public double asDoubleVal() {
        double ret = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Double.parseDouble(value);
            } catch (Exception e) {
                ret = 0;
            }
        }

        return ret;
    }

    public float asFloatVal() {
        float ret = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Float.parseFloat(value);
            } catch (Exception e) {
                ret = 0;
            }
        }

        return ret;
    }

    /**
     * Integer.parseInt rejects decimal text, so after setFloat(2.0f) the stored "2.0" makes this
     * method return 0, while asFloatVal returns 2.0.
     */
    public int asIntVal() {
        int ret = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (Exception e) {
                ret = 0;
            }
        }

        return ret;
    }

    public int getFormat() {
        return format;
    }

    public String getValue() {
        return value;
    }

    /**
     * String.valueOf on a null String stores the four letters null, not a null reference.
     */
    public void setActivity(String value) {
        this.format = FORMAT_STRING;
        this.value = String.valueOf(value);
    }

    public void setDouble(double value) {
        this.format = FORMAT_DOUBLE;
        this.value = String.valueOf(value);
    }

    public void setFloat(float value) {
        this.format = FORMAT_FLOAT;
        this.value = String.valueOf(value);
    }

    /**
     * setFormat and setValue each change only their own field, so the format code can disagree
     * with the stored text.
     */
    public void setFormat(int format) {
        this.format = format;
    }

    public void setInt(int value) {
        this.format = FORMAT_INT32;
        this.value = String.valueOf(value);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
