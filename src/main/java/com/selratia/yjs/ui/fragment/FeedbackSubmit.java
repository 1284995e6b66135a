/*
 * A feedback screen that collects text, an optional image and an optional voice clip, then uploads
 * them in one request. A press-and-hold touch on the record button starts an AMR recording and a
 * background timer thread. That thread samples elapsed time and amplitude and posts messages to
 * RecordHandler, which redraws the volume bar on the UI thread and finishes the recording. The
 * field recordState moves from idle to recording to stopped and gates recording, playback and the
 * indicator-light messages. Submission starts from an EventBus string event; the image path
 * travels in feedback_Image's tag and the audio path in soundPath.
 */
package com.selratia.yjs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.view.ShapeBackgroundHelper;
import com.selratia.yjs.utils.ClipPhoto;
import com.selratia.yjs.utils.RecordUtil;
import com.app.utils.RegularHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

/************************************
 * 意见反馈
 **************************************
 */
public class FeedbackSubmit extends BaseFragment {
	
	@InjectView(R.id.voice_display_voice_progressbar)
	ProgressBar mDisplayVoiceProgressBar;
	@InjectView(R.id.voice_record_progressbar)
	ProgressBar mRecordProgressBar;
	@InjectView(R.id.voice_recordinglight_3)
	ImageView mRecordLight_3;
	@InjectView(R.id.voice_recordinglight_2)
	ImageView mRecordLight_2;
	@InjectView(R.id.voice_recordinglight_1)
	ImageView mRecordLight_1;
	@InjectView(R.id.voice_recording_volume)
	ImageView mRecordVolume;
	@InjectView(R.id.voice_display_voice_time)
	TextView mDisplayVoiceTime;
	@InjectView(R.id.voice_display_voice_layout)
	LinearLayout mDisplayVoiceLayout;
	@InjectView(R.id.voice_display_voice_play)
	ImageView mDisplayVoicePlay;
	@InjectView(R.id.voice_record_time)
	TextView mRecordTime;
	@InjectView(R.id.voice_record_layout)
	RelativeLayout mRecordLayout;
	@InjectView(R.id.voice_record_btn)
	TextView mRecord;
	@InjectView(R.id.feedback_edit)
	EditText feedback_edit;
	@InjectView(R.id.feedback_Image)			   //ImageView图片选择
	ImageView feedback_Image;
	@InjectView(R.id.feedback_record)
	ImageView feedback_record;
	
	/**
	 * Computed once when the class loads, from the external storage root; each recording gets a
	 * new file name in this folder.
	 */
	static final String recordDir=Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "usx/Record/";
	/**
	 * The timer thread ends the recording itself once recordSeconds reaches this value.
	 */
	private static final int MAX_RECORD_SECONDS = 60;
	private static final int STATE_IDLE = 0;
	private static final int STATE_RECORDING = 1;
	private static final int STATE_STOPPED = 2;
	/**
	 * STATE_DONE is the same value as STATE_STOPPED, so a press after a finished recording takes
	 * the toast branch in the touch listener instead of recording again.
	 */
	private static final int STATE_DONE = STATE_STOPPED;
	// 提交请求的标识
	private static final byte REQUEST_SUBMIT = -1;
	
	
	private View rootView;
	Animation lightAnim1, lightAnim2, lightAnim3;
	PopupWindow imagePopup;
	ClipPhoto clipPhoto;
	RecordUtil recordUtil;
	MediaPlayer mediaPlayer;
	/**
	 * Read and written both by the UI thread and by the RecordTimer thread; the timer loop runs
	 * only while this equals STATE_RECORDING.
	 */
	int recordState = STATE_IDLE; // 默认-等待
	/**
	 * Both heights are in pixels, converted from dp in initStyles; RecordHandler sets the volume
	 * bar to a multiple of the step or to the maximum.
	 */
	int volumeStepHeight;
	int maxVolumeHeight;
	
	private TextView imageDeleteView;
	
	/**
	 * Latest amplitude from recordUtil, written by the timer thread every 200 ms and read by
	 * RecordHandler to size the volume bar.
	 */
	double recordVolume;
	String soundPath;
	
	boolean unusedFlag;
	int unusedCount;
	/**
	 * Elapsed recording time in seconds, in 0.2 s steps; checked on release to reject clips under
	 * one second.
	 */
	float recordSeconds;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		
		// Must run before initStyles and bindListeners, because both use the bound views.
		ButterKnife.inject(this, rootView);
		EventBus.getDefault().register(this);				
		
		initStyles();
		bindListeners();

		return rootView;
	}	
	/*************************************
	 * 监听绑定
	 *************************************
	 */
	private void bindListeners() {	
		// Returning true from every branch consumes the whole gesture, so this view still receives
		// ACTION_UP after ACTION_DOWN.
		mRecord.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A new recording starts only from idle; the state is set first so a second
					// press during setup does nothing.
					if (recordState == STATE_IDLE) {
						recordState = STATE_RECORDING;
						try {
							startLightAnimations();
							// A random UUID gives each recording a distinct file name under
							// recordDir.
							soundPath = recordDir + UUID.randomUUID().toString() + ".amr";
							recordUtil = new RecordUtil(soundPath);
							recordUtil.start();
						} catch (IOException e1) {
							e1.printStackTrace();
							stopLightAnimations();
							recordState = STATE_IDLE;
							soundPath = null;
							return true;
						}
						mRecordLayout.setVisibility(View.VISIBLE);
						// The timer starts only after recording succeeded; it stops on its own
						// when recordState leaves STATE_RECORDING.
						new Thread(new RecordTimer(FeedbackSubmit.this)).start();
					} else if (recordState == STATE_DONE) {
						showToast("质询当前不可录音");
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (recordState == STATE_RECORDING) {
						// Releasing before one second discards the clip and restores the idle
						// state and hidden panel, so no file path remains for upload.
						if (recordSeconds < 1) {
							showToast("录制时间太短");
							stopLightAnimations();
							recordUtil.discard();
							recordState = STATE_IDLE;
							soundPath = null;
							recordVolume = 0;
							mRecordLayout.setVisibility(View.GONE);
							return true;
						}
						// Longer clips are stopped on the UI thread through RecordHandler message
						// 0, the same path the timer uses at the time limit.
						recordHandler.sendEmptyMessage(0);
					}
				}
				return true;
			}

			// Runs on a separate thread and never touches views itself; every UI change is sent
			// through recordHandler.
			private class RecordTimer implements Runnable {
				final FeedbackSubmit fragment;

				RecordTimer(FeedbackSubmit fragment) {
					this.fragment = fragment;
				}

				@Override
				public void run() {
					this.fragment.recordSeconds = 0;
					while (this.fragment.recordState == STATE_RECORDING) {
						// 达到最长录音时间，通知结束录音
						if (this.fragment.recordSeconds >= MAX_RECORD_SECONDS) {
							this.fragment.recordHandler.sendEmptyMessage(0);
							break;
						}
						try {
							Thread.sleep(200L);
							// Each 200 ms sleep adds 0.2 s, so 60 s is reached after about 300
							// iterations.
							this.fragment.recordSeconds = (float) (this.fragment.recordSeconds + 0.2D);
							// Checked again after sleeping, because the recording may have been
							// stopped or discarded during the sleep.
							if (this.fragment.recordState == STATE_RECORDING) {
								this.fragment.recordVolume = this.fragment.recordUtil.getAmplitude();
								this.fragment.recordHandler.sendEmptyMessage(1);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		//点击播放当前录音\暂停录音
		mDisplayVoicePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback only works once a recording has stopped; the player is built lazily on
				// the first tap after each completion.
				if (recordState == STATE_STOPPED) {
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
						try {
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mediaPlayer.setDataSource(soundPath);
							// When playback ends the player is released and the field nulled, so
							// the next tap builds and prepares a new one.
							mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.pause();
											mp.release();// 释放与MediaPlayer关联的资源
											mediaPlayer = null;
											mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
										}
									});
							// prepare is synchronous; a missing or unreadable file lands in the
							// catch, which releases the half-built player.
							mediaPlayer.prepare();
						} catch (IOException e) {
							showToast("语音文件丢失");
							mediaPlayer.release();
							mediaPlayer = null;
							return;
						}
					}
					// With an existing player the tap toggles pause and resume, and the icon
					// switches to match.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
					} else {
						mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_stop);
						mediaPlayer.start();
					}
				}
			}
		});
	}
	//手机屏幕样式
	private void initStyles() {
		// For example, on a screen with density 2.0 the step is 9 px and the maximum 130 px; the
		// int cast truncates fractions.
		volumeStepHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f,getResources().getDisplayMetrics());
		maxVolumeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65,getResources().getDisplayMetrics());
		
		ShapeBackgroundHelper helper=new ShapeBackgroundHelper();
		helper.setCornerRadius(0);
		helper.setStateColors(
				getResources().getColor(R.color.white), 
				getResources().getColor(R.color.gray4), 
				getResources().getColor(R.color.gray4) 
				);
		// Applies a square-cornered background whose colors the helper sets by state to the record
		// view.
		helper.apply(feedback_record);
	}
	
	
	/*************************************
	 * 语音部分
	 *************************************
	 */
	final void startLightAnimations() {
		// Staggers the three lights at 0, 1 and 2 seconds; each message lights its view only if
		// recording is still going when it arrives.
		lightHandler.sendEmptyMessageDelayed(0, 0);
		lightHandler.sendEmptyMessageDelayed(1, 1000);
		lightHandler.sendEmptyMessageDelayed(2, 2000);
	}
	
	//停止动画
	final void stopLightAnimations() {
		// Message 3 cancels whichever of the three animations have been created and hides their
		// views.
		lightHandler.sendEmptyMessage(3);
	}

	/**
	 * Both handlers are created with the fragment and bound to the Looper of the thread that
	 * constructs it, where their messages are handled.
	 */
	Handler lightHandler = new LightAnimationHandler(this);
	
	//声波效果
	Handler recordHandler = new RecordHandler(this);
	
	
	
	/*************************************
	 * 按钮点击事件，选择图像
	 *************************************
	 */
	@OnClick({R.id.feedback_record, R.id.feedback_Image})
	public void onClick(View v) {
		// Both ids are wired by the view injector; the image opens or closes the chooser popup,
		// the record view shows the recording panel.
		switch (v.getId()) {
		case R.id.feedback_Image:
			togglePopup();
			break;
		case R.id.feedback_record:
			mRecordLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	//出现对话框
	private void togglePopup() {
		// The popup is built on first use and reused after that.
		if (imagePopup == null) {
			createPopup();
		}
		
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		
		// Dims the activity window; the popup's dismiss listener sets alpha back to 1.
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		
		if (imagePopup.isShowing()) {
			imagePopup.dismiss();
		} else {
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// For example, decor height 1920 with a visible frame from 48 to 1776 gives 1920 -
			// 1728 - 48 = 144, so the popup sits 144 px above the bottom edge.
			int statusBarHeight = frame.top;
			int softBarHeight = getActivity().getWindow().getDecorView().getHeight()
					- ((frame.bottom - frame.top)) - statusBarHeight;
			//showAtLocation相对于getActivity().getWindow().getDecorView()的偏移,那么有一边出了屏幕,下面为softBarHeight
			imagePopup.showAtLocation(getActivity().getWindow().getDecorView(),
					Gravity.BOTTOM, 0, softBarHeight);
			// The delete option appears only when an image path is stored in the view's tag.
			if (!TextUtils.isEmpty((String) feedback_Image.getTag())) {
				imageDeleteView.setVisibility(View.VISIBLE);
			} else {
				imageDeleteView.setVisibility(View.GONE);
			}
		}
	}
	/*************************************
	 * 拍照\选图部分
	 *************************************
	 */
	//创建popup
	private void createPopup(){
		// Inflated without a parent; the PopupWindow created below supplies the width and height.
		View view=getActivity().getLayoutInflater().inflate(R.layout.pop_feedback_image, null);
		imageDeleteView = (TextView)view.findViewById(R.id.imageDelete);		
		imageDeleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the tag to an empty string is what makes submitFeedback and togglePopup
				// treat the image as absent.
				feedback_Image.setTag("");
				feedback_Image.setImageResource(R.drawable.explore_feedback_image);
			}
		});
		view.findViewById(R.id.imageCamera).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both the camera and the photo buttons call the same method, which sets
						// up clipPhoto and its listener on first use.
						pickImage();
					}
				});
		view.findViewById(R.id.imagePhoto).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pickImage();
					}
				});
		view.findViewById(R.id.cancel_pop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imagePopup.dismiss();
			}
		});
		//这里传true的话，表示在popupwindow范围之外的操作不会触动它,要点击
		imagePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//设置动画
		imagePopup.setAnimationStyle(R.style.popwin_anim_style);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		imagePopup.setBackgroundDrawable(new BitmapDrawable());
		imagePopup.setOutsideTouchable(true);
		imagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			//popupwindow消失屏幕变亮
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}
	//剪切图片
	final void pickImage() {
		// The ClipPhoto helper and its listener are created once; later calls reuse them.
		if (clipPhoto == null) {
			clipPhoto = new ClipPhoto(getActivity());
			clipPhoto.setClipPhotoListener(new PhotoClippedListener(this));
		}
	}
	//显示图片
	void showImage(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			// Shifting right by 20 gives whole mebibytes; a 1000x1000 bitmap at 4 bytes per pixel
			// is 4,000,000 bytes, so size is 3.
			long size = getBitmapSize(bitmap) >> 20;
			Bitmap temp;
			// Bitmaps of 1 MiB or more are replaced by a thumbnail at half width and half height,
			// and the full bitmap is recycled.
			if (size >= 1) {
				temp = ThumbnailUtils.extractThumbnail(bitmap,
						bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
				bitmap.recycle();
				bitmap = null;
			} else {
				temp = bitmap;
			}
			// The path is kept in the tag; submitFeedback reads it to attach the image file.
			feedback_Image.setTag(path);
			feedback_Image.setImageBitmap(temp);
		}
	}
	//获取图片大小
	private long getBitmapSize(Bitmap bitmap) {
		// getByteCount exists from API 12 on; older devices multiply bytes per row by the row
		// count instead.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount() : bitmap
				.getRowBytes() * bitmap.getHeight();
	}
	
	
	//剪切照片成功后调取信息
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to clipPhoto only after pickImage has created it; otherwise they are ignored.
		if (clipPhoto != null) {
			clipPhoto.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * ************************************
	 *         数据请求，提交版块
	 **************************************
	 */
	private void submitFeedback(String feedback) {
		// While a request is loading, further submissions are ignored.
		if (!isLoading()) {
			showLoading(rootView);
			try {
				// 添加上传参数
				RequestParams params = new RequestParams();
				params.put("advice", feedback);
				// The image and sound parts are added only when a path is set; an empty tag or
				// null soundPath sends the text alone.
				String fbImg = (String) feedback_Image.getTag();
				if (!TextUtils.isEmpty(fbImg)) {
					params.put("image", new File(fbImg));
				}
				if (!TextUtils.isEmpty(soundPath)) {
					params.put("sound", new File(soundPath));
				}
				// 服务器接口
				String URL = "http://www.app-server.example/sys/advice.json";
				// 服务器响应-提交
				AppHttp.request(UsxApplication.appContext, REQUEST_SUBMIT, responseHandler, params, URL);
			} catch (FileNotFoundException e) {
				// params.put with a File throws when the file is missing; the loading view is
				// hidden so the screen stays usable.
				hideLoading();
				showToast("文件未找到!");
			}
		}
	}
	@Override
	public <T> void onRequestError(int tag, int statusCode, T response) {
		hideLoading();
		// Only the submit tag is handled; errors for other tags just hide the loading view.
		switch (tag) {
		case REQUEST_SUBMIT:
			switch (statusCode) {
			case StatusCodeHelp.ERROR_UNKNOWN:
				showToast(StatusCodeHelp.getDescription(1, statusCode));
				break;
			case StatusCodeHelp.HTTP_UNAUTHORIZED:
				handleUnauthorized();
				break;
			default:
				showToast((String) response);
				break;
			}
			break;
		}
	}

	@Override
	public <T> void onRequestSuccess(int tag, int statusCode, T response) {
		hideLoading();
		// 清空选择图片和录音
		if (imageDeleteView != null) {
			imageDeleteView.performClick();					//performClick()表示自动点击了这一项。触发onclick事件
		}
		// Hides the playback panel, but soundPath and recordState are not changed here.
		mDisplayVoiceLayout.setVisibility(View.INVISIBLE);
		feedback_edit.setText("");
		// 提交成功
		JSONObject json = null;
		try {
			// The server message is read from result.msg; a parse failure or missing key goes to
			// the catch and shows a generic toast.
			json = JSONParse.parse((String) response);
			if (json != null) {
				json = json.getJSONObject("result");
				showToast(json.getString("msg"));
				// Broadcasts a string event on EventBus after a successful submit.
				EventBus.getDefault().post("com.selratia.yjs.action.feedback");
			} else {
				showToast("数据解析有NULL");
			}
		} catch (Exception e) {
			showToast("数据解析有异常");
		}
	}
	/**
	 * ******************************
	 *  提交服务器版块
	 *******************************
	 */
	public void onEvent(String type) {
		// EventBus calls onEvent for every String posted while registered; only this action string
		// triggers a submit.
		if ("com.selratia.yjs.action.feedback.commit".equals(type)) {
			// The text is checked after removeBlank, so input made only of blanks counts as empty.
			if ("".equals(RegularHelper.removeBlank(feedback_edit.getText().toString())))
				showToast("内容不能为空");
			else {
				// The keyboard is hidden only when the window's decor view exists.
				if (getActivity().getWindow().peekDecorView() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(feedback_edit.getWindowToken(), 0);
				}
				submitFeedback(feedback_edit.getText().toString());
			}
		}
	}
	
	
	//注销EventBus
	@Override
	public void j() {
		// Unregisters from EventBus and releases any live player before calling the parent's j.
		EventBus.getDefault().unregister(this);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.j();
	}
	
	/**
	 * Handles light messages on the handler's thread: 0 to 2 each start one light, and 3 stops all
	 * of them.
	 */
	private static class LightAnimationHandler extends Handler {
		final FeedbackSubmit fragment;

		LightAnimationHandler(FeedbackSubmit fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				// A light starts only if recording is still going when its delayed message
				// arrives, so a short press may start fewer than three.
				if (this.fragment.recordState == STATE_RECORDING) {
					this.fragment.mRecordLight_1.setVisibility(View.VISIBLE);
					this.fragment.lightAnim1 = AnimationUtils.loadAnimation(
							this.fragment.getActivity(), R.anim.voice_anim);
					this.fragment.mRecordLight_1.setAnimation(
							this.fragment.lightAnim1);
					this.fragment.lightAnim1.startNow();
				}
				break;
			case 1:
				if (this.fragment.recordState == STATE_RECORDING) {
					this.fragment.mRecordLight_2.setVisibility(View.VISIBLE);
					this.fragment.lightAnim2 = AnimationUtils.loadAnimation(
							this.fragment.getActivity(), R.anim.voice_anim);
					this.fragment.mRecordLight_2.setAnimation(
							this.fragment.lightAnim2);
					this.fragment.lightAnim2.startNow();
				}
				break;
			case 2:
				if (this.fragment.recordState == STATE_RECORDING) {
					this.fragment.mRecordLight_3.setVisibility(View.VISIBLE);
					this.fragment.lightAnim3 = AnimationUtils.loadAnimation(
							this.fragment.getActivity(), R.anim.voice_anim);
					this.fragment.mRecordLight_3.setAnimation(
							this.fragment.lightAnim3);
					this.fragment.lightAnim3.startNow();
				}
				break;
			// Null checks skip lights whose animation was never loaded, for example when recording
			// stopped before the delay ran out.
			case 3:
				if (this.fragment.lightAnim1 != null) {
					this.fragment.mRecordLight_1.clearAnimation();
					this.fragment.lightAnim1.cancel();
					this.fragment.mRecordLight_1.setVisibility(View.GONE);
				}
				if (this.fragment.lightAnim2 != null) {
					this.fragment.mRecordLight_2.clearAnimation();
					this.fragment.lightAnim2.cancel();
					this.fragment.mRecordLight_2.setVisibility(View.GONE);
				}
				if (this.fragment.lightAnim3 != null) {
					this.fragment.mRecordLight_3.clearAnimation();
					this.fragment.lightAnim3.cancel();
					this.fragment.mRecordLight_3.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Message 0 finishes the recording and switches to the playback panel; message 1 refreshes
	 * elapsed time and the volume bar.
	 */
	private static class RecordHandler extends Handler {
		final FeedbackSubmit fragment;

		RecordHandler(FeedbackSubmit fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				// The state check ignores a duplicate stop, such as one from the timer limit
				// arriving after a release already stopped recording.
				if (this.fragment.recordState == STATE_RECORDING) {
					this.fragment.stopLightAnimations();
					this.fragment.recordState = STATE_STOPPED;
					try {
						this.fragment.recordUtil.stop();
						this.fragment.recordVolume = 0.0D;
					} catch (IOException e) {
						e.printStackTrace();
						// If the recorder fails to stop, the clip is dropped and the state returns
						// to idle.
						this.fragment.recordState = STATE_IDLE;
						this.fragment.soundPath = null;
						this.fragment.mRecordLayout.setVisibility(View.GONE);
						return;
					}

					// The record button is hidden, so no new recording can start from this screen
					// until the view is rebuilt.
					this.fragment.mRecordLayout.setVisibility(View.GONE);
					this.fragment.mRecord.setVisibility(View.GONE);
					this.fragment.mDisplayVoiceLayout.setVisibility(View.VISIBLE);
					this.fragment.mDisplayVoicePlay.setImageResource(
							R.drawable.globle_player_btn_play);
					
					// The time is cut to whole seconds: a 12.8 s clip gives a progress max of 12
					// and the label 12″.
					this.fragment.mDisplayVoiceProgressBar.setMax(
							(int) this.fragment.recordSeconds);
					this.fragment.mDisplayVoiceProgressBar.setProgress(0);
					
					this.fragment.mDisplayVoiceTime.setText(
							(int) this.fragment.recordSeconds + "″");
				}
				break;
			case 1:
				// Runs every 200 ms during recording with the latest time and amplitude from the
				// timer thread.
				this.fragment.mRecordProgressBar.setProgress(
						(int) this.fragment.recordSeconds);
				this.fragment.mRecordTime.setText(
						(int) this.fragment.recordSeconds + "″");
				ViewGroup.LayoutParams layoutParams = this.fragment.mRecordVolume.getLayoutParams();
				// The amplitude picks a multiple of the step: for example 300 falls between 200
				// and 400, giving 2 steps, or 18 px at density 2.0.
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
					// Above 28000 the bar uses the fixed maximum height from initStyles instead of
					// a multiple.
					layoutParams.height = this.fragment.maxVolumeHeight;
				}
				this.fragment.mRecordVolume.setLayoutParams(layoutParams);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Called by ClipPhoto with the path of the clipped image.
	 */
	private static class PhotoClippedListener implements ClipPhoto.ClipPhotoListener {
		final FeedbackSubmit fragment;

		PhotoClippedListener(FeedbackSubmit fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPhotoClipped(String path) {
			this.fragment.showImage(path);
			// imagePopup is set here because the clip flow only starts from buttons inside that
			// popup.
			this.fragment.imagePopup.dismiss();
		}
	}
}
