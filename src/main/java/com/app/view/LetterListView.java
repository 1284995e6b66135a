/*
 * Draws a vertical index strip of labels, a leading entry, "#" and A to Z, in equal slots, and
 * maps the finger position to a slot index. While a finger is down the strip turns gray and the
 * touched label is drawn larger in blue. Each change of slot is reported to the listener and shown
 * in the optional chooser TextView. Lifting the finger clears the highlight and hides that
 * TextView.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LetterListView extends View {
	OnTouchingLetterChangedListener listener;
	String[] letters = { "定位",  "#","A","B","C","D","E","F","G","H","I","J","K","L",
			"M", "N","O", "P", "Q", "R","S",  "T", "U", "V", "W", "X", "Y", "Z"};
	/**
	 * This is the index of the highlighted slot; -1 means none, which onDraw never matches.
	 */
	int lastIndex = -1;
	Paint paint = new Paint();
	boolean touching = false;
	private TextView chooseTextView;
	float textSize = 12;
	
	public void setShowChooseText(TextView v){
		this.chooseTextView = v;
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, getResources().getDisplayMetrics());
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division is used here: a 560 px strip gives 20 px per slot, and label i sits on
		// baseline 20 * (i + 1), at the bottom of its slot.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.BLACK);
			 paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == lastIndex) {
				paint.setColor(Color.BLUE);
				paint.setTextSize(textSize + 3);
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Clears the fake bold so the highlight does not carry into the next label.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldLastIndex = lastIndex;
		
		int index;
		if(y>=0 && y< getHeight()){
			// The slot comes from the fraction of height touched: y = 100 on a 560 px strip gives
			// (100 / 560) * 28 = 5, the label D.
			index = (int)((y / getHeight()) * letters.length);
		}else if(y>=getHeight()){
			index = letters.length - 1;
		}else{
			index = 0;
		}
	
		switch (action) {
		case MotionEvent.ACTION_UP:			
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			lastIndex = -1;
			if(chooseTextView!=null){
				chooseTextView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			
			setBackgroundDrawable(new ColorDrawable(Color.GRAY));  //背景色
			setBackgroundColor(Color.GRAY);
		
			// Only a move into a new slot notifies the listener, so dragging within one slot
			// reports once.
			if (oldLastIndex != index) {
				if (index >= 0 && index < letters.length) { 
					
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[index], index);
					}
				}
				
				if(chooseTextView != null){
					chooseTextView.setText(letters[index]);
					chooseTextView.setVisibility(View.VISIBLE);
				}
		
				lastIndex = index;
			}
			break;
		}
		invalidate();
		// Returns true without calling super, so every touch is handled here and onTouchEvent is
		// not reached through this path.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.listener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s, int index);
	}

}
