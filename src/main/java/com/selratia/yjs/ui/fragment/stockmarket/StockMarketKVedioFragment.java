/*
 * Plays one short video behind a cover image and a play button, using the cover and video URLs
 * from newInstance. createView wires the VideoView, loads the cover, and asks for confirmation
 * before playing off Wi-Fi. startPlayback hides the cover and the button and clears resumePending.
 * pausePlayback sets resumePending, but only if the video was playing. When the video finishes,
 * the button and cover appear again. Hiding the fragment or onPause pauses playback. Resuming
 * happens only when onHiddenChanged shows the fragment again with a pause pending. Rotation
 * resizes the video and the cover to a 16:9 box as wide as the screen.
 */
package com.selratia.yjs.ui.fragment.stockmarket;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.app.base.fragment.BaseFragment;
import com.app.utils.ImageViewUtils;
import com.app.utils.NetworkUtil;
import com.app.utils.SystemHelper;
import com.selratia.yjs.R;
import com.selratia.yjs.help.DialogHelp;

/**
 * 股市 短视频
 */
public class StockMarketKVedioFragment extends BaseFragment {

    /**
     * All views are found once in createView. The lifecycle callbacks below use them without null
     * checks, except releasePlayer.
     */
    private View rootView;
    private ImageButton playButton;
    private ImageView coverImage;
    private VideoView videoView;

    // 封面与视频地址
    private String coverUrl;
    private String videoUrl;
    // 播放中被暂停,待恢复播放
    private boolean resumePending = false;

    public static StockMarketKVedioFragment newInstance(String coverUrl, String videoUrl) {
        StockMarketKVedioFragment fragment = new StockMarketKVedioFragment();
        Bundle args = new Bundle();
        args.putString("coverUrl", coverUrl);
        args.putString("videoUrl", videoUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        coverUrl = arguments.getString("coverUrl");
        videoUrl = arguments.getString("videoUrl");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The layout root must be a PercentRelativeLayout, or this cast fails.
        rootView = (PercentRelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_stock_video, container, false);
        playButton = (ImageButton) rootView.findViewById(R.id.btn_play);
        coverImage = (ImageView) rootView.findViewById(R.id.img_cover);
        videoView = (VideoView) rootView.findViewById(R.id.video);
        //设置视频控制器
        videoView.setMediaController(new MediaController(getContext()));
        // The URI is set before any play request, so startPlayback only has to call start.
        videoView.setVideoURI(Uri.parse(videoUrl));
        // After the video ends, the button and cover come back so the user can play it again.
        // resumePending is not changed here.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
            }
        });
        ImageViewUtils.loadImage(getContext(), coverImage, coverUrl);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // On Wi-Fi, playback starts at once. Otherwise a confirm dialog asks first, and
                // cancelling it has no listener, so the video stays stopped.
                if (NetworkUtil.isWifiConnected(v.getContext())) {
                    startPlayback();
                } else {
                    DialogHelp.showConfirm(v.getContext(), "是否在移动网络下播放?", android.R.string.ok, android.R.string.cancel, new DialogHelp.OnDialogPositiveClickListener() {
                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            startPlayback();
                        }
                    }, null);
                }
            }
        });
        return rootView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both the video and the cover get the screen width and 9/16 of that width as height. For
        // example, a width of 1080 gives 1080 × 9 / 16 = 607.5, which the cast cuts to 607.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            View parent = (View) coverImage.getParent().getParent();
            PercentRelativeLayout.LayoutParams vpLayoutParams = new PercentRelativeLayout.LayoutParams(SystemHelper.getScreenWidth(getContext()), (int) (SystemHelper.getScreenWidth(getContext()) * 9f / 16f));
            vpLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(vpLayoutParams);

            PercentRelativeLayout.LayoutParams ivLayoutParams = new PercentRelativeLayout.LayoutParams(SystemHelper.getScreenWidth(getContext()), (int) (SystemHelper.getScreenWidth(getContext()) * 9f / 16f));
            ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            coverImage.setLayoutParams(ivLayoutParams);

            // Asks the play button to lay itself out again after its sibling views changed size.
            playButton.requestLayout();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Same sizing as in portrait. Here the width that SystemHelper reports is used again
            // to compute the 16:9 height.
            PercentRelativeLayout.LayoutParams vpLayoutParams = new PercentRelativeLayout.LayoutParams(SystemHelper.getScreenWidth(getContext()), (int) (SystemHelper.getScreenWidth(getContext()) * 9f / 16f));
            vpLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(vpLayoutParams);

            PercentRelativeLayout.LayoutParams ivLayoutParams = new PercentRelativeLayout.LayoutParams(SystemHelper.getScreenWidth(getContext()), (int) (SystemHelper.getScreenWidth(getContext()) * 9f / 16f));
            ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            coverImage.setLayoutParams(ivLayoutParams);

            playButton.requestLayout();


        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //隐藏时暂停视频播放
            pausePlayback();
        } else {
            // Playback restarts only if an earlier pause stopped a video that was playing. A video
            // that was never started, or that had finished, stays stopped.
            if (resumePending) {
                startPlayback();
            }
        }
    }

    private void startPlayback() {
        // The cover is hidden here too, because pausePlayback leaves it hidden and only shows the
        // button.
        playButton.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        videoView.start();
        resumePending = false;
    }

    private void pausePlayback() {
        // The check means that pausing an idle or finished video does not mark it for resumption.
        if (videoView.isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
            videoView.pause();
            resumePending = true;
        }
    }

    private void releasePlayer() {
        // The null check covers a fragment destroyed before createView ran. stopPlayback runs only
        // while the video is playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here sets resumePending. The fragment resumes only through onHiddenChanged, not
        // through onResume.
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
