/*
 * Splash screen that shows a launch image for 4 seconds, then plays a bundled video with skip and
 * sound controls, and finally opens MainActivity. onCreate wires the controls, loads the image
 * picked by AppLauncherManager or a default, and schedules showVideoRunnable. It also requests
 * launcher data through JSGETAppLauncher. Video completion and the skip button both stop the
 * video, hide its views and post gotoMainRunnable. mediaPlayer is set only once the video is
 * prepared and is cleared by stopVideo.
 */
package com.selratia.yjs.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseNormalActivity;
import com.app.utils.ImageViewUtils;
import com.selratia.yjs.R;
import com.selratia.yjs.manager.AppLauncherManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETAppLauncher;

public class WelcomeActivity extends BaseNormalActivity {

    private ImageView splashImage;
    private Handler handler = new Handler();

    /**
     * Whether the video's sound is on. It starts true, and the volume stays at the player's
     * default until the toggle is first pressed.
     */
    private boolean voiceOn = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);

        splashImage = (ImageView) findViewById(R.id.imgScale);
        voiceToggle = (ImageView) findViewById(R.id.videoVoice);
        voiceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //声音开关
                if (mediaPlayer == null) {
                    return;
                }
                if (voiceOn) {
                    voiceOn = false;
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    voiceToggle.setImageResource(R.mipmap.icon_voice_off);
                } else {
                    voiceOn = true;
                    mediaPlayer.setVolume(0.3f, 0.3f);
                    voiceToggle.setImageResource(R.mipmap.icon_voice_on);
                }
                mediaPlayer.start();
            }
        });
        videoView = (VideoView) findViewById(R.id.launcherVideo);
        skipView = (ImageView) findViewById(R.id.videoText);
        // Skip performs the same teardown as natural completion, then posts gotoMainRunnable with
        // no delay.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
                videoView.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
                voiceToggle.setVisibility(View.GONE);
                handler.postDelayed(gotoMainRunnable, 0);
            }
        });

        loadLaunchImage();
        requestLauncher();
    }

    @Override
    protected void onDestroy() {
        // Removing gotoMainRunnable keeps a pending navigation from starting MainActivity after
        // this screen is gone.
        handler.removeCallbacks(gotoMainRunnable);
        super.onDestroy();
        stopVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes when the screen returns and is paused when it leaves, if the player
        // allows pausing.
        if (!videoView.isPlaying()) {
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.canPause()) {
            videoView.pause();
        }
    }

    private String launcherImageUrl;

    private void loadLaunchImage() {

        // Uses the stored launcher picture URL when it is non-empty, and the bundled default image
        // otherwise.
        launcherImageUrl = AppLauncherManager.getLauncherPic();
        if (!TextUtils.isEmpty(launcherImageUrl)) {
            ImageViewUtils.loadImage(this, splashImage, launcherImageUrl);
        } else {
            splashImage.setImageResource(R.mipmap.default_launcher);
        }
        // The image stays for 4000 ms before showVideoRunnable replaces it with the video.
        handler.postDelayed(showVideoRunnable, 4000);
    }

    private void playVideo() {

        // The listeners are set before the URI, so they are in place when preparation starts.
        // onPrepared stores the player so the voice toggle can change its volume.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVideo();
                videoView.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
                voiceToggle.setVisibility(View.GONE);
                handler.postDelayed(gotoMainRunnable, 0);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Stops the video and returns true, which marks the error as handled so VideoView
                // shows no error dialog of its own.
                stopVideo();
                return true;
            }
        });

        // Swaps the splash image for the video and its two controls.
        splashImage.setVisibility(View.GONE);
        voiceToggle.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

        try {
           // Points the view at a video resource inside this package through an android.resource
           // URI. Any exception is printed, and playback then does not start.
           String path= "android.resource://" + getPackageName()+ "/raw/2131230721";
            Uri video = Uri.parse(path);
            videoView.setVideoURI(video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from skip, completion, error and onDestroy, so it may run more than once. Exceptions
     * from stopPlayback are printed and swallowed, and mediaPlayer is cleared in every case.
     */
    private void stopVideo() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer = null;

    }

    /**
     * 请求开机动画
     */
    private void requestLauncher() {
        // Sends the request with no parameters and the normal network-error type; JSGETAppLauncher
        // handles the response.
        OkHTTP.get(null, new JSGETAppLauncher(this, NetErrorType.NETERROR_NORMAL, null));
    }

    /**
     * Starts MainActivity with both transition animations set to 0, then finishes this screen so
     * that back does not return to it.
     */
    private Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(getApplication(), MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    };

    private Runnable showVideoRunnable = new Runnable() {
        @Override
        public void run() {
            playVideo();
        }
    };

    private VideoView videoView;
    private ImageView skipView;
    private ImageView voiceToggle;
    private MediaPlayer mediaPlayer;
}
