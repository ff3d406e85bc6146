package com.example.ads;

import android.content.Context;

/**
 * Object the page reaches as "screenApi" and "Screen". Nothing in the app calls a method on it.
 */
public class ScreenApi {
    private Context context;

    public ScreenApi(Context context) {
        this.context = context;
    }
}
