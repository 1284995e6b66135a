/*
 * Drives voice recording for the feedback fragment from touch events: pressing starts a RecordUtil
 * writing a new .amr file plus a worker thread, and releasing stops it. The state lives on the
 * fragment: recordState is 1 while recording, 2 once stopped, and 0 after a failure or a rejected
 * take. recordSeconds, recordVolume, recordTens and newSecondInterval are also fragment fields,
 * and the touch handler and the worker thread both read and write them. The worker samples
 * amplitude, rolls elapsed time into whole seconds, and posts the timer, progress and volume-bar
 * updates to the UI thread. When recording ends, the record panel is hidden and the playback panel
 * is shown with the length in seconds.
 */
package com.selratia.yjs.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selratia.yjs.R;
import com.app.utils.DipPxUtil;
import com.selratia.yjs.utils.RecordUtil;

import java.io.IOException;
import java.util.UUID;

class RecordTouchListener implements View.OnTouchListener {
    final FeedbackSubmit fragment;

    RecordTouchListener(FeedbackSubmit fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are handled; any other action falls through unchanged,
        // and the method returns false in every case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN while the state is already 1 is ignored, so a second recorder and worker
                // are not started on top of a running one.
                if (fragment.recordState != 1) {
                    fragment.startLightAnimations();
                    fragment.recordState = 1;
                    // The UUID name is appended directly to recordDir, so recordDir must already
                    // end with a path separator; the result is <recordDir><uuid>.amr.
                    fragment.soundPath = new StringBuilder(String.valueOf(FeedbackSubmit.recordDir)).append(UUID.randomUUID().toString()).append(".amr").toString();
                    fragment.recordUtil = new RecordUtil(fragment.soundPath);
                    // If the recorder cannot start, a fixed error toast is shown, the animations
                    // stop and the state goes back to 0 before the worker thread is ever started.
                    try {
                        fragment.recordUtil.start();
                    } catch (IOException e) {
                        fragment.showToast("SD\u5361\u4e0d\u5b58\u5728\u6216\u6587\u4ef6\u65e0\u6cd5\u521b\u5efa");
                        fragment.stopLightAnimations();
                        fragment.recordState = 0;
                        break;
                    }
                    // Samples the volume and advances the timer until recording stops or the time limit is reached
                    new Thread(new Runnable() {
                        public void run() {
                            int volume;
                            // Number of amplitude readings taken in the current one-second window;
                            // the volume sum is averaged over it.
                            int samples = 0;
                            // Time of the previous loop pass; the difference from it gives each
                            // pass's duration.
                            long lastPass = System.currentTimeMillis();
                            do {
                                try {
                                    Thread.sleep(0);
                                    // The loop returns as soon as recordState leaves 1, which is
                                    // how ACTION_UP stops this thread; in that case the thread
                                    // touches no views.
                                    if (fragment.recordState == 1) {
                                        // Scales the raw amplitude down by 5600 and truncates to
                                        // an int, e.g. an amplitude of 28000 gives level 5; the
                                        // levels are summed over the second.
                                        volume = (int) (fragment.recordUtil.getAmplitude() / 5600.0d);
                                        fragment.recordVolume += (double) volume;
                                        samples++;
                                        // newSecondInterval holds the previous pass's duration in
                                        // seconds, so recordTens accumulates elapsed time, and one
                                        // whole second is counted once it reaches 1.0.
                                        fragment.recordTens += fragment.newSecondInterval;
                                        if (fragment.recordTens >= 1.0d) {
                                            fragment.recordSeconds += 1.0f;
                                            // Averages the summed levels over this second's
                                            // samples and rounds down, e.g. a sum of 40 over 8
                                            // samples gives 5.0.
                                            fragment.recordVolume = Math.floor(fragment.recordVolume / samples);
                                            // Copied into finals so the posted Runnable keeps this
                                            // second's values after the fields are reset below.
                                            final int seconds = (int) fragment.recordSeconds;
                                            // The pixel size of 45dp divided by 45 gives pixels
                                            // per dp, times the level: on a 2x screen, 90 / 45 * 5
                                            // = 10 px for level 5.
                                            final int height = (int) ((((double) DipPxUtil.dip2px(fragment.getActivity(), 45.0f)) / 45.0d) * fragment.recordVolume);
                                            // This runs on the worker thread, so the view changes
                                            // are posted to the UI thread through mRecordTime.
                                            fragment.mRecordTime.post(new Runnable() {
                                                public void run() {
                                                    fragment.mRecordTime.setText(new StringBuilder(String.valueOf(seconds)).append("\u2033").toString());
                                                    fragment.mRecordProgressBar.setProgress(seconds);
                                                    ViewGroup.LayoutParams voice = fragment.mRecordVolume.getLayoutParams();
                                                    voice.height = height;
                                                    fragment.mRecordVolume.setLayoutParams(voice);
                                                }
                                            });
                                            // Starts the next window from zero, so any elapsed
                                            // time past 1.0 is dropped, and clears the volume sum
                                            // and sample count.
                                            fragment.recordTens = 0.0d;
                                            fragment.newSecondInterval = 0.0d;
                                            fragment.recordVolume = 0.0d;
                                            samples = 0;
                                        }
                                        long now = System.currentTimeMillis();
                                        // Measures this pass so that the next pass can add it to
                                        // recordTens.
                                        fragment.newSecondInterval = (double) (now - lastPass) / 1000.0d;
                                        lastPass = now;
                                        continue;
                                    } else {
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } while (fragment.recordSeconds != 61.0f);
                            // State 2 is set before stopping, so a later ACTION_UP, which checks
                            // for state 1, does nothing.
                            fragment.newSecondInterval = 0.0d;
                            fragment.recordState = 2;
                            try {
                                fragment.recordUtil.stop();
                                fragment.recordVolume = 0.0d;
                            } catch (IOException e2) {
                                e2.printStackTrace();
                                fragment.mRecordTime.post(new Runnable() {
                                    public void run() {
                                        discardRecording();
                                    }
                                });
                                return;
                            }
                            // Shows the playback panel with the final length, the same as the
                            // ACTION_UP path, but posted from this thread.
                            final int seconds = (int) fragment.recordSeconds;
                            fragment.mRecordTime.post(new Runnable() {
                                public void run() {
                                    fragment.mRecordLayout.setVisibility(View.INVISIBLE);
                                    fragment.mDisplayVoiceLayout.setVisibility(View.VISIBLE);
                                    fragment.mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
                                    fragment.mDisplayVoiceProgressBar.setMax(seconds);
                                    fragment.mDisplayVoiceProgressBar.setProgress(0);
                                    fragment.mDisplayVoiceTime.setText(new StringBuilder(String.valueOf(seconds)).append("\u2033").toString());
                                }
                            });
                        }
                    }).start();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Acts only while recording; if the worker already hit the time limit, the state
                // is 2 and the release is ignored.
                if (fragment.recordState == 1) {
                    fragment.stopLightAnimations();
                    // Setting state 2 also makes the worker thread's loop return on its next pass.
                    fragment.recordState = 2;
                    ViewGroup.LayoutParams volume;
                    try {
                        fragment.recordUtil.stop();
                        fragment.recordVolume = 0.0d;
                    } catch (IOException e) {
                        e.printStackTrace();
                        discardRecording();
                        break;
                    }
                    // A take of 2 counted seconds or fewer is rejected: the state, the counter,
                    // the timer text, the progress bar and the volume bar are reset, so the next
                    // press starts fresh.
                    if (fragment.recordSeconds <= 2.0f) {
                        Toast.makeText(fragment.getActivity(), "\u5f55\u97f3\u65f6\u95f4\u8fc7\u77ed", Toast.LENGTH_SHORT).show();
                        fragment.recordState = 0;
                        fragment.recordSeconds = 0.0f;
                        fragment.mRecordTime.setText("0\u2033");
                        fragment.mRecordProgressBar.setProgress(0);
                        volume = fragment.mRecordVolume.getLayoutParams();
                        volume.height = 0;
                        fragment.mRecordVolume.setLayoutParams(volume);
                        break;
                    }
                    // Keeps state 2 and switches to the playback panel, whose progress bar maximum
                    // is the whole seconds recorded.
                    fragment.mRecordProgressBar.setProgress(0);
                    fragment.mRecordLayout.setVisibility(View.INVISIBLE);
                    fragment.mDisplayVoiceLayout.setVisibility(View.VISIBLE);
                    fragment.mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
                    fragment.mDisplayVoiceProgressBar.setMax((int) fragment.recordSeconds);
                    fragment.mDisplayVoiceProgressBar.setProgress(0);
                    fragment.mDisplayVoiceTime.setText(new StringBuilder(String.valueOf((int) fragment.recordSeconds)).append("\u2033").toString());
                    break;
                }
                break;
        }
        return false;
    }

    /**
     * Returns the fragment to state 0 and clears the timer text, the progress bar and the volume
     * bar; it changes views, so it must run on the UI thread.
     */
    private void discardRecording() {
        fragment.recordState = 0;
        fragment.recordSeconds = 0.0f;
        fragment.mRecordTime.setText("0\u2033");
        fragment.mRecordProgressBar.setProgress(0);
        ViewGroup.LayoutParams volume = fragment.mRecordVolume.getLayoutParams();
        volume.height = 0;
        fragment.mRecordVolume.setLayoutParams(volume);
    }
}
