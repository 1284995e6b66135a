/*
 * Builds a dialog where the user picks a whole-number quantity, sees the resulting amount to pay,
 * and can tick a check box that adds annual rate for a coin cost. Callers chain the Builder
 * setters, then call create(), which inflates the layout, injects the view fields, fills in the
 * texts and hooks up the buttons. Title, coin cost and annual rate are read only in create(); unit
 * price is also read by the text watcher on every edit. The minus and plus buttons change the
 * quantity, the AmountTextWatcher redraws the amount on each change, and the two bottom buttons
 * forward to the caller's DialogInterface listeners.
 */
package com.selratia.yjs.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.app.utils.ColorPhrase;
import com.rey.material.widget.CheckBox;
import com.selratia.yjs.R;
import com.selratia.yjs.utils.StringHelper;

public class FinancialDialog extends Dialog {
	public FinancialDialog(Context context, int theme) {
		super(context, theme);
	}

	public FinancialDialog(Context context) {
		super(context);
	}
	
	public static class Builder {
		Context context;
		private String title;
		private String message;
		private View contentView;
		float unitPrice;
		private float coinCost;
		private float annualRate;
		private String positiveText,negativeText;
		DialogInterface.OnClickListener positiveListener,negativeListener;
		/**
		 * These four fields stay null until create() injects them, so isCheckBoxChecked and
		 * getInputValue only work after create().
		 */
		@InjectView(R.id.textDeclare) TextView textDeclare;
		@InjectView(R.id.inputEdit) EditText inputEdit;
		@InjectView(R.id.dialogTitle)TextView dialogTitle;
		@InjectView(R.id.btnCheckBox)CheckBox btnCheckBox;

		public Builder(Context context) {
			this.context = context;
		}
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		public Builder setAnnualRate(float annualRate){
			this.annualRate = annualRate;
			return this;
		}
		public Builder setCoinCost(float coinCost){
			this.coinCost = coinCost;
			return this;
		}
		public boolean isCheckBoxChecked(){
			return  btnCheckBox.isChecked();
		}
		/**
		 * Integer.parseInt throws NumberFormatException when the field is empty or holds anything
		 * but an int, e.g. "" or "1.5".
		 */
		public int getInputValue(){
			return Integer.parseInt(inputEdit.getText().toString());
		}
		/**
		 * getText returns a CharSequence that is cast to String, so the resource must be plain
		 * unstyled text.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setUnitPrice(float unitPrice){
			this.unitPrice = unitPrice;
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
		@OnClick({R.id.btnMinus,R.id.btnAdd})
		public void onButtonClick(View v){
			
			int	inputNumber;
			String number = inputEdit.getText().toString();
			switch (v.getId()) {
			case R.id.btnMinus:
				// Accepts only a non-empty run of digits without a leading zero. "5" gives 4, and
				// "1" gives 0, which is raised to 1, so minus never goes below 1. "05", "" or "a"
				// only shows a toast and leaves the text unchanged.
				if(number.matches("\\d*") && !number.matches("0{1,8}\\d*") &&  !"".equals(number)){
					inputNumber = Integer.parseInt(number) - 1;
					if(inputNumber <=0){
						inputNumber=1;
					}
					inputEdit.setText(inputNumber+"");
				}else{
					Toast.makeText(context, "注意数字格式", 500).show();
				}
				break;
			case R.id.btnAdd:
				if(number.matches("\\d*") && !number.matches("0{1,8}\\d*") &&  !"".equals(number)){
					// Same check as minus: "9" gives 10, with no upper limit. Setting the text
					// fires the AmountTextWatcher.
					inputNumber = Integer.parseInt(number) + 1;
					inputEdit.setText(inputNumber+"");
				}else{
					Toast.makeText(context, "注意数字格式", 500).show();
				}
				
				break;
			}
		}

		public FinancialDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final FinancialDialog dialog = new FinancialDialog(context, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.dialog_financial, null);
			// Injection must come before any use of textDeclare, inputEdit, dialogTitle or
			// btnCheckBox below, since they are null until then.
			ButterKnife.inject(this, layout);
			// The first amount shown is the bare unit price, matching a quantity of one. The
			// braces mark the part ColorPhrase colors red, with the rest black. With unitPrice
			// 100, the braced part reads 100.0 because a float is concatenated.
			final String dec = "{*}你需要支付{"+unitPrice+"元}的理财基金";
			int colorRed = context.getResources().getColor(R.color.common_red);
			int colorBlack = context.getResources().getColor(R.color.black);
			CharSequence span = ColorPhrase.from(dec).withSeparator("{}").innerColor(colorRed).outerColor(colorBlack).format();
			textDeclare.setText(span);
			
			
			//设置年化率
			btnCheckBox.setText("只要花费"+StringHelper.formatWithUnit(coinCost)+"星币,即可增加"+annualRate+"%的年化率");
			inputEdit.addTextChangedListener(new AmountTextWatcher(this));
			
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialogTitle.setText(title);
			// Neither button dismisses the dialog itself; the caller's listener gets the dialog
			// and the button id and must dismiss it.
			layout.findViewById(R.id.positiveButton).setOnClickListener(new PositiveClickListener(this, dialog));

			layout.findViewById(R.id.negativeButton).setOnClickListener(new NegativeClickListener(this, dialog));
			return dialog;
		}

		/**
		 * Keeps the amount text in step with the quantity. beforeTextChanged records the old text,
		 * so afterTextChanged can skip changes that leave the text the same.
		 */
		private static class AmountTextWatcher implements TextWatcher {
			String previousText;
			final FinancialDialog.Builder builder;

			AmountTextWatcher(FinancialDialog.Builder builder) {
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
						// An empty field shows an amount of zero instead of parsing, since
						// Integer.parseInt would throw on an empty string.
						dec = "{*}\u4f60\u9700\u8981\u652f\u4ed8{0\u5143}\u7684\u7406\u8d22\u57fa\u91d1";
					}
					else {
						// The amount is unitPrice times the entered integer, as a float: 12.5 and
						// "4" give 50.0 inside the braced part.
						dec = ("{*}\u4f60\u9700\u8981\u652f\u4ed8{" + builder.unitPrice
								* Integer.parseInt(builder.inputEdit.getText().toString())
								+ "\u5143}\u7684\u7406\u8d22\u57fa\u91d1");
					}
					int colorRed = builder.context.getResources().getColor(R.color.common_red);
					int colorBlack = builder.context.getResources().getColor(R.color.black);
					CharSequence span = ColorPhrase.from(dec).withSeparator("{}").innerColor(colorRed).outerColor(colorBlack).format();
					builder.textDeclare.setText(span);
				}

			}
		}

		private static class PositiveClickListener implements android.view.View.OnClickListener {
			final FinancialDialog.Builder builder;
			private final FinancialDialog dialog;

			PositiveClickListener(FinancialDialog.Builder builder, FinancialDialog dialog) {
				this.builder = builder;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				// Without a positive listener the button does nothing. The listener receives
				// R.id.positiveButton as its which argument, not DialogInterface.BUTTON_POSITIVE.
				if (builder.positiveListener != null) {
					builder.positiveListener.onClick(this.dialog, R.id.positiveButton);
				}
			}
		}

		private static class NegativeClickListener implements android.view.View.OnClickListener {
			final FinancialDialog.Builder builder;
			private final FinancialDialog dialog;

			NegativeClickListener(FinancialDialog.Builder builder, FinancialDialog dialog) {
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
