package com.example.subjectexcisebatter.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Object the page reaches as "dataOptimization". Nothing in the app calls a method on it.
 */
public class GetDataUtils {
    private Context context;
    private Handler handler;

    public GetDataUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
}
