/*
 * Styling helpers for data text: a bundled bold font and numbers with two decimals.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.text.DecimalFormat;

public class TextViewUtils {

    public static void setDataFont(Context context, TextView textView) {
        // The typeface is created from assets again on every call.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/data_view_bold.otf");
        textView.setTypeface(tf, Typeface.NORMAL);
    }

    /**
     * Only positive values are written: 3.14159 shows "3.14". Zero or a negative value leaves the
     * current text unchanged.
     */
    public static void setNumberText(TextView textView, float num) {
        if (num > 0.00f) {
            textView.setText(new DecimalFormat("#0.00").format(num));
        }
    }

}
