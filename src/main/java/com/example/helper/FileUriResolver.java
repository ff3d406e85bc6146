package com.example.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File picking for the page's <input type="file">: openChooser starts the system picker with
 * request code 10000, and resolveUri turns the picked item into a file Uri for the WebView.
 */
public class FileUriResolver {

    public static final int REQUEST_CODE = 10000;

    public static void openChooser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE);
    }

    /**
     * A file Uri is returned as it is. A content Uri is copied into the cache folder and the copy's
     * file Uri is returned. Null gives null.
     */
    public static Uri resolveUri(Context context, Uri uri) throws IOException {
        if (uri == null || uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri;
        }
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return Uri.fromFile(file);
    }
}
