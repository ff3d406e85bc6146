package com.example.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yingsoft.ksbao.jianzhu.R;

/**
 * 资讯页: MainActivity opens it from the page's android.information(...) call, with no extras.
 */
public class InformationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.information);
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
