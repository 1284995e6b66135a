package com.selratia.yjs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selratia.yjs.R;

/**
 * iOS 风格的提示框:标题、内容、取消和确定两个按钮
 */
public class IphoneAlertDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;

    private OnNegativeButtonOnClickListener negativeListener;
    private OnPositiveButtonOnClickListener positiveListener;

    public IphoneAlertDialog(Context context, LayoutInflater inflater) {
        super(context, R.style.Dialog);
        View view = inflater.inflate(R.layout.dialog_iphone_alert, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        messageView = (TextView) view.findViewById(R.id.dialog_msg);
        view.findViewById(R.id.dialog_negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onNegativeClick();
                }
            }
        });
        view.findViewById(R.id.dialog_positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onPositiveClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnNegativeButtonOnClickListener(OnNegativeButtonOnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setOnPositiveButtonOnClickListener(OnPositiveButtonOnClickListener listener) {
        this.positiveListener = listener;
    }

    public interface OnNegativeButtonOnClickListener {
        void onNegativeClick();
    }

    public interface OnPositiveButtonOnClickListener {
        void onPositiveClick();
    }
}
