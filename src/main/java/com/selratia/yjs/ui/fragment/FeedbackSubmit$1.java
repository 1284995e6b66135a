package com.selratia.yjs.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

import com.selratia.yjs.R;

class FeedbackSubmit$1 extends Handler {
	final FeedbackSubmit fragment;

	FeedbackSubmit$1(FeedbackSubmit fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			if (this.fragment.recordState == 1) {
				this.fragment.mRecordLight_1.setVisibility(0);
				this.fragment.lightAnim1 = AnimationUtils.loadAnimation(
						this.fragment.getActivity(), R.anim.voice_anim);
				this.fragment.mRecordLight_1.setAnimation(
						this.fragment.lightAnim1);
				this.fragment.lightAnim1.startNow();
			}
			break;
		case 1:
			if (this.fragment.recordState == 1) {
				this.fragment.mRecordLight_2.setVisibility(0);
				this.fragment.lightAnim2 = AnimationUtils.loadAnimation(
						this.fragment.getActivity(), R.anim.voice_anim);
				this.fragment.mRecordLight_2.setAnimation(
						this.fragment.lightAnim2);
				this.fragment.lightAnim2.startNow();
			}
			break;
		case 2:
			if (this.fragment.recordState == 1) {
				this.fragment.mRecordLight_3.setVisibility(0);
				this.fragment.lightAnim3 = AnimationUtils.loadAnimation(
						this.fragment.getActivity(), R.anim.voice_anim);
				this.fragment.mRecordLight_3.setAnimation(
						this.fragment.lightAnim3);
				this.fragment.lightAnim3.startNow();
			}
			break;
		case 3:
			if (this.fragment.lightAnim1 != null) {
				this.fragment.mRecordLight_1.clearAnimation();
				this.fragment.lightAnim1.cancel();
				this.fragment.mRecordLight_1.setVisibility(8);
			}
			if (this.fragment.lightAnim2 != null) {
				this.fragment.mRecordLight_2.clearAnimation();
				this.fragment.lightAnim2.cancel();
				this.fragment.mRecordLight_2.setVisibility(8);
			}
			if (this.fragment.lightAnim3 != null) {
				this.fragment.mRecordLight_3.clearAnimation();
				this.fragment.lightAnim3.cancel();
				this.fragment.mRecordLight_3.setVisibility(8);
			}
			break;
		default:
			break;
		}
	}
}
