/*
 * Builds and shows centred AlertDialogs from inflated layouts, all styled with R.style.Dialog: a
 * small progress box, a message with one button, a buttonless tip, a two-button confirm, and two
 * frames that host a caller-supplied view. The message and custom dialogs share one layout
 * pattern: inflate, show, then size the window to a fraction of the screen width and hide or fill
 * the title, message and button views. Each button handler passes the still-open dialog to its
 * listener (if one was given) and then dismisses it. The screen width is read once and kept in a
 * static field for every later dialog.
 */
package com.selratia.yjs.help;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.utils.DipPxUtil;
import com.selratia.yjs.R;

/**
 * 弹出框
 */
public class DialogHelp {

	/**
	 * Cached display width in pixels; -1 means it has not been read yet, which getScreenWidth
	 * checks.
	 */
	private static int screenWidth = -1;

	/**
	 * Shows and returns a square progress dialog, 140 dp on each side after conversion to pixels.
	 * When isCanCancel is false, an outside touch does not cancel it and the back key is
	 * swallowed, so the caller must dismiss the returned dialog.
	 */
	public static Dialog showProgress(Context context, final boolean isCanCancel) {

		View view = View.inflate(context, R.layout.dialog_progress, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Dialog);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(isCanCancel);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the back key so the dialog stays open; any other key, or
				// any key while cancellable, gets the default handling.
				if (!isCanCancel && keyCode == KeyEvent.KEYCODE_BACK) {

					return true;
				} else {
					return false;
				}
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Height is set equal to width to give a square box.
		params.width = DipPxUtil.dip2px(context, 140);
		params.height = params.width;

		window.setAttributes(params);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a titled message with a single button whose text is the resource id
	 * positiveButtonText; the negative button is hidden. Returns nothing, so the dialog closes
	 * only through its button or default cancelling.
	 */
	public static void showMessage(Context context, String title, String msg,
			int positiveButtonText, final OnDialogPositiveClickListener listener) {
		View view = View.inflate(context, R.layout.dialog_message, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Dialog);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Width is 70% of the cached screen width, e.g. 1080 px gives 756 px; height wraps the
		// content.
		dialog.getWindow().setLayout((int) (getScreenWidth(context) * 0.7f),
				LayoutParams.WRAP_CONTENT);

		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
		dialogMsg.setGravity(Gravity.CENTER);
		dialogTitle.setText(title);
		dialogMsg.setText(msg);

		TextView negativeBtn = (TextView) view
				.findViewById(R.id.dialog_negative_btn);
		TextView positiveBtn = (TextView) view
				.findViewById(R.id.dialog_positive_btn);
		negativeBtn.setVisibility(View.GONE);
		positiveBtn.setText(positiveButtonText);

		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener is allowed; the dialog is dismissed either way, after the
				// listener has run.
				if (listener != null)
					listener.onPositiveClick(dialog);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows only the message: the title and the whole button bar are hidden, so the dialog can be
	 * closed only by the builder's default cancel behaviour (back key or outside touch).
	 */
	public static void showTip(Context context, CharSequence msg) {
		View view = View.inflate(context, R.layout.dialog_message, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Dialog);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout((int) (getScreenWidth(context) * 0.7f),
				LayoutParams.WRAP_CONTENT);

		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);

		dialogTitle.setVisibility(View.GONE);
		dialogMsg.setText(msg);

		view.findViewById(R.id.layout_btn).setVisibility(View.GONE);
	}

	/**
	 * Shows an untitled message with two buttons whose texts are string resource ids. Each button
	 * calls its own listener when non-null, then dismisses, so listeners see the dialog while it
	 * is still showing.
	 */
	public static void showConfirm(Context context, CharSequence msg,
			int positiveButtonText, int negativeButtonText,
			final OnDialogPositiveClickListener listener,final OnDialogNegativeClickListener negativeListener) {
		View view = View.inflate(context, R.layout.dialog_message, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Dialog);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout((int) (getScreenWidth(context) * 0.7f),
				LayoutParams.WRAP_CONTENT);
		
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		dialogTitle.setVisibility(View.GONE);

		TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
		dialogMsg.setGravity(Gravity.CENTER);
		dialogMsg.setText(msg);

		TextView negativeBtn = (TextView) view
				.findViewById(R.id.dialog_negative_btn);
		negativeBtn.setText(negativeButtonText);
		TextView positiveBtn = (TextView) view
				.findViewById(R.id.dialog_positive_btn);

		positiveBtn.setText(positiveButtonText);
		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeListener != null)
					negativeListener.onNegativeClick(dialog);
				dialog.dismiss();
			}
		});
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onPositiveClick(dialog);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Places customView inside the dialog_custom frame with no title and no buttons, and returns
	 * the shown dialog so the caller can dismiss it. customView must not already have a parent,
	 * since FrameLayout.addView rejects a view that is attached elsewhere.
	 */
	public static AlertDialog showCustom(Context context, View customView) {
		View view = View.inflate(context, R.layout.dialog_custom, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Dialog);
		builder.setView(view);
		AlertDialog dialog = builder.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Custom dialogs are narrower: 60% of the screen width, e.g. 1080 px gives 648 px.
		dialog.getWindow().setLayout((int) (getScreenWidth(context) * 0.6f),
				LayoutParams.WRAP_CONTENT);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		dialogTitle.setVisibility(View.GONE);

		LinearLayoutCompat layoutBtn = (LinearLayoutCompat) view
				.findViewById(R.id.layout_btn);
		layoutBtn.setVisibility(View.GONE);

		FrameLayout content = (FrameLayout) view
				.findViewById(R.id.dialog_custom_content);
		content.addView(customView);
		return dialog;
	}

	/**
	 * Same frame as showCustom but with a title and both buttons shown; each button notifies its
	 * listener (null allowed) and then dismisses. Returns the shown dialog.
	 */
	public static AlertDialog showCustomConfirm(Context context,
			String title, View customView, int negativeButtonText,
			final OnDialogNegativeClickListener negativeListener,
			int positiveButtonText,
			final OnDialogPositiveClickListener positiveListener) {
		View view = View.inflate(context, R.layout.dialog_custom, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Dialog);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout((int) (getScreenWidth(context) * 0.6f),
				LayoutParams.WRAP_CONTENT);

		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		dialogTitle.setText(title);

		FrameLayout content = (FrameLayout) view
				.findViewById(R.id.dialog_custom_content);
		content.addView(customView);

		TextView negativeBtn = (TextView) view
				.findViewById(R.id.dialog_negative_btn);
		TextView positiveBtn = (TextView) view
				.findViewById(R.id.dialog_positive_btn);

		negativeBtn.setText(negativeButtonText);
		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeListener != null)
					negativeListener.onNegativeClick(dialog);
				dialog.dismiss();
			}
		});

		positiveBtn.setText(positiveButtonText);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (positiveListener != null)
					positiveListener.onPositiveClick(dialog);
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Reads the default display's width on the first call only; later calls return the cached
	 * value whatever context is passed.
	 */
	private static int getScreenWidth(Context context) {
		if (screenWidth < 0) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
		}
		return screenWidth;
	}

	/**
	 * Called from the positive button with the dialog before it is dismissed.
	 */
	public interface OnDialogPositiveClickListener {
		void onPositiveClick(AlertDialog dialog);
	}

	/**
	 * Called from the negative button with the dialog before it is dismissed.
	 */
	public interface OnDialogNegativeClickListener {
		void onNegativeClick(AlertDialog dialog);
	}

}
