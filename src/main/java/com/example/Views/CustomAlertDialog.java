/*
 * Wraps a themed Dialog in a fluent builder. build() inflates view_alertdialog with every part
 * hidden and sizes the panel. The setters fill in text and record which parts were given, and
 * show() reveals only those parts before showing the dialog. The setters and show() use the views
 * and the dialog that build() creates, so build() is called first; calling them earlier throws a
 * NullPointerException.
 */
package com.example.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yingsoft.ksbao.jianzhu.R;

/**
 * 自定义dialog
 * <p>
 */
public class CustomAlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout backgroundLayout;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton, negativeButton;
    private ImageView divider;

    /**
     * The default display, read once in the constructor; build() uses its width to size the panel.
     */
    private Display display;

    /**
     * Set by the matching setters and read only in applyVisibility(). They are never reset, so a
     * part set once stays visible on later show() calls.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public CustomAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a new view and creates a new Dialog, replacing the previous ones. The
     * has* flags keep their values.
     */
    public CustomAlertDialog build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);
        backgroundLayout = view.findViewById(R.id.lLayout_bg);
        titleView = view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        divider = view.findViewById(R.id.img_line);
        divider.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The panel width is 85% of the display width. The height
        // follows the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        backgroundLayout.setLayoutParams(layoutParams);
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        hasTitle = true;
        // An empty title still marks the title as present, so its empty TextView is shown.
        if ("".equals(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public CustomAlertDialog setMessage(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * Same as the String overload, but the message view keeps the span's styling.
     */
    public CustomAlertDialog setMessage(Spanned span) {
        hasMessage = true;
        if ("".equals(span)) {
            messageView.setText("????");
        } else {
            messageView.setText(span);
        }
        return this;
    }

    /**
     * Closes the dialog at once and returns this for chaining.
     */
    public CustomAlertDialog dismiss(boolean touchOutside) {
        dialog.dismiss();
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text,
                                               final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("");
        } else {
            positiveButton.setText(text);
        }
        // The caller's listener runs before the dialog closes. It is called without a null check,
        // so it must not be null.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text,
                                               final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("");
        } else {
            negativeButton.setText(text);
        }
        // Same wrapping as the positive button: the caller's listener runs first, then the dialog
        // is dismissed.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * With both buttons set, each gets its side background and the divider shows. With only one
     * set, that button alone is shown, and it gets the right-side background. With
     * none set, the visibility from build() is kept.
     */
    private void applyVisibility() {
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            divider.setVisibility(View.VISIBLE);
        } else if (hasPositive || hasNegative) {
            positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
            negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
            (hasPositive ? positiveButton : negativeButton).setBackgroundResource(R.drawable.alertdialog_right_selector);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility is applied here rather than in the setters, so after build() the setters may be
     * called in any order.
     */
    public void show() {
        applyVisibility();
        dialog.show();
    }

}
