package com.selratia.yjs.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class FeedbackSubmit$$ViewInjector<T extends FeedbackSubmit>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mRecordProgressBar = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.voice_record_progressbar, "field 'mRecordProgressBar'"), R.id.voice_record_progressbar, "field 'mRecordProgressBar'"));
    target.mDisplayVoiceProgressBar = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.voice_display_voice_progressbar, "field 'mDisplayVoiceProgressBar'"), R.id.voice_display_voice_progressbar, "field 'mDisplayVoiceProgressBar'"));
    target.mRecordLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.voice_record_layout, "field 'mRecordLayout'"), R.id.voice_record_layout, "field 'mRecordLayout'"));
    target.mRecordTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.voice_record_time, "field 'mRecordTime'"), R.id.voice_record_time, "field 'mRecordTime'"));
    target.mRecord = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.voice_record_btn, "field 'mRecord'"), R.id.voice_record_btn, "field 'mRecord'"));
    target.mDisplayVoiceTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.voice_display_voice_time, "field 'mDisplayVoiceTime'"), R.id.voice_display_voice_time, "field 'mDisplayVoiceTime'"));
    target.mDisplayVoiceLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.voice_display_voice_layout, "field 'mDisplayVoiceLayout'"), R.id.voice_display_voice_layout, "field 'mDisplayVoiceLayout'"));
    View recordView = (View)finder.findRequiredView(source, R.id.feedback_record, "field 'feedback_record' and method 'onClick'");
    target.feedback_record = ((ImageView)finder.castView(recordView, R.id.feedback_record, "field 'feedback_record'"));
    recordView.setOnClickListener(new FeedbackSubmit$$ViewInjector$1(this, target));
    target.mRecordLight_3 = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.voice_recordinglight_3, "field 'mRecordLight_3'"), R.id.voice_recordinglight_3, "field 'mRecordLight_3'"));
    View imageView = (View)finder.findRequiredView(source, R.id.feedback_Image, "field 'feedback_Image' and method 'onClick'");
    target.feedback_Image = ((ImageView)finder.castView(imageView, R.id.feedback_Image, "field 'feedback_Image'"));
    imageView.setOnClickListener(new FeedbackSubmit$$ViewInjector$2(this, target));
    target.feedback_edit = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.feedback_edit, "field 'feedback_edit'"), R.id.feedback_edit, "field 'feedback_edit'"));
    target.mRecordLight_1 = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.voice_recordinglight_1, "field 'mRecordLight_1'"), R.id.voice_recordinglight_1, "field 'mRecordLight_1'"));
    target.mRecordVolume = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.voice_recording_volume, "field 'mRecordVolume'"), R.id.voice_recording_volume, "field 'mRecordVolume'"));
    target.mDisplayVoicePlay = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.voice_display_voice_play, "field 'mDisplayVoicePlay'"), R.id.voice_display_voice_play, "field 'mDisplayVoicePlay'"));
    target.mRecordLight_2 = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.voice_recordinglight_2, "field 'mRecordLight_2'"), R.id.voice_recordinglight_2, "field 'mRecordLight_2'"));
  }

  @Override
  public void reset(T target)
  {
    target.mRecordProgressBar = null;
    target.mDisplayVoiceProgressBar = null;
    target.mRecordLayout = null;
    target.mRecordTime = null;
    target.mRecord = null;
    target.mDisplayVoiceTime = null;
    target.mDisplayVoiceLayout = null;
    target.feedback_record = null;
    target.mRecordLight_3 = null;
    target.feedback_Image = null;
    target.feedback_edit = null;
    target.mRecordLight_1 = null;
    target.mRecordVolume = null;
    target.mDisplayVoicePlay = null;
    target.mRecordLight_2 = null;
  }
}
