/*
 * Toggles playback of the recorded file at fragment.soundPath. When voicePlaying is false, it
 * releases any old MediaPlayer and prepares and starts a new one. It also starts a thread that
 * copies the position in seconds into the playback progress bar, and swaps the button to its stop
 * icon; a completion listener puts the button and bar back. When voicePlaying is true, it stops
 * playback and resets the flag, the icon and the bar.
 */
package com.selratia.yjs.ui.fragment;

import android.media.MediaPlayer;
import android.view.View;

import com.selratia.yjs.R;

import java.io.IOException;

class VoicePlayClickListener implements View.OnClickListener {
    final FeedbackSubmit fragment;

    VoicePlayClickListener(FeedbackSubmit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.voicePlaying) {
            // Each play builds a fresh player, so the previous one is released first to free its
            // resources.
            if (fragment.mediaPlayer != null) {
                fragment.mediaPlayer.release();
            }
            fragment.mediaPlayer = new MediaPlayer();
            try {
                fragment.mediaPlayer.setDataSource(fragment.soundPath);
                // prepare() is synchronous, so the click waits until the file is ready; a missing
                // or unreadable file ends up in the catch blocks below.
                fragment.mediaPlayer.prepare();
                fragment.mediaPlayer.start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.mDisplayVoiceProgressBar.setMax((int) fragment.recordSeconds);
                        fragment.playSeconds = 0;
                        // Polls without sleeping for as long as the player reports playing,
                        // writing whole seconds, e.g. 3500 ms becomes 3.
                        while (fragment.mediaPlayer.isPlaying()) {
                            fragment.playSeconds = fragment.mediaPlayer.getCurrentPosition() / 1000;
                            fragment.mDisplayVoiceProgressBar.setProgress(fragment.playSeconds);
                        }
                    }
                }).start();
                fragment.voicePlaying = true;
                fragment.mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_stop);
                // Registered after start; on completion it stops the player and resets the flag,
                // the icon and the bar, and keeps the player so the next play can release it.
                fragment.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        fragment.mediaPlayer.stop();
                        fragment.voicePlaying = false;
                        fragment.mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
                        fragment.playSeconds = 0;
                        fragment.mDisplayVoiceProgressBar.setProgress(fragment.playSeconds);
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                fragment.showToast("\u8bed\u97f3\u6587\u4ef6\u4e22\u5931");
                fragment.mediaPlayer.release();
                fragment.mediaPlayer = null;
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
                fragment.mediaPlayer.release();
                fragment.mediaPlayer = null;
            } catch (IOException e3) {
                e3.printStackTrace();
                fragment.showToast("\u8bed\u97f3\u6587\u4ef6\u4e22\u5931");
                fragment.mediaPlayer.release();
                fragment.mediaPlayer = null;
            }
        } else if (fragment.mediaPlayer != null) {
            // If playback already ended by itself, the player is not stopped again; only the flag,
            // the icon and the bar are reset.
            if (fragment.mediaPlayer.isPlaying()) {
                fragment.voicePlaying = false;
                fragment.mediaPlayer.stop();
                fragment.mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
                fragment.playSeconds = 0;
                fragment.mDisplayVoiceProgressBar.setProgress(fragment.playSeconds);
                return;
            }
            fragment.voicePlaying = false;
            fragment.mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
            fragment.playSeconds = 0;
            fragment.mDisplayVoiceProgressBar.setProgress(fragment.playSeconds);
        }
    }
}
