/*
 * Shows a short toast with the given text, in the given context.
 */
package com.dradevel.bbq.utils;

import android.content.Context;
import android.widget.Toast;

public class ZLToastUtil {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
