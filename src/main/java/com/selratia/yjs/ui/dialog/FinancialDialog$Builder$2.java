package com.selratia.yjs.ui.dialog;

import android.view.View;

import com.selratia.yjs.R;

class FinancialDialog$Builder$2 implements android.view.View.OnClickListener {
    final FinancialDialog.Builder builder;
    private final FinancialDialog dialog;

    FinancialDialog$Builder$2(FinancialDialog.Builder builder, FinancialDialog dialog) {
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
