// Stand-in for AliVcMediaPlayer of the Aliyun player SDK, which no registry serves: its init
// loads the native player, which the stand-in player (AliyunVodPlayer) does not need.
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {

    public static void init(Context context) {
    }
}
