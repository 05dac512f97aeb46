/*
 * Plays audio files from the app's assets through one MediaPlayer held in a static field, so every
 * caller and every static method controls the same playback. getInstance creates a single
 * MusicPlayer bound to the first activity passed, and that activity supplies the assets, resources
 * and error dialogs. playLocalizedAsset builds an asset path and hands it to playAsset, which
 * starts playback asynchronously.
 */
package com.belrora.euseilibrary.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class MusicPlayer {

    /**
     * Created once; activities passed to later getInstance calls are ignored.
     */
    private static MusicPlayer instance;

    private static final MediaPlayer player = new MediaPlayer();
    Activity activity;

    private MusicPlayer(Activity activity) {
        this.activity = activity;
    }

    public static MusicPlayer getInstanceWithListener(Activity activity, MediaPlayer.OnCompletionListener listener) {
        getInstance(activity);

        // Replaces any completion listener set earlier, since all callers share one player.
        player.setOnCompletionListener(listener);

        return instance;
    }

    public static MusicPlayer getInstance(Activity activity) {
        if (instance == null) {
            Log.v("MyMusicPlayer", "No instance, creating a new one");
            instance = new MusicPlayer(activity);
        }
        return instance;
    }

    public void playAsset(final String audioName, float volume) {
        // stop then reset return the shared player to its idle state, which setDataSource needs
        // when a previous track was loaded.
        player.stop();
        player.reset();
        player.setLooping(false);
        player.setVolume(volume, volume);

        try {

            // open the asset and pass its file descriptor directly to the player
            AssetFileDescriptor afd = activity.getAssets().openFd(audioName);

            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepareAsync returns at once, and playback starts only in this callback once the
            // player is prepared.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();
                }
            });

            player.prepareAsync();

        } catch (IOException e) {
            // Failures are shown through ErrorMessages with a separate code for each exception
            // type rather than being thrown.
            ErrorMessages.showError(activity, 4001);
        } catch (IllegalStateException e) {
            ErrorMessages.showError(activity, 4002);
        } catch (SecurityException e) {
            ErrorMessages.showError(activity, 4003);
        }
    }

    /**
     * Use the current locale to play the correct localized version of the audio
     *
     * @param audioName      name of the audio file, without extension
     * @param appendLanguage Append language to the text code (ex. -pt)
     */
    public void playLocalizedAsset(String audioName, boolean appendLanguage) {

        if (appendLanguage) {
            String packageName = activity.getPackageName();
            int resId = activity.getResources().getIdentifier("term_language", "string", packageName);
            String lang = activity.getString(resId);

            // Keeps only the part before the first dash, e.g. "pt-BR" gives "pt", so "intro"
            // becomes "app assets/audios/intro-pt.mp3"; a value that starts with a dash is left
            // whole.
            if (lang.indexOf("-") > 0)
                lang = lang.split("-")[0];

            audioName += "-" + lang;
        }

        playAsset("app assets/audios/" + audioName + ".mp3", 1f);
    }

    /**
     * Stops playback
     */
    public void stop() {
        try {
            player.stop();
        } catch (Exception ex) {
            Log.e("MyMusicPlayer", ex.getMessage());
        }
    }

    public static void pause() {
        try {
            player.pause();
        } catch (Exception ex) {
            Log.e("MyMusicPlayer", ex.getMessage());
        }
    }

    public static void resume() {
        try {
            player.start();
        } catch (Exception ex) {
            Log.e("MyMusicPlayer", ex.getMessage());
        }
    }
}
