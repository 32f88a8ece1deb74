/*
 * Plays voice files through a single MediaPlayer held by a singleton. The player is created on
 * first use with info and error listeners. Each later play call resets it so a new data source can
 * be set, and playback is prepared synchronously and started at once. pause, resume and stop act
 * only in the matching player state, and the paused flag tracks pausing. release drops the player
 * so the next play builds a new one, and playDownloaded plays a fixed file under the SD card path
 * on its own thread.
 */
package com.lanterel.fastcall.widget.record;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.SdCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VoicePlayer {

    private static VoicePlayer instance;
    private MediaPlayer player;
    private boolean paused;

    public static VoicePlayer getInstance() {
        // Every call takes the class lock, so at most one instance is created even when callers
        // race.
        synchronized (VoicePlayer.class) {
            if (instance == null) {
                instance = new VoicePlayer();
            }
            return instance;
        }
    }

    /**
     * Throws whatever setDataSource or prepare throws, such as an IOException for an unreadable
     * path; the info and error listeners stay attached from when the player was created.
     */
    public void play(String filePath, MediaPlayer.OnCompletionListener listener) throws Exception {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    LogUtils.logError(VoicePlayer.class,what+"ddwd:"+extra);
                    return false;
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resetting returns the player to its idle state so the next play call can set
                    // a data source; returning false makes MediaPlayer also call the completion
                    // listener.
                    player.reset();
                    return false;
                }
            });
         }else{
             // A used player has to be reset before setDataSource will accept a new file.
             player.reset();
         }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(listener);
        player.setDataSource(filePath);
        // prepare blocks the calling thread until the file is ready to start.
        player.prepare();
        player.start();
    }

    public void playWithPreparedListener(String filePath,
			MediaPlayer.OnCompletionListener listener,
			MediaPlayer.OnPreparedListener preListener) throws IOException {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    LogUtils.logError(VoicePlayer.class,what+"ddwd:"+extra);
                    return false;
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    player.reset();
                    return false;
                }
            });
         }else{
             player.reset();
         }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(listener);
        player.setOnPreparedListener(preListener);
        player.setDataSource(filePath);
        player.prepare();
        player.start();
	}

    public void pause() {
        // Only a playing player is paused, so paused marks that resume has something to continue.
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void stop(){
        // A stopped player needs a reset before it plays again, which the next play call does.
        if (player != null && player.isPlaying()) {
            player.stop();
            paused = false;
        }
    }

    public void resume() {
        // Acts only after pause; after stop or completion paused is false and nothing happens.
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void release() {
        if (player != null) {
            // A released player cannot be reused, so the field is cleared and the next play builds
            // a new one with fresh listeners.
            player.release();
            player = null;
        }
    }

    private void downloadAndPlay(final String urll){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String Sdcard = SdCardUtils.getSdCardPath();
                String url = Sdcard + "/mp3.mp3";
                File myFilePath = new File(url);
                if(myFilePath.exists()){
                    myFilePath.delete();
                }
                try{
                    URL u = new URL(urll);
                    URLConnection connection = u.openConnection();
                    int totalLength = connection.getContentLength();
                    System.out.println("长度 :"+totalLength);

                    InputStream is = connection.getInputStream();
                    byte[] bs = new byte[1024];
                    OutputStream os = new FileOutputStream(url);
                    int count;
                    while ((count = is.read(bs)) != -1) {
                        os.write(bs, 0, count);
                    }
                    os.close();
                    is.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
                playDownloaded();
            }
        }).start();

    }

    public void playDownloaded(){

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the calling thread, so exceptions are only printed and the caller gets
                // no result back.
                try {
                    String Sdcard = SdCardUtils.getSdCardPath();
                    String url = Sdcard+"/mp3.mp3";
                    // Shares the player field with the play methods; a player created here gets no
                    // info or error listener.
                    if (player == null) {
                        player = new MediaPlayer();
                    } else {
                        player.reset();
                    }
                    player.setDataSource(url);
                    player.prepare();
                    player.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Gives callers the live player, which is null before the first play and after release.
     */
    public MediaPlayer getPlayer(){
        return this.player;
    }

}
