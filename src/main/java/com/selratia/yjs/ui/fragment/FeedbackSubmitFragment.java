/*
 * Feedback screen where the user types text, can attach one picked image and can record a voice
 * clip of up to 60 seconds by holding a button, then replay it before submitting. A press starts
 * RecordUtil writing a fresh AMR file and a background ticker thread that adds 0.2 s every 200 ms
 * and posts to volumeHandler, which redraws the timer and volume bar on the handler's thread;
 * lightHandler staggers three pulsing lights. Release, or the 60-second cap, stops the recording
 * and shows the playback row. recordState is shared by the touch listener, the ticker thread and
 * both handlers and decides which of them still act. Submission starts from an EventBus string
 * event, so the fragment must stay registered between onCreate and onDestroy.
 */
package com.selratia.yjs.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.ImageViewUtils;
import com.app.utils.RegularHelper;
import com.app.utils.SystemHelper;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.PicassoImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTSysAdviceAdd;
import com.selratia.yjs.utils.RecordUtil;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 意见反馈界面
 */

public class FeedbackSubmitFragment extends BaseNetViewFragment {

    /**
     * Only state 1 keeps the ticker thread looping and lets the lights appear; a stop sets 2 first
     * so the thread exits at its next check, and failures or too-short takes return it to 0.
     */
    private int recordState = 0;            // 0-空闲；1-录音；2-录音完成

    private EditText feedbackEdit;
    private ImageView recordButton;
    private ImageView imageButton;

    private LinearLayout voicePlayLayout;
    private ProgressBar voicePlayProgressBar;
    private TextView voicePlayTimeText;
    private ImageView voicePlayButton;

    private RelativeLayout voiceRecordLayout;
    private TextView recordTimeText;
    private ProgressBar recordProgressBar;
    private TextView voiceRecordButton;

    private ImageView recordingLight1;
    private ImageView recordingLight2;
    private ImageView recordingLight3;
    private ImageView recordingVolumeView;

    /**
     * Written by the ticker thread each tick and read by volumeHandler message 1 to size the
     * volume bar; reset to 0 after each stop.
     */
    private double amplitude;
    /**
     * Elapsed time counted by the ticker in 0.2 s steps, not read from the recorder; drives the 60
     * s cap, the 2 s minimum and the playback bar maximum in whole seconds.
     */
    private float recordSeconds;
    private RecordUtil recordUtil;
    /**
     * Replaced on every new press and set to null on a failed or too-short take, so submitFeedback
     * attaches only a take that was stopped successfully and lasted over 2 s.
     */
    private String recordFilePath;                  // 录音文件保存路径
    /**
     * Set from the first item returned by the image picker; submitFeedback attaches it only when
     * non-empty.
     */
    private String imageFilePath;                   // 图片文件保存路径

    /**
     * At most one player is kept; each play press releases the previous one before creating a new
     * one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Decides whether a tap on the play button starts playback or stops it.
     */
    private boolean isPlayingVoice;
    private Animation recordingLight1Animation;
    private Animation recordingLight2Animation;
    private Animation recordingLight3Animation;

    /**
     * Pixel sizes computed once in initDimens and used by volumeHandler to size the volume bar.
     */
    private int volumeHeightStep;
    private int maxVolumeHeight;
    /**
     * Playback position in whole seconds, kept in the same units as the playback progress bar.
     */
    private int playPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initDimens() {
        super.initDimens();
        // The dp value is converted to pixels and truncated: at density 2.0 this gives 9 px, at
        // density 1.5 it gives 6.75, stored as 6.
        volumeHeightStep = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources().getDisplayMetrics());
        // At density 2.0 this is 130 px, the height used for any amplitude above 28000.
        maxVolumeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65.0f, getResources().getDisplayMetrics());
    }

    @Override
    protected void loadData() {
        showContentView();
        // Request code 5 must match the @PermissionGrant(5) method and the proxy's case 5;
        // recording itself still checks the permission on every touch.
        MPermissions.requestPermissions(this, 5, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handing the result to MPermissions lets it call the matching annotated method through
        // the generated proxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(value = 5)
    public void onRecordPermissionGranted() {
    }

    @Override
    protected View createContentView(ViewGroup container) {
        // Inflated with attachToRoot false, so the returned view is added to the container by the
        // caller.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_feedback, container, false);

        feedbackEdit = (EditText) rootView.findViewById(R.id.feedback_edit);
        recordButton = (ImageView) rootView.findViewById(R.id.feedback_record);
        imageButton = (ImageView) rootView.findViewById(R.id.feedback_Image);

        voiceRecordButton = (TextView) rootView.findViewById(R.id.voice_record_btn);
        voiceRecordLayout = (RelativeLayout) rootView.findViewById(R.id.voice_record_layout);

        recordingVolumeView = (ImageView) rootView.findViewById(R.id.voice_recording_volume);
        recordingLight1 = (ImageView) rootView.findViewById(R.id.voice_recordinglight_1);
        recordingLight2 = (ImageView) rootView.findViewById(R.id.voice_recordinglight_2);
        recordingLight3 = (ImageView) rootView.findViewById(R.id.voice_recordinglight_3);

        recordTimeText = (TextView) rootView.findViewById(R.id.voice_record_time);
        recordProgressBar = (ProgressBar) rootView.findViewById(R.id.voice_record_progressbar);

        voicePlayLayout = (LinearLayout) rootView.findViewById(R.id.voice_display_voice_layout);
        voicePlayButton = (ImageView) rootView.findViewById(R.id.voice_display_voice_play);
        voicePlayProgressBar = (ProgressBar) rootView.findViewById(R.id.voice_display_voice_progressbar);
        voicePlayTimeText = (TextView) rootView.findViewById(R.id.voice_display_voice_time);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is a shared instance, so it is configured again on every tap: single
                // selection, camera allowed, no cropping.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
                imagePicker.setShowCamera(true);  //显示拍照按钮
                imagePicker.setCrop(false);        //不裁剪
                imagePicker.setMultiMode(false);

                Intent intent = new Intent(v.getContext(), ImageGridActivity.class);
                // Request code 101 must match the check in onActivityResult, or the picked image
                // is ignored.
                startActivityForResult(intent, 101);  //启动图片选择
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the recording panel; recording starts when voiceRecordButton is
                // touched.
                voiceRecordLayout.setVisibility(View.VISIBLE);
            }
        });

        voiceRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel's background dismisses it.
                voiceRecordLayout.setVisibility(View.GONE);
            }
        });

        bindRecordEvents();

        return rootView;
    }

    private void bindRecordEvents() {
        voiceRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Checked on every touch event; without the permission a toast is shown and
                // nothing is recorded.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ToastHelp.showToast(getActivity(), "请设置本地录音权限！");
                } else {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Ignores a second press while recording; a finished take (state 2) is
                            // replaced by the new one.
                            if (recordState != 1) {
                                startRecordingLights();
                                recordState = 1;

                                // A random UUID gives each take its own file in recordDir.
                                recordFilePath = recordDir + UUID.randomUUID().toString() + ".amr";
                                recordUtil = new RecordUtil(recordFilePath);
                                try {
                                    recordUtil.startRecording();
                                } catch (IOException e) {
                                    ToastHelp.showToast(getContext(), "SD卡不存在或文件无法创建");
                                    recordState = 0;
                                    recordFilePath = null;
                                    stopRecordingLights();
                                    break;
                                }

                                // Ticker thread: each 200 ms it adds 0.2 s, samples amplitude and
                                // posts message 1; at 60 s (300 ticks) it posts message 0 so the
                                // stop runs on the handler's thread, and it exits as soon as
                                // recordState leaves 1.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordSeconds = 0.0f;
                                        while (recordState == 1) {
                                            if (recordSeconds >= 60.0f) {
                                                volumeHandler.sendEmptyMessage(0);
                                                break;
                                            } else {
                                                try {
                                                    Thread.sleep(200);
                                                    recordSeconds += 0.2;
                                                    // The state is checked again because a release may
                                                    // have stopped the recorder during the sleep.
                                                    if (recordState == 1) {
                                                        amplitude = recordUtil.getAmplitude();
                                                        volumeHandler.sendEmptyMessage(1);
                                                    }
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }).start();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // The panel is hidden on every release, even when nothing was
                            // recording.
                            voiceRecordLayout.setVisibility(View.INVISIBLE);

                            // If the 60-second cap already stopped the take, the state is 2 and
                            // this block is skipped.
                            if (recordState == 1) {
                                stopRecordingLights();
                                // State changes before the recorder stops, so the ticker stops
                                // sampling amplitude from it.
                                recordState = 2;
                                try {
                                    recordUtil.stopRecording();
                                    amplitude = 0;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    recordState = 0;
                                    recordFilePath = null;
                                    break;
                                }

                                // Takes of 2.0 s or less (about 10 ticks) are discarded: a release
                                // after 1.8 s leaves recordSeconds at 1.8, so the path is cleared
                                // and no clip is submitted.
                                if (recordSeconds <= 2.0f) {
                                    Toast.makeText(getActivity(), "录音时间过短", Toast.LENGTH_SHORT).show();
                                    recordState = 0;
                                    recordFilePath = null;
                                    recordSeconds = 0.0f;
                                    recordTimeText.setText("0″");
                                    recordProgressBar.setProgress(0);

                                    // The volume bar collapses to zero height until the next take
                                    // redraws it.
                                    ViewGroup.LayoutParams layoutParams = recordingVolumeView.getLayoutParams();
                                    layoutParams.height = 0;
                                    recordingVolumeView.setLayoutParams(layoutParams);
                                } else {
                                    recordProgressBar.setProgress(0);
                                    voicePlayLayout.setVisibility(View.VISIBLE);
                                    voicePlayButton.setImageResource(R.mipmap.globle_player_btn_play);
                                    // The playback bar and label use whole seconds: a 7.8 s take
                                    // gives a maximum of 7 and the label 7″.
                                    voicePlayProgressBar.setMax((int) recordSeconds);
                                    voicePlayProgressBar.setProgress(0);
                                    voicePlayTimeText.setText((int) recordSeconds + "″");
                                }
                            }
                            break;
                    }

                }
                // Returning false leaves the event to the view's own touch handling as well.
                return false;
            }
        });

        voicePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting playback: the previous player is released, and the new one is prepared
                // synchronously on the most recent recording file before it starts.
                if (!isPlayingVoice) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(recordFilePath);//音频文件路径
                        mediaPlayer.prepare();
                        mediaPlayer.start();

                        voicePlayProgressBar.setMax((int) recordSeconds);
                        playPosition = 0;
                        // The captured player lets the polling runnable stop once a newer player
                        // replaces it or playback ends.
                        final MediaPlayer player = mediaPlayer;
                        voicePlayProgressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                // Polls every 200 ms and converts milliseconds to whole seconds:
                                // 3450 ms shows as 3.
                                if (player == mediaPlayer && player.isPlaying()) {
                                    playPosition = player.getCurrentPosition() / 1000;
                                    voicePlayProgressBar.setProgress(playPosition);
                                    voicePlayProgressBar.postDelayed(this, 200);
                                }
                            }
                        });

                        isPlayingVoice = true;
                        voicePlayButton.setImageResource(R.mipmap.globle_player_btn_stop);

                        // On natural completion the button and progress reset, so the next tap
                        // plays from the start with a new player.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                mediaPlayer.stop();

                                isPlayingVoice = false;
                                voicePlayButton.setImageResource(R.mipmap.globle_player_btn_play);

                                playPosition = 0;
                                voicePlayProgressBar.setProgress(playPosition);
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Stopping: the player is stopped if still running, and the UI is reset either
                    // way; the player itself is released only by the next play press.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            isPlayingVoice = false;
                            mediaPlayer.stop();
                            voicePlayButton.setImageResource(R.mipmap.globle_player_btn_play);
                            playPosition = 0;
                            voicePlayProgressBar.setProgress(playPosition);
                        } else {
                            isPlayingVoice = false;
                            voicePlayButton.setImageResource(R.mipmap.globle_player_btn_play);
                            playPosition = 0;
                            voicePlayProgressBar.setProgress(playPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * Messages 0–2 each start one light's animation only while recordState is 1; message 3 cancels
     * and hides each light whose animation has been created.
     */
    Handler lightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Example: releasing after 1.5 s shows lights 1 and 2; message 2 arrives at 2
                    // s, finds the state is no longer 1 and shows nothing.
                    if (recordState == 1) {
                        recordingLight1.setVisibility(View.VISIBLE);
                        recordingLight1Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_anim);
                        recordingLight1.setAnimation(recordingLight1Animation);
                        recordingLight1Animation.startNow();
                    }
                    break;
                case 1:
                    if (recordState == 1) {
                        recordingLight2.setVisibility(View.VISIBLE);
                        recordingLight2Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_anim);
                        recordingLight2.setAnimation(recordingLight2Animation);
                        recordingLight2Animation.startNow();
                    }
                    break;
                case 2:
                    if (recordState == 1) {
                        recordingLight3.setVisibility(View.VISIBLE);
                        recordingLight3Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_anim);
                        recordingLight3.setAnimation(recordingLight3Animation);
                        recordingLight3Animation.startNow();
                    }
                    break;
                case 3:
                    // The animation fields stay null until a light first starts, so message 3
                    // skips lights that were never shown.
                    if (recordingLight1Animation != null) {
                        recordingLight1.clearAnimation();
                        recordingLight1Animation.cancel();
                        recordingLight1.setVisibility(View.GONE);
                    }
                    if (recordingLight2Animation != null) {
                        recordingLight2.clearAnimation();
                        recordingLight2Animation.cancel();
                        recordingLight2.setVisibility(View.GONE);
                    }
                    if (recordingLight3Animation != null) {
                        recordingLight3.clearAnimation();
                        recordingLight3Animation.cancel();
                        recordingLight3.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void startRecordingLights() {
        // The three lights come on 1 second apart from the press.
        lightHandler.sendEmptyMessageDelayed(0, 0);
        lightHandler.sendEmptyMessageDelayed(1, 1000);
        lightHandler.sendEmptyMessageDelayed(2, 2000);
    }

    private void stopRecordingLights() {
        // Delayed start messages still queued are left to fail their recordState check rather than
        // being removed.
        lightHandler.sendEmptyMessage(3);
    }

    /**
     * Receives the ticker thread's messages so that views are changed on the handler's thread: 0
     * is the 60-second cap, 1 is a per-tick update.
     */
    Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // If the user already released the button, the touch listener has stopped the
                    // take and this does nothing.
                    if (recordState == 1) {
                        stopRecordingLights();
                        recordState = 2;
                        try {
                            recordUtil.stopRecording();
                            amplitude = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                            recordState = 0;
                            recordFilePath = null;
                            voiceRecordLayout.setVisibility(View.GONE);
                            break;
                        }

                        voiceRecordLayout.setVisibility(View.GONE);
                        // Unlike the release path, the cap also hides the record button itself.
                        voiceRecordButton.setVisibility(View.GONE);

                        voicePlayLayout.setVisibility(View.VISIBLE);
                        voicePlayButton.setImageResource(R.mipmap.globle_player_btn_play);
                        voicePlayProgressBar.setMax((int) recordSeconds);
                        voicePlayProgressBar.setProgress(0);
                        voicePlayTimeText.setText((int) recordSeconds + "″");
                    }
                    break;
                case 1:
                    // Progress and label show whole seconds, truncated from recordSeconds.
                    recordProgressBar.setProgress((int) recordSeconds);
                    recordTimeText.setText((int) recordSeconds + "″");

                    ViewGroup.LayoutParams layoutParams = recordingVolumeView.getLayoutParams();

                    // Amplitude is mapped to 1–13 steps of volumeHeightStep, or the full height
                    // above 28000: an amplitude of 500 falls in 400–800, giving 3 steps, which is
                    // 27 px at density 2.0.
                    if (amplitude < 200) {
                        layoutParams.height = volumeHeightStep;
                    } else if (amplitude > 200 && amplitude < 400) {
                        layoutParams.height = volumeHeightStep * 2;
                    } else if (amplitude > 400 && amplitude < 800) {
                        layoutParams.height = volumeHeightStep * 3;
                    } else if (amplitude > 800 && amplitude < 1600) {
                        layoutParams.height = volumeHeightStep * 4;
                    } else if (amplitude > 1600 && amplitude < 3200) {
                        layoutParams.height = volumeHeightStep * 5;
                    } else if (amplitude > 3200 && amplitude < 5000) {
                        layoutParams.height = volumeHeightStep * 6;
                    } else if (amplitude > 5000 && amplitude < 7000) {
                        layoutParams.height = volumeHeightStep * 7;
                    } else if (amplitude > 7000 && amplitude < 10000) {
                        layoutParams.height = volumeHeightStep * 8;
                    } else if (amplitude > 10000 && amplitude < 14000) {
                        layoutParams.height = volumeHeightStep * 9;
                    } else if (amplitude > 14000 && amplitude < 17000) {
                        layoutParams.height = volumeHeightStep * 10;
                    } else if (amplitude > 17000 && amplitude < 20000) {
                        layoutParams.height = volumeHeightStep * 11;
                    } else if (amplitude > 20000 && amplitude < 24000) {
                        layoutParams.height = volumeHeightStep * 12;
                    } else if (amplitude > 24000 && amplitude < 28000) {
                        layoutParams.height = volumeHeightStep * 13;
                    } else if (amplitude > 28000) {
                        layoutParams.height = maxVolumeHeight;
                    }

                    recordingVolumeView.setLayoutParams(layoutParams);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                imageFilePath =  images.get(0).path;
                ImageViewUtils.loadImage(getContext(), imageButton, "file://" + imageFilePath);
            }
        }
    }

    /**
     * Sends the text plus any attached image and voice file as multipart form fields, with the
     * user's token in a header; the response is handled by the JSPOSTSysAdviceAdd callback.
     */
    private void submitFeedback(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastHelp.showToast(getContext(), "请输入反馈信息");
        } else {
            final HttpParams params = new HttpParams();
            params.put("advice", content);
            if (!TextUtils.isEmpty(imageFilePath)) {
                params.put("image", new File(imageFilePath));
            }
            if (!TextUtils.isEmpty(recordFilePath)) {
                params.put("sound", new File(recordFilePath));
            }
            final HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
            OkHTTP.postSysAdviceAdd(params, headers, new JSPOSTSysAdviceAdd(getContext(), null, this, null));
        }
    }

    /**
     * EventBus delivers every posted String here; only the feedback-commit action is handled, and
     * text that is blank after removeBlank is rejected while the unstripped text is what gets
     * sent.
     */
    public void onEvent(String message) {
        if ("com.selratia.yjs.action.feedback.commit".equals(message)) {
            if ("".equals(RegularHelper.removeBlank(feedbackEdit.getText().toString()))) {
                ToastHelp.showToast(getContext(), "内容不能为空");
            } else {
                SystemHelper.hideSoftInput(getActivity());
                submitFeedback(feedbackEdit.getText().toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Computed once when the class loads and ending in a separator, so a file name is appended
     * directly, giving the external storage path followed by usx/Record/ and then the UUID with
     * .amr.
     */
    private static final String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "usx/Record/";
}
