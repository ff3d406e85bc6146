/*
 * getDrawable hands Html.fromHtml a blank placeholder at once, a worker thread downloads and
 * decodes the picture, and showBitmap, posted back to the view's thread, sizes the placeholder and
 * sets the text again.
 */
package com.example.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the pictures of an <img> tag for Html.fromHtml. Each source is fetched on its own thread;
 * the TextView is laid out again once the picture is in, scaled down to the view's width.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private TextView textView;

    public HtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // The placeholder starts with zero bounds, so it takes no space until the picture arrives.
        final UrlDrawable urlDrawable = new UrlDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(source).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A source that does not decode leaves the placeholder empty and zero-sized,
                    // and nothing is logged.
                    if (bitmap == null) {
                        return;
                    }
                    // Views may only be changed on the UI thread, hence the post.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            showBitmap(urlDrawable, bitmap);
                        }
                    });
                } catch (IOException e) {
                    LogUtils.e("图片加载失败：" + source, e);
                }
            }
        }).start();
        return urlDrawable;
    }

    private void showBitmap(UrlDrawable urlDrawable, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Example: a 1200x800 picture in a view 600 wide inside its padding becomes 600x400; when
        // the view has no width yet (0), the picture keeps its own size.
        if (maxWidth > 0 && width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        urlDrawable.drawable = drawable;
        // The inner drawable and the placeholder get the same bounds, because layout uses the
        // placeholder's size.
        urlDrawable.setBounds(0, 0, width, height);
        // Setting the same text again makes the TextView lay out anew with the new size.
        textView.setText(textView.getText());
    }

    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Until the download finishes there is nothing to draw.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
