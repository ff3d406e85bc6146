// Stand-in for Unicorn of the QiYu customer-service SDK, which no registry serves. The chat is a
// remote service that is not rebuilt here: the service counts as available, and asking for its
// screen opens a plain screen that shows its title and where the chat was opened from.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class Unicorn {

    public static boolean isServiceAvailable() {
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("source", source.title + " " + source.custom);
        context.startActivity(intent);
    }

    /** The customer-service screen: its title and source; back closes it. */
    public static class ServiceActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(getIntent().getStringExtra("title"));
            TextView text = new TextView(this);
            text.setText(getTitle() + "\n" + getIntent().getStringExtra("source"));
            setContentView(text);
        }
    }
}
