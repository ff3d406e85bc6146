package com.example.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yingsoft.ksbao.jianzhu.R;

/**
 * 产品页: MainActivity opens it from the page's android.product(...) call, with no extras.
 */
public class ProductActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.product);
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
