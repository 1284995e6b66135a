package com.selratia.yjs.ui.fragment;

import com.selratia.yjs.utils.ClipPhoto;

class FeedbackSubmit$10 implements ClipPhoto.ClipPhotoListener {
	final FeedbackSubmit fragment;

	FeedbackSubmit$10(FeedbackSubmit fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPhotoClipped(String path) {
		this.fragment.showImage(path);
		this.fragment.imagePopup.dismiss();
	}
}
