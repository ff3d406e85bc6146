/*
 * Binds AudioBean rows that show a voice icon and a length label, and toggles playback when a
 * row's recorded layout is tapped. On start the static icon is swapped for an animated one and a
 * Handler runs a once-per-second countdown in the length text. Playback state (playing,
 * remainingTime, voiceAnimation) lives in adapter fields, so it is shared by all rows rather than
 * kept per item. Every player call goes through the a_2 instance taken at field initialisation.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a_2;
import com.a.b_2;
import com.example.Bean.AudioBean;
import com.example.upload.AudioUploader;
import com.yingsoft.ksbao.jianzhu.R;

import java.util.List;

/**
 * 录音录制adapter
 */
public class AudioAdapter extends BaseListAdapter {

    /**
     * Taken from the tapped row's background when playback starts, so the runnable and the stop
     * branch act on the row started most recently.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Reset from bean.getLength() on every tap and lowered by 1000 on each tick while playing.
     */
    private long remainingTime;
    private boolean playing = false;
    private a_2 audioPlayer = a_2.a();
    /**
     * The no-argument Handler attaches to the looper of the thread that builds the adapter; it is
     * only used to post the countdown runnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private AudioUploader uploader;

    /**
     * This constructor leaves uploader null; only the three-argument one creates it.
     */
    public AudioAdapter(Context context, @LayoutRes int layoutResId) {
        super(context, layoutResId);
    }

    public AudioAdapter(Context context, @LayoutRes int layoutResId, List data) {
        super(context, layoutResId, data);
        uploader = new AudioUploader(context);
    }

    @Override
    protected AudioViewHolder onCreateViewHolder(ViewGroup parent, View view) {
        return createViewHolder(parent, view);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindAudioItem((AudioViewHolder) holder, (AudioBean) item, position);
    }

    protected AudioViewHolder createViewHolder(ViewGroup parent, View view) {
        return new AudioViewHolder(view);
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * 音频bean绑定
     */
    protected void bindAudioItem(AudioViewHolder holder, AudioBean bean, int position) {
        // Worked trace for a length of 3000: each tick shows 2000, then 1000, then 0, reposting
        // itself every time; at -1000 the tick still reposts but sets playing to false and
        // restores the label. The next tick then takes the else branch, resets the views again and
        // does not repost, which ends the chain.
        final Runnable r = new Runnable() {
            public void run() {
                if (playing) {
                    remainingTime = remainingTime - 1000;
                    holder.lengthText.setText("" + b_2.a(remainingTime));
                    handler.postDelayed(this, 1000);
                    if (remainingTime < 0) {
                        playing = false;
                        holder.lengthText.setText(bean.getAudioLenInList());
                        voiceAnimation.stop();
                        holder.voiceIcon.setVisibility(View.VISIBLE);
                        holder.voiceAnimView.setVisibility(View.GONE);
                    }
                } else {
                    voiceAnimation.stop();
                    holder.voiceIcon.setVisibility(View.VISIBLE);
                    holder.voiceAnimView.setVisibility(View.GONE);
                    holder.lengthText.setText(bean.getAudioLenInList());
                }
            }
        };

            holder.layoutRecorded.setVisibility(View.VISIBLE);
        holder.voiceIcon.setBackgroundResource(R.drawable.voice);
        holder.lengthText.setText(bean.getAudioLenInList());
        holder.layoutRecorded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This runs before the branch, so remainingTime is reset on both starting and
                // stopping taps.
                remainingTime = bean.getLength();
                if (!playing) {
                    playing = true;
                    // The animated view's background must be an AnimationDrawable, otherwise this
                    // cast throws.
                    voiceAnimation = (AnimationDrawable) holder.voiceAnimView.getBackground();
                    holder.voiceAnimView.setVisibility(View.VISIBLE);
                    holder.voiceIcon.setVisibility(View.GONE);
                    voiceAnimation.start();

                    // When f() returns true, c() is called before the new path is passed to a().
                    if (audioPlayer.f()) {
                        audioPlayer.c();
                    }
                        audioPlayer.a(bean.getPath());
                        // The countdown is scheduled after the path is handed to the player.
                        handler.postDelayed(r, 1000);
                } else {
                    // An earlier tick still queued sees playing as false and takes the else
                    // branch, so it does not repost.
                    playing = false;
                    voiceAnimation.stop();
                    holder.voiceIcon.setVisibility(View.VISIBLE);
                    holder.voiceAnimView.setVisibility(View.GONE);
                    audioPlayer.c();
                    holder.lengthText.setText(bean.getAudioLenInList());
                    // Posting at once with playing false runs the reset branch immediately,
                    // without waiting a second.
                    handler.post(r);
                }
            }
        });
    }

    /**
     * Only calls the player; the playing flag, animation and label are not reset here.
     */
    public void stopAudio() {
        if (audioPlayer != null && audioPlayer.f()) {
            audioPlayer.c();
        }
    }

    /**
     * Looks up the four row views once per holder so binding reuses them.
     */
    public class AudioViewHolder extends BaseViewHolder {

        private ImageView voiceAnimView, voiceIcon;
        private LinearLayout layoutRecorded;
        private TextView lengthText;

        public AudioViewHolder(View itemView) {
            super(itemView);

            voiceAnimView = (ImageView) itemView.findViewById(R.id.iv_voice_anim);
            layoutRecorded = (LinearLayout) itemView.findViewById(R.id.layout_recorded);
            lengthText = (TextView) itemView.findViewById(R.id.tv_recorded_voice_length);
            voiceIcon = (ImageView) itemView.findViewById(R.id.iv_voice);
        }
    }
}
