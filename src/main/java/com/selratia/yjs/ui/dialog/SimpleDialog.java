/*
 * Builds a dialog with a title, a message and two buttons. Callers chain the Builder setters and
 * then call create(), which inflates the layout, injects the title and message views, applies the
 * stored texts, color and gravity, and attaches listeners that forward button taps to the caller's
 * DialogInterface listeners. Texts, color and gravity set after create() do not reach a dialog
 * that is already built.
 */
package com.selratia.yjs.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selratia.yjs.R;

public class SimpleDialog extends Dialog {
	public SimpleDialog(Context context, int theme) {
		super(context, theme);
	}

	public SimpleDialog(Context context) {
		super(context);
	}
	
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText,negativeText;
		private int gravity;
		private int textColor;
		DialogInterface.OnClickListener positiveListener,negativeListener;
		/**
		 * Null until create() injects them from the inflated layout.
		 */
		@InjectView(R.id.simpleTitle)
		TextView simpleTitle;
		@InjectView(R.id.simpleMeg)TextView simpleMeg;


		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		/**
		 * create() takes zero as not set, so Gravity.NO_GRAVITY (0) cannot be applied and the
		 * layout's own gravity stays.
		 */
		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}
		
		/**
		 * Applies to the title only. 0 means not set, so fully transparent black (0x00000000)
		 * cannot be chosen.
		 */
		public Builder setTextColor(int textColor) {
			this.textColor = textColor;
			return this;
		}
		
		/**
		 * The resource text is cast to String, so it must be plain unstyled text.
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setPositiveButton(int resId, OnClickListener listener) {
			this.positiveText =  (String) context.getText(resId);
			this.positiveListener = listener;
			return this;
		}
		public Builder setPositiveButton(String str, OnClickListener listener) {
			this.positiveText =  str;
			this.positiveListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int resId, OnClickListener listener) {
			this.negativeText =  (String) context.getText(resId);
			this.negativeListener = listener;
			return this;
		}
		public Builder setNegativeButton(String str, OnClickListener listener) {
			this.negativeText =  str;
			this.negativeListener = listener;
			return this;
		}
		
		private Builder inflateContent(int layout){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			return setContentView(inflater.inflate(layout,null));
		}
		
		private Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public SimpleDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SimpleDialog dialog = new SimpleDialog(context, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.dialog_simpel, null);
			// Must run before simpleTitle and simpleMeg are used below, since the injector fills
			// them from this layout.
			ButterKnife.inject(this,layout);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			simpleTitle.setText(title);
			if(textColor!=0){
				simpleTitle.setTextColor(textColor);
			}
			
			simpleMeg.setText(message);
			if(gravity!=0){
				simpleMeg.setGravity(gravity);
			}
			// A null button text keeps whatever the layout defines, and the listener is attached
			// either way.
			if(positiveText!=null){
				((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveText);
			}
			// Tapping a button does not dismiss the dialog; the caller's listener gets the dialog
			// and the button's view id, and nothing happens when no listener was set.
			layout.findViewById(R.id.positiveButton).setOnClickListener(new PositiveClickListener(this, dialog));

			if(negativeText!=null){
				((TextView) layout.findViewById(R.id.negativeButton)).setText(negativeText);
			}
			layout.findViewById(R.id.negativeButton).setOnClickListener(new NegativeClickListener(this, dialog));
			return dialog;
		}

		/**
		 * Holds the builder rather than the listener, so the listener is read at click time and a
		 * positive listener set after create() still takes effect.
		 */
		private static class PositiveClickListener implements android.view.View.OnClickListener {
			final SimpleDialog.Builder builder;
			private final SimpleDialog dialog;

			PositiveClickListener(SimpleDialog.Builder builder, SimpleDialog dialog) {
				this.builder = builder;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				if (builder.positiveListener != null) {
					builder.positiveListener.onClick(this.dialog, R.id.positiveButton);
				}
			}
		}

		private static class NegativeClickListener implements android.view.View.OnClickListener {
			final SimpleDialog.Builder builder;
			private final SimpleDialog dialog;

			NegativeClickListener(SimpleDialog.Builder builder, SimpleDialog dialog) {
				this.builder = builder;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				if (builder.negativeListener != null) {
					builder.negativeListener.onClick(this.dialog, R.id.negativeButton);
				}
			}
		}
		
	}
	

}
