package com.selratia.yjs.ui.fragment;

class FeedbackSubmit$3$1 implements Runnable {
	final FeedbackSubmit fragment;

	FeedbackSubmit$3$1(FeedbackSubmit fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.recordSeconds = 0;
		while (this.fragment.recordState == 1) {
			// 达到最长录音时间，通知结束录音
			if (this.fragment.recordSeconds >= 60.0F) {
				this.fragment.recordHandler.sendEmptyMessage(0);
				break;
			}
			try {
				Thread.sleep(200L);
				FeedbackSubmit submit = this.fragment;
				submit.recordSeconds = (float) (submit.recordSeconds + 0.2D);
				if (this.fragment.recordState == 1) {
					this.fragment.recordVolume = this.fragment.recordUtil.getAmplitude();
					this.fragment.recordHandler.sendEmptyMessage(1);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
