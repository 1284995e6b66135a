/*
 * A TextView that hands its setup, clicks and touches to a RippleManager, so ripple feedback runs
 * alongside normal text behaviour. Every constructor passes its arguments to initRipple.
 * setOnClickListener routes any outside listener through the manager, and onTouchEvent lets both
 * the view and the manager see each event.
 */
package com.rey.material.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RippleViewTextView extends android.widget.TextView{
	private RippleManager rippleManager;
	
	public RippleViewTextView(Context context)
	{
		super(context);
		initRipple(context, null, 0, 0);
	}
	
	public RippleViewTextView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		initRipple(context, attributeSet, 0, 0);
	}
	
	public RippleViewTextView(Context context, AttributeSet attributeSet, int defStyleAttr)
	{
		super(context, attributeSet, defStyleAttr);
		initRipple(context, attributeSet, defStyleAttr, 0);
	}
	
	public RippleViewTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes)
	{
		// The four-argument super constructor is not called here, so defStyleRes only reaches the
		// ripple manager.
		super(context, attributeSet, defStyleAttr);
		initRipple(context, attributeSet, defStyleAttr, defStyleRes);
	}

	private void initRipple(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes)
	{
		// setOnClickListener also creates the manager on demand. Either path may come first, and
		// the same instance is kept.
		if (rippleManager == null)
			rippleManager = new RippleManager();
		rippleManager.onCreate(this, context, attributeSet, defStyleAttr, defStyleRes);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		if (rippleManager == null)
			rippleManager = new RippleManager();
		// The manager itself is installed directly. Any other listener is stored in the manager
		// and the manager is installed in its place, which recurses once into the first branch.
		if (listener == rippleManager)
			super.setOnClickListener(listener);
		else
		{
			rippleManager.setOnClickListener(listener);
			setOnClickListener(rippleManager);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent e)
	{
		boolean res = super.onTouchEvent(e);
		// super.onTouchEvent runs first, so normal click handling always happens. The event counts
		// as consumed if either side consumed it.
		return rippleManager.onTouchEvent(e) || res;
	}

}
