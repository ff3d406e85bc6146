package com.example.aliyunplayer.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the book names stored for one functionEName and level. All four inputs arrive as intent
 * extras.
 */
public class OneLevelActivity extends AppCompatActivity {

    private int type;
    private int levels;
    private String functionEName,functionName;
    private VideoDatabaseHelper mDbHelper;
    private ListView video_list0;
    private TextItemAdapter tvAdapter;
    private List<String> list = new ArrayList<>();
    private RelativeLayout back, video_empty;
    private TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_downloading);
        Intent intent = getIntent();
        mDbHelper = new VideoDatabaseHelper(this);
        type = intent.getIntExtra("type", 0);
        // Defaults to 0 when the extra is missing.
        levels = intent.getIntExtra("levels", 0);
        functionEName =intent.getStringExtra("functionEName");
        functionName =intent.getStringExtra("functionName");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the names are requeried each time the screen is shown.
        initViews();
    }

    private void initViews() {
        video_list0 = (ListView) findViewById(R.id.downloading_list0);
        back = (RelativeLayout) findViewById(R.id.back);
        video_empty = (RelativeLayout) findViewById(R.id.video_empty);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText(functionName);
        setupList();
    }

    private void setupList() {

        // The list instance stays the same and is refilled, so the adapter always reads the latest
        // query result.
        List<String> bookNames = mDbHelper.queryBookNamesByLevel(functionEName, levels);
        list.clear();
        list.addAll(bookNames);

        tvAdapter = new TextItemAdapter(list, OneLevelActivity.this, R.layout.knowledge_downloading_item0);
        video_list0.setAdapter(tvAdapter);
    }

    private class TextItemAdapter extends BaseAdapter {
        private List<String> beans;
        private Context context;
        private int resource;
        private TextHolder vh;

        public TextItemAdapter(List<String> lbs, Context paramContext,
                               int paramInt) {
            this.beans = lbs;
            this.context = paramContext;
            this.resource = paramInt;
        }

        @Override
        public int getCount() {
            if (beans != null) {
                return beans.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (beans != null) {
                return beans.get(position);
            }
            return null;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                vh = new TextHolder();
                convertView = LayoutInflater.from(context).inflate(resource, null);
                convertView.setTag(vh);
            } else {
                vh = (TextHolder) convertView.getTag();
            }

            vh.b =  convertView.findViewById(R.id.show);

            // 超过20个字符时每20个字符换一行
            if(beans.get(position)!=null && beans.get(position).length()>20){
                String showStr = beans.get(position);
                // A non-zero remainder adds one more line for the leftover characters.
                int isOne = showStr.length()%20;
                int size = showStr.length()/20;
                if(isOne>0){
                    size=size+1;
                }
                StringBuffer sb = new StringBuffer();
                for(int i=0;i<size;i++){
                    // The last chunk runs to the end of the string and gets no newline.
                    if(i == size-1){
                        sb.append(showStr.substring(i*20,showStr.length()));
                    }else{
                        sb.append(showStr.substring(i*20,(i+1)*20)+"\n");
                    }
                }
                vh.b.setText(sb.toString());
            }else{
                vh.b.setText(beans.get(position));
            }

            return convertView;
        }

        private class TextHolder {
            private TextView b;
        }
    }
}
