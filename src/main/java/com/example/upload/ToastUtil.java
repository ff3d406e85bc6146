/*
 * Shows a Toast with the given text and duration right away.
 */
package com.example.upload;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
