// Stand-in for the ShengTong (stkouyu) speech evaluation SDK: its player of recorded takes.
package com.stkouyu;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a file through a new MediaPlayer, releasing the last one; getInstance ignores its context
 * and completion listener.
 */
public class STRecorder {
    private static STRecorder instance;

    private MediaPlayer player;

    public static synchronized STRecorder getInstance(Context context, MediaPlayer.OnCompletionListener listener) {
        if (instance == null) {
            instance = new STRecorder();
        }
        return instance;
    }

    public void playBackFile(String path) {
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
