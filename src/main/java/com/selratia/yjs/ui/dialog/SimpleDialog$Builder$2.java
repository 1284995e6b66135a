package com.selratia.yjs.ui.dialog;

import android.view.View;

import com.selratia.yjs.R;

class SimpleDialog$Builder$2 implements android.view.View.OnClickListener {
    final SimpleDialog.Builder builder;
    private final SimpleDialog dialog;

    SimpleDialog$Builder$2(SimpleDialog.Builder builder, SimpleDialog dialog) {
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
