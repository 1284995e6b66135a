package com.selratia.yjs.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.selratia.yjs.R;

import java.io.IOException;

class FeedbackSubmit$2 extends Handler {
	final FeedbackSubmit fragment;

	FeedbackSubmit$2(FeedbackSubmit fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			if (this.fragment.recordState == 1) {
				this.fragment.stopLightAnimations();
				this.fragment.recordState = 2;
				try {
					this.fragment.recordUtil.stop();
					this.fragment.recordVolume = 0.0D;
				} catch (IOException e) {
					e.printStackTrace();
					this.fragment.recordState = 0;
					this.fragment.mRecordLayout.setVisibility(8);
					return;
				}

				this.fragment.mRecordLayout.setVisibility(8);
				this.fragment.mRecord.setVisibility(8);
				this.fragment.mDisplayVoiceLayout.setVisibility(0);
				this.fragment.mDisplayVoicePlay.setImageResource(
						R.drawable.globle_player_btn_play);
				
				this.fragment.mDisplayVoiceProgressBar.setMax(
						(int) this.fragment.recordSeconds);
				this.fragment.mDisplayVoiceProgressBar.setProgress(0);
				
				this.fragment.mDisplayVoiceTime.setText(
						(int) this.fragment.recordSeconds + "″");
			}
			break;
		case 1:
			this.fragment.mRecordProgressBar.setProgress(
					(int) this.fragment.recordSeconds);
			this.fragment.mRecordTime.setText(
					(int) this.fragment.recordSeconds + "″");
			ViewGroup.LayoutParams layoutParams = this.fragment.mRecordVolume.getLayoutParams();
			if (this.fragment.recordVolume < 200.0D) {
				layoutParams.height = this.fragment.volumeStepHeight;
			} else if ((this.fragment.recordVolume > 200.0D)&& (this.fragment.recordVolume < 400.0D)) {
				layoutParams.height = (2 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 400.0D)&& (this.fragment.recordVolume < 800.0D)) {
				layoutParams.height = (3 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 800.0D)&& (this.fragment.recordVolume < 1600.0D)) {
				layoutParams.height = (4 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 1600.0D)&& (this.fragment.recordVolume < 3200.0D)) {
				layoutParams.height = (5 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 3200.0D)&& (this.fragment.recordVolume < 5000.0D)) {
				layoutParams.height = (6 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 5000.0D)&& (this.fragment.recordVolume < 7000.0D)) {
				layoutParams.height = (7 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 7000.0D)&& (this.fragment.recordVolume < 10000.0D)) {
				layoutParams.height = (8 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 10000.0D)&& (this.fragment.recordVolume < 14000.0D)) {
				layoutParams.height = (9 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 14000.0D)&& (this.fragment.recordVolume < 17000.0D)) {
				layoutParams.height = (10 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 17000.0D)&& (this.fragment.recordVolume < 20000.0D)) {
				layoutParams.height = (11 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 20000.0D)&& (this.fragment.recordVolume < 24000.0D)) {
				layoutParams.height = (12 * this.fragment.volumeStepHeight);
			} else if ((this.fragment.recordVolume > 24000.0D)&& (this.fragment.recordVolume < 28000.0D)) {
				layoutParams.height = (13 * this.fragment.volumeStepHeight);
			} else if (this.fragment.recordVolume > 28000.0D) {
				layoutParams.height = this.fragment.maxVolumeHeight;
			}
			this.fragment.mRecordVolume.setLayoutParams(layoutParams);
			break;
		default:
			break;
		}

	}
}
