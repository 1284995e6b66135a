package com.selratia.yjs.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.utils.ColorPhrase;
import com.selratia.yjs.R;

class FinancialDialog$Builder$1 implements TextWatcher {
    String previousText;
    final FinancialDialog.Builder builder;

    FinancialDialog$Builder$1(FinancialDialog.Builder builder) {
        this.builder = builder;
        previousText = null;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recompute the amount to pay (unit price times entered quantity) when the input really changed
        if (!s.toString().equals(previousText)) {
            String dec = "";
            if ("".equals(s.toString())) {
                dec = "{*}\u4f60\u9700\u8981\u652f\u4ed8{0\u5143}\u7684\u7406\u8d22\u57fa\u91d1";
            }
            else {
                float s1 = builder.unitPrice
                        * Integer.parseInt(builder.inputEdit.getText().toString());
                dec = ("{*}\u4f60\u9700\u8981\u652f\u4ed8{" + s1
                        + "\u5143}\u7684\u7406\u8d22\u57fa\u91d1");
            }
            int colorRed = builder.context.getResources().getColor(R.color.common_red);
            int colorBlack = builder.context.getResources().getColor(R.color.black);
            CharSequence span = ColorPhrase.from((CharSequence) dec).withSeparator("{}").innerColor(colorRed).outerColor(colorBlack).format();
            builder.textDeclare.setText(span);
        }

    }
}
