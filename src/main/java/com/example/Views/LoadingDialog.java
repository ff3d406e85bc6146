/*
 * A themed progress dialog that builds its view in onCreate, which the Dialog framework calls on
 * the first show. It shows fixed upload text over a semi-transparent panel.
 */
package com.example.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yingsoft.ksbao.jianzhu.R;

/**
 * 进度条等待界面
 */

public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.tv);
        messageView.setText("正在上传...");
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
        // An alpha of 210 out of 255 leaves the panel background about 82% opaque.
        linearLayout.getBackground().setAlpha(210);//0~255透明度值 ，0为完全透明，255为不透明
    }
}
