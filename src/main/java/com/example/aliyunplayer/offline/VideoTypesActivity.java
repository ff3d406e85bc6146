/*
 * Shows one row per level of a single offline category, passed in as a serialized OfflineListBean,
 * and opens the matching player screen for the tapped level. onCreate reads the bean from the
 * "info" Bundle, wires the network banners and registers a connectivity receiver that onDestroy
 * unregisters. Each resume sets the title and rebuilds the list from loadLevels, which splits the
 * bean's levels string. When no levels come back, the screen shows a toast and finishes. A tapped
 * level below 2 opens ErrorNextVideoActivity; any other level opens KnowledgeDownloadingActivity,
 * with the same extras OfflineVideoManagerActivity sends.
 */
package com.example.aliyunplayer.offline;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.Activity.MainActivity;
import com.example.Bean.LevelBean;
import com.example.Bean.OfflineListBean;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.ui.ErrorNextVideoActivity;
import com.example.aliyunplayer.ui.KnowledgeDownloadingActivity;
import com.example.broadcast_receiver.NetBroadCastReceiver;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.table.DbModel;

public class VideoTypesActivity extends AppCompatActivity implements View.OnClickListener{

    private LevelAdapter tvAdapter;
    private TextView titles;
    private ListView show_list;
    private List<LevelBean> levelList;
    private RelativeLayout video_empty;
    private VideoDatabaseHelper mDbHelper;
    private String name;
    private static List<DbModel> mList;
    private int init = 0, currentNum = 0, num = 0;
    private String rq;
    private int funcPointID;
    private String objectID;
    private OfflineListBean bean;
    private IntentFilter intentFilter;
    private NetBroadCastReceiver netBroadCastReceiver;
    private LinearLayout hasnet;
    private RelativeLayout tips_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_types);

        // Requires an "info" Bundle extra holding a Serializable under "bean", as
        // OfflineVideoManagerActivity sends it. The bean must be present before onResume reads its
        // name and levels.
        bean = (OfflineListBean) getIntent().getBundleExtra("info").getSerializable("bean");

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        hasnet = findViewById(R.id.hasnet);

        tips_layout = findViewById(R.id.tips_layout);

        // The tips banner starts visible, and the close button hides it for this instance only.
        tips_layout.setVisibility(View.VISIBLE);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tips_layout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.renet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to MainActivity and finishes this screen, so it is not left on the back
                // stack.
                Intent intent = new Intent(VideoTypesActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.close_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hasnet.setVisibility(View.GONE);

            }
        });

        // Set up the same way as in OfflineVideoManagerActivity. It must stay paired with
        // unregisterReceiver in onDestroy.
        netBroadCastReceiver = new NetBroadCastReceiver(hasnet,tips_layout,-1);

        registerReceiver(netBroadCastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the title and list each time the screen returns to the foreground.
        initViews();
    }

    private void initViews() {
        titles = (TextView) findViewById(R.id.titles);
        show_list = (ListView) findViewById(R.id.show_list);
        video_empty = (RelativeLayout) findViewById(R.id.video_empty);
        findViewById(R.id.finish).setOnClickListener(this);
        titles.setText(bean.getFunctionPointName());
        setupList();
    }

    private void setupList() {
        // A fresh list is built on each call, and the new adapter below is handed that same list.
        levelList = new ArrayList<>();
        levelList.clear();
        levelList.addAll(loadLevels());
        if(levelList!=null && levelList.size()>0){
            video_empty.setVisibility(View.GONE);
        }else{
            ToastUtils.showShort("没有找到您缓存的视频哦");
            video_empty.setVisibility(View.VISIBLE);
            finish();
        }

        tvAdapter = new LevelAdapter(levelList, VideoTypesActivity.this, R.layout.knowledge_downloading_item0);
        show_list.setAdapter(tvAdapter);
        show_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's level picks the target screen. With levels "1,3", row 0 (level 1)
                // opens ErrorNextVideoActivity and row 1 (level 3) opens
                // KnowledgeDownloadingActivity.
                int type  = levelList.get(position).getLevel();
                if(type<2){
                    Intent intent1 = new Intent(VideoTypesActivity.this,ErrorNextVideoActivity.class);
                    intent1.putExtra("functionName", bean.getFunctionPointEName());
                    intent1.putExtra("objectID", -1);
                    intent1.putExtra("per", 0);
                    intent1.putExtra("name",bean.getFunctionPointName());
                    intent1.putExtra("level",type);
                    startActivity(intent1);
                }else{
                    Intent intent1 = new Intent(VideoTypesActivity.this,KnowledgeDownloadingActivity.class);
                    intent1.putExtra("functionName", bean.getFunctionPointEName());
                    intent1.putExtra("objectID", -1);
                    intent1.putExtra("name",bean.getFunctionPointName());
                    intent1.putExtra("per", 0);
                    intent1.putExtra("level",type);
                    startActivity(intent1);
                }
            }
        });
    }

    private List<LevelBean> loadLevels(){
       ArrayList<LevelBean> lists = new ArrayList<>();

        // This local num shadows the field of the same name.
        int num = bean.getTypeNum();
        String[] levelsArray = bean.getLevels().split(",");

        // Rows are built only when the number of comma-separated entries equals the bean's type
        // count. Type count 2 with "1,3" gives two rows, named with the category name plus 1 and
        // plus 2. Type count 2 with "1,3,4" gives none, so setupList finishes the screen.
        if(levelsArray!=null && levelsArray.length==num){
            for(int i=0;i<num;i++){
                lists.add(new LevelBean(Integer.parseInt(levelsArray[i]),bean.getFunctionPointName()+(i+1),bean.getFunctionPointEName()));
            }
        }
        return lists;
    }

    private class LevelAdapter extends BaseAdapter {
        private List<LevelBean> beans;
        private Context context;
        private int resource;
        private LevelHolder vh;

        public LevelAdapter(List<LevelBean> lbs, Context paramContext,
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
                // A new row gets a new holder stored in its tag; a recycled row reuses the holder
                // from its tag.
                vh = new LevelHolder();
                convertView = LayoutInflater.from(context).inflate(resource, null);
                convertView.setTag(vh);
            } else {
                vh = (LevelHolder) convertView.getTag();
            }

            vh.showText =  convertView.findViewById(R.id.show);

            // 超过20个字符时每20个字符换一行
            if(beans.get(position)!=null && beans.get(position).getFunctionName().length()>20){
                String showStr = beans.get(position).getFunctionName();
                // For a 45-character name, isOne is 5 and size is 2, which rises to 3. That gives
                // chunks [0,20) and [20,40), each followed by a newline, then [40,45). For a
                // 40-character name, size stays 2 and the last chunk gets no trailing newline.
                int isOne = showStr.length()%20;
                int size = showStr.length()/20;
                if(isOne>0){
                    size=size+1;
                }
                StringBuffer sb = new StringBuffer();
                for(int i=0;i<size;i++){
                    if(i == size-1){
                        sb.append(showStr.substring(i*20,showStr.length()));
                    }else{
                        sb.append(showStr.substring(i*20,(i+1)*20)+"\n");
                    }
                }
                vh.showText.setText(sb.toString());
            }else{
                // Names of 20 characters or fewer are shown unchanged.
                vh.showText.setText(beans.get(position).getFunctionName());
            }

            return convertView;
        }

        private class LevelHolder {
            private TextView showText;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The finish view is the only clickable view routed here, and it closes the screen.
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(netBroadCastReceiver);
    }
}
