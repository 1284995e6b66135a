/*
 * Binds the views of a FeedbackSubmit fragment to its fields and wires two of them to its click
 * handler. inject resolves every required view from the source by id, casts it to the field type
 * and assigns it. The record and image views also get debounced click listeners that call
 * target.onClick. reset clears those same fields so the fragment no longer holds the views.
 */
package com.selratia.yjs.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;

public class FeedbackSubmit$$ViewInjector<T extends FeedbackSubmit>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // Each binding asks the finder for a required view by id, and the quoted description appears
    // in the error raised when that id is missing from the source; castView then converts it to
    // the field's declared type.
    target.mRecordProgressBar = finder.castView(finder.findRequiredView(source, R.id.voice_record_progressbar, "field 'mRecordProgressBar'"), R.id.voice_record_progressbar, "field 'mRecordProgressBar'");
    target.mDisplayVoiceProgressBar = finder.castView(finder.findRequiredView(source, R.id.voice_display_voice_progressbar, "field 'mDisplayVoiceProgressBar'"), R.id.voice_display_voice_progressbar, "field 'mDisplayVoiceProgressBar'");
    target.mRecordLayout = finder.castView(finder.findRequiredView(source, R.id.voice_record_layout, "field 'mRecordLayout'"), R.id.voice_record_layout, "field 'mRecordLayout'");
    target.mRecordTime = finder.castView(finder.findRequiredView(source, R.id.voice_record_time, "field 'mRecordTime'"), R.id.voice_record_time, "field 'mRecordTime'");
    target.mRecord = finder.castView(finder.findRequiredView(source, R.id.voice_record_btn, "field 'mRecord'"), R.id.voice_record_btn, "field 'mRecord'");
    target.mDisplayVoiceTime = finder.castView(finder.findRequiredView(source, R.id.voice_display_voice_time, "field 'mDisplayVoiceTime'"), R.id.voice_display_voice_time, "field 'mDisplayVoiceTime'");
    target.mDisplayVoiceLayout = finder.castView(finder.findRequiredView(source, R.id.voice_display_voice_layout, "field 'mDisplayVoiceLayout'"), R.id.voice_display_voice_layout, "field 'mDisplayVoiceLayout'");
    // This view is both a field and a click target, so it is kept in a local: first cast into the
    // field, then given its listener; the description names the method too, so a missing view
    // reports both uses.
    View recordView = finder.findRequiredView(source, R.id.feedback_record, "field 'feedback_record' and method 'onClick'");
    target.feedback_record = finder.castView(recordView, R.id.feedback_record, "field 'feedback_record'");
    recordView.setOnClickListener(new RecordClickListener(this, target));
    target.mRecordLight_3 = finder.castView(finder.findRequiredView(source, R.id.voice_recordinglight_3, "field 'mRecordLight_3'"), R.id.voice_recordinglight_3, "field 'mRecordLight_3'");
    // Same pattern as the record view: one lookup serves the field assignment and the listener
    // registration.
    View imageView = finder.findRequiredView(source, R.id.feedback_Image, "field 'feedback_Image' and method 'onClick'");
    target.feedback_Image = finder.castView(imageView, R.id.feedback_Image, "field 'feedback_Image'");
    imageView.setOnClickListener(new ImageClickListener(this, target));
    target.feedback_edit = finder.castView(finder.findRequiredView(source, R.id.feedback_edit, "field 'feedback_edit'"), R.id.feedback_edit, "field 'feedback_edit'");
    target.mRecordLight_1 = finder.castView(finder.findRequiredView(source, R.id.voice_recordinglight_1, "field 'mRecordLight_1'"), R.id.voice_recordinglight_1, "field 'mRecordLight_1'");
    target.mRecordVolume = finder.castView(finder.findRequiredView(source, R.id.voice_recording_volume, "field 'mRecordVolume'"), R.id.voice_recording_volume, "field 'mRecordVolume'");
    target.mDisplayVoicePlay = finder.castView(finder.findRequiredView(source, R.id.voice_display_voice_play, "field 'mDisplayVoicePlay'"), R.id.voice_display_voice_play, "field 'mDisplayVoicePlay'");
    target.mRecordLight_2 = finder.castView(finder.findRequiredView(source, R.id.voice_recordinglight_2, "field 'mRecordLight_2'"), R.id.voice_recordinglight_2, "field 'mRecordLight_2'");
  }

  /**
   * Nulls exactly the fields inject assigned, so the fragment drops its view references; click
   * listeners already set on the views are not removed here.
   */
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

  /**
   * DebouncingOnClickListener, from ButterKnife, ignores a click that arrives too soon after a
   * previous one; doClick then passes the view to target.onClick, which branches on the view id.
   */
  private static class RecordClickListener extends DebouncingOnClickListener {
    final FeedbackSubmit$$ViewInjector injector;
    private final FeedbackSubmit target;

    RecordClickListener(FeedbackSubmit$$ViewInjector injector, FeedbackSubmit target) {
      this.injector = injector;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  /**
   * Forwards clicks on the image view to the same target.onClick, so both listeners share one
   * handler that tells them apart by view id.
   */
  private static class ImageClickListener extends DebouncingOnClickListener {
    final FeedbackSubmit$$ViewInjector injector;
    private final FeedbackSubmit target;

    ImageClickListener(FeedbackSubmit$$ViewInjector injector, FeedbackSubmit target) {
      this.injector = injector;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }
}
