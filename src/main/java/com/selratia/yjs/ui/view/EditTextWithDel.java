/*
 * An EditText that shows a grey delete icon at its right edge whenever it holds text, and clears
 * itself when the icon is tapped. A text watcher keeps the icon in step with the content,
 * onTouchEvent hit-tests taps against the icon area, and an optional listener is told after each
 * clear. Only the two-argument constructor calls init, so the icon exists only for views made that
 * way, such as inflated ones.
 */
package com.selratia.yjs.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selratia.yjs.R;

public class EditTextWithDel extends EditText {
	private Drawable deleteIcon;
	private Context context;

	public EditTextWithDel(Context context) {
		super(context);
		this.context = context;
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		deleteIcon = context.getResources().getDrawable(
				R.mipmap.edittext_delete_gray);
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteIcon();
			}
		});

		// Run once at setup so that text present before the watcher was added still shows or hides
		// the icon.
		updateDeleteIcon();
	}

	private void updateDeleteIcon() {
		// Replaces all four compound drawables, so any left, top or bottom drawable set elsewhere
		// is dropped.
		if (this.length() > 0) {
			this.setCompoundDrawablesWithIntrinsicBounds(null, null,
					deleteIcon, null);
		} else {
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With deleteIcon null, as after the one- or three-argument constructors, taps are never
		// treated as deletes.
		if (deleteIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			int eventX = (int) event.getRawX();
			int eventY = (int) event.getRawY();
			Rect rect = new Rect();
			getGlobalVisibleRect(rect);
			// The hit area is the icon width plus right padding at the view's right edge, over the
			// full height; raw screen coordinates match the global rectangle.
			rect.left = rect.right - deleteIcon.getIntrinsicWidth()
					- getPaddingRight();
			if (rect.contains(eventX, eventY)) {
				this.setText("");
				if (deleteListener != null) {
					deleteListener.onDelete();
				}
			}
		}
		// The event still reaches EditText after a clear, so normal focus and cursor handling go
		// on.
		return super.onTouchEvent(event);
	}

	public void setTextDeleteListener(TextDeleteListener listener) {
		this.deleteListener = listener;
	}

	private TextDeleteListener deleteListener;

	public static interface TextDeleteListener {
		void onDelete();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
