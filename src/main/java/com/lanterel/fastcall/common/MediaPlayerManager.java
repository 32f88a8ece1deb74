/*
 * Holds one shared PLMediaPlayer behind a double-checked lazy singleton. init builds the player
 * only once and keeps the screen on during playback. releasePlayer frees the player but keeps the
 * reference, while destroyPlayer also clears it so the next init builds a new one.
 */
package com.lanterel.fastcall.common;

import android.content.Context;

import com.pili.pldroid.player.PLMediaPlayer;

/**
 * 视频播放管理器
 */

public class MediaPlayerManager  {

    private static MediaPlayerManager instance;
    private PLMediaPlayer player;

    private MediaPlayerManager() {

    }

    public static MediaPlayerManager getInstance() {
        if(instance == null) {
            synchronized (MediaPlayerManager.class) {
                if(instance == null)
                    instance = new MediaPlayerManager();
            }
        }

        return instance;
    }

    public void init(Context context) {
        if(player == null) {
            // Only the context from the first call is used; later calls do nothing until
            // destroyPlayer clears the player.
            player = new PLMediaPlayer(context);
            player.setScreenOnWhilePlaying(true);
            player.reset();
        }
    }

    public PLMediaPlayer getPlayer() {
        return player;
    }

    public void releasePlayer() {
        // The released instance stays referenced, so getPlayer still returns it and init will not
        // rebuild it; use destroyPlayer when a fresh player is needed.
        if(player != null) player.release();
    }

    public void destroyPlayer() {
        if(player != null) player.release();

        player = null;
    }
}
