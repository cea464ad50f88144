/*
 * Plays one sentence recording at a time from the assets, through a single shared instance. play
 * first stops whatever is playing, then opens audio/<sid>.wav, prepares and starts a new player,
 * and records the sid and the listener set at that moment. stop is reached by the next play, by
 * the end of playback or by a failed open. It releases the player and tells the recorded listener
 * the sid, so changing the listener mid-play does not redirect the end of an earlier clip.
 */
package sr.daiv.alls.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a sentence's recording, assets/audio/&lt;sid&gt;.wav, one at a time.
 */
public class AudioPlayerManager {
    /**
     * Built once, with the application context of the first caller.
     */
    private static AudioPlayerManager instance;

    private Context context;
    private MediaPlayer player;
    private PlayerListener playerListener;
    /** The sentence that plays and the listener that started it, told when it ends or is cut. */
    private int playingSid;
    private PlayerListener playingListener;

    public interface PlayerListener {
        void onPlaybackEnded(int playerSource);
    }

    private AudioPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads cannot both build an instance.
     */
    public static synchronized AudioPlayerManager getInstance(Context context) {
        if (instance == null)
            instance = new AudioPlayerManager(context);
        return instance;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void play(final int sid) {
        // Ends any earlier clip first, which tells that clip's listener before the new one starts.
        stop();
        try (AssetFileDescriptor afd = context.getAssets().openFd("audio/" + sid + ".wav")) {
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
            // Recorded only after start succeeds; on a failed open, the earlier stop has already
            // cleared the listener, so this sid is never reported.
            playingSid = sid;
            playingListener = playerListener;
        } catch (IOException e) {
            Logger.debug("No recording for sentence " + sid + ": " + e);
            stop();
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
            if (playingListener != null)
                playingListener.onPlaybackEnded(playingSid);
            playingListener = null;
        }
    }
}
