/*
 * Lets the user walk down the cached-video folders and open a video. onCreate reads the extras
 * once, and onResume wires the views and fills the list through setupList, which asks loadNames
 * for the rows of the current level. Item clicks set oneBook and then nextBook and reload the
 * list, or open the player at the last level; onBackPressed clears them in the reverse order.
 * oneBook and nextBook are kept across a pause, so coming back from the player shows the same
 * folder, and TextItemAdapter breaks long names into lines.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.Activity.MainActivity;
import com.example.Bean.LastBookBean;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已缓存视频的目录：level 3 依次选一级、二级目录，level 2 选二级目录，level 1 直接列出视频；点视频播放本地文件。
 * 入参 functionName（功能英文名）、name（标题）、level、objectID（-1 为全部科目）。
 */
public class KnowledgeDownloadingActivity extends AppCompatActivity {

    private int type;
    /**
     * Folder depth: 3 or more uses both folder levels, 2 only the second level, and anything lower
     * lists the videos directly.
     */
    private int levels;
    private String functionEName,functionName;
    private int objectID;
    //当前选中的一级、二级目录，null 表示还没选
    private String oneBook, nextBook;
    /**
     * Videos of the last level, in the same order as list, so a clicked row's position also
     * indexes its video; it is empty while a folder level is shown.
     */
    private List<LastBookBean> videos = new ArrayList<>();
    private VideoView videoView;
    private VideoDatabaseHelper mDbHelper;
    private ListView listView;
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
        levels = intent.getIntExtra("level", 0);
        functionEName =intent.getStringExtra("functionName");
        functionName =intent.getStringExtra("name");
        objectID = intent.getIntExtra("objectID", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the names are requeried each time the screen is shown.
        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.downloading_list0);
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
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These checks match the ones in loadNames, so a click acts on the level being
                // shown. With level 3, the first click picks a first-level folder, the second
                // click a second-level one, and the third plays. With level 2, oneBook stays null,
                // so the first click picks the folder.
                if (levels >= 3 && oneBook == null) {
                    oneBook = list.get(position);
                } else if (levels >= 2 && nextBook == null) {
                    nextBook = list.get(position);
                } else {
                    // MainActivity's player plays the downloaded (encrypted) file, found by its videoCode
                    startActivity(new Intent(KnowledgeDownloadingActivity.this, MainActivity.class)
                            .putExtra("videoCode", videos.get(position).getVideoCode()).putExtra("title", list.get(position)));
                    // Returns before setupList so the list stays on the videos while the player is
                    // open.
                    return;
                }
                // Reloads the list to show the level that was just chosen.
                setupList();
            }
        });
        setupList();
    }

    private void setupList() {

        // The list instance stays the same and is refilled, so the adapter always reads the latest
        // query result.
        List<String> bookNames = loadNames();
        list.clear();
        list.addAll(bookNames);

        // A new adapter is built on each reload, over the same refilled list.
        tvAdapter = new TextItemAdapter(list, KnowledgeDownloadingActivity.this, R.layout.knowledge_downloading_item0);
        listView.setAdapter(tvAdapter);
        // The empty view is shown when the current level has no rows.
        video_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    //当前这一级的目录名，或最后一级的视频名（同时记下视频）
    private List<String> loadNames() {
        // Cleared first so that at a folder level videos is empty, and the video branches refill
        // it from scratch.
        videos.clear();
        if (levels >= 3 && oneBook == null) {
            return mDbHelper.queryOneBookNames(objectID, functionEName);
        } else if (levels >= 2 && nextBook == null) {
            // With three levels the second-level names depend on the chosen first folder; with two
            // they depend only on the function.
            return levels >= 3 ? mDbHelper.queryNextBookNames(objectID, oneBook, functionEName)
                    : mDbHelper.queryNextBookNamesByFunction(objectID, functionEName);
        } else if (levels >= 3) {
            // Both folders are chosen at this point, so both narrow the query.
            videos.addAll(mDbHelper.queryLastBooks(objectID, oneBook, nextBook, functionEName));
        } else if (levels == 2) {
            // Level 2 has only nextBook chosen.
            videos.addAll(mDbHelper.queryLastBooksByNext(objectID, nextBook, functionEName));
        } else {
            // Level 1 or lower: the videos of the function for objectID, with no folder filter.
            videos.addAll(mDbHelper.queryLastBooksByFunction(objectID, functionEName));
        }
        List<String> names = new ArrayList<>();
        for (LastBookBean video : videos) {
            names.add(video.getShowBookName());
        }
        return names;
    }

    //返回时先关闭播放，再逐级返回上一级目录
    @Override
    public void onBackPressed() {
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        } else if (nextBook != null) {
            nextBook = null;
            setupList();
        } else if (oneBook != null) {
            oneBook = null;
            setupList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows one name per row; it holds the activity's own list, so its count follows each refill.
     */
    private class TextItemAdapter extends BaseAdapter {
        private List<String> beans;
        private Context context;
        private int resource;
        /**
         * Holder of the row being built; each inflated row keeps its own holder as its tag.
         */
        private TextHolder vh;

        public TextItemAdapter(List<String> lbs, Context paramContext,
                               int paramInt) {
            this.beans = lbs;
            this.context = paramContext;
            this.resource = paramInt;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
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

            // The TextView is looked up on every call, for reused rows as well as new ones.
            vh.showText =  convertView.findViewById(R.id.show);

            // 超过20个字符时每20个字符换一行
            if(beans.get(position)!=null && beans.get(position).length()>20){
                String showStr = beans.get(position);
                // A non-zero remainder adds one more line for the leftover characters.
                int isOne = showStr.length()%20;
                // For example, 45 characters give 45/20 = 2 with remainder 5, so size is 3 and the
                // chunks are 0-20, 20-40 and 40-45. Exactly 40 characters give size 2, with no
                // empty last line. A name of exactly 20 characters takes the else branch
                // unchanged.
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
                vh.showText.setText(sb.toString());
            }else{
                // Names of 20 characters or fewer, and null, are set as they are.
                vh.showText.setText(beans.get(position));
            }

            return convertView;
        }

        private class TextHolder {
            private TextView showText;
        }
    }
}
