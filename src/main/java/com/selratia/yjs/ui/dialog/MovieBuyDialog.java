/*
 * Builds a modal buy dialog with a price field and a count field, each with step buttons, and
 * passes confirm and cancel clicks to listeners set by the caller. Builder collects title, price,
 * type, listeners and an extra string through chained setters. create() inflates the layout, wires
 * the buttons and seeds the fields. It must run before getPriceInput or getCountInput, which read
 * views that create assigns. Type "IPO" fixes the price and steps the count by 1000; any other
 * type steps the price by 0.1 and the count by 100. Confirm reaches the positive listener only
 * after the price text passes a format check.
 */
package com.selratia.yjs.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratia.yjs.R;

import java.text.DecimalFormat;

public class MovieBuyDialog extends Dialog {

    /**
     * The theme is passed through unchanged; create() always supplies R.style.Dialog.
     */
    public MovieBuyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * Compared with "IPO".equals(type), so a null type behaves like any non-IPO type.
         */
        public String type;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private EditText countInput;
        private TextView titleView;
        private EditText priceInput;
        private String price;
        private TextView priceMinusView;
        private TextView priceAddView;
        /**
         * Up to two decimals with trailing zeros dropped, e.g. 2.50 formats as "2.5" and 3.0 as
         * "3".
         */
        private DecimalFormat priceFormat = new DecimalFormat("0.##");
        private boolean cancelable;
        private String extra;

        /**
         * 用来记录外部传入的参数
         */
        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public String getExtra() {
            return this.extra;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setType(String types) {
            this.type = types;
            return this;
        }

        public String getType() {
            return this.type;
        }

        public Builder setPrice(String prices) {
            this.price = prices;
            return this;
        }

        /**
         * Reads the view assigned in create(), so it is only usable after create() has been
         * called.
         */
        public String getPriceInput() {
            return priceInput.getText().toString().trim();
        }

        public String getCountInput() {
            return countInput.getText().toString().trim();
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public MovieBuyDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MovieBuyDialog dialog = new MovieBuyDialog(context, R.style.Dialog);
            // Touching outside does not close the dialog; only the two buttons lead anywhere.
            dialog.setCanceledOnTouchOutside(false);

            View layout = inflater.inflate(R.layout.dialog_movie, null);

            titleView = (TextView) layout.findViewById(R.id.dialog_title);
            priceInput = (EditText) layout.findViewById(R.id.dialog_price_input);
            countInput = (EditText) layout.findViewById(R.id.dialog_count_input);
            priceMinusView = (TextView) layout.findViewById(R.id.dialog_price_minus);
            priceAddView = (TextView) layout.findViewById(R.id.dialog_price_add);

            priceMinusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Price steps are ignored for IPO, where the price field is also disabled and
                    // these buttons are hidden.
                    if (!"IPO".equals(type)) {
                        String p = priceInput.getText().toString().trim();
                        if (!p.isEmpty()) {
                            // Steps down by 0.1 in float arithmetic; e.g. "1.05" becomes "0.95",
                            // while "0.05" would go to -0.05 and is clamped to "0".
                            float i = Float.parseFloat(p) - (float) 0.1;
                            priceInput.setText(priceFormat.format(i < 0 ? 0 : i));
                        }
                    }
                }
            });

            priceAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!"IPO".equals(type)) {
                        String p = priceInput.getText().toString().trim();
                        if (!p.isEmpty()) {
                            // Steps up by 0.1, e.g. "2" becomes "2.1". An empty field is left
                            // alone by both price buttons.
                            float i = Float.parseFloat(p) + (float) 0.1;
                            priceInput.setText(priceFormat.format(i < 0 ? 0 : i));
                        }
                    }
                }
            });

            layout.findViewById(R.id.dialog_count_minus).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String countStr = countInput.getText().toString().trim();
                    if (!countStr.isEmpty()) {
                        int count = Integer.parseInt(countStr);
                        if ("IPO".equals(type)) {
                            // IPO counts move in lots of 1000, other types in lots of 100.
                            count -= 1000;
                        } else {
                            count -= 100;
                        }
                        // Floors the count at one lot: IPO 1500 drops to 500 and is raised to
                        // 1000, non-IPO 150 drops to 50 and is raised to 100.
                        if ("IPO".equals(type)) {
                            if (count < 1000) {
                                count = 1000;
                            }
                        } else {
                            if (count < 100) {
                                count = 100;
                            }
                        }
                        countInput.setText(String.valueOf(count));
                        // Moves the cursor to the end of the new text; the add handler below does
                        // not do this.
                        countInput.setSelection(countInput.getText().toString().length());
                    }
                }
            });

            layout.findViewById(R.id.dialog_count_add).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String countStr = countInput.getText().toString().trim();
                    if (!countStr.isEmpty()) {
                        int count = Integer.parseInt(countStr);
                        if ("IPO".equals(type)) {
                            count += 1000;
                        } else {
                            count += 100;
                        }
                        // There is no upper bound on the count, and the cursor position is not
                        // updated.
                        countInput.setText(String.valueOf(count));
                    }
                }
            });

            // The layout is added as content at full width, with height wrapping the content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the title text
            titleView.setText(title + "(当前价格:" + price + "星币)");
            // The raw price string is shown as given; the "#.##" format applies only after a step
            // button is pressed.
            priceInput.setText(price);

            // IPO starts at a count of 1000 with the price locked and its buttons hidden but still
            // taking space; other types start at 100 with both price buttons shown.
            if ("IPO".equals(type)) {
                priceInput.setEnabled(false);
                countInput.setText("1000");
                priceMinusView.setVisibility(View.INVISIBLE);
                priceAddView.setVisibility(View.INVISIBLE);
            } else {
                priceMinusView.setVisibility(View.VISIBLE);
                priceAddView.setVisibility(View.VISIBLE);
                countInput.setEnabled(true);
                countInput.setText("100");
            }

            // Puts the cursor at the end of each field that is still editable; for IPO only the
            // count field qualifies.
            if (priceInput.isEnabled()) {
                priceInput.setSelection(priceInput.getText().toString().length());
            }

            if (countInput.isEnabled()) {
                countInput.setSelection(countInput.getText().toString().length());
            }

            // set the confirm button
            layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a positive listener, confirm does nothing at all, including no
                    // validation.
                    if (positiveListener != null) {
                        String p = priceInput.getText().toString();
                        // Accepts digits, at most one dot and at most two decimals: "12.34" and
                        // "5" pass, "1.234" and "1.2.3" fail. The text is not trimmed, so spaces
                        // fail too.
                        if (!p.matches("\\d*\\.{0,1}\\d{0,2}")) {
                            Toast.makeText(context, "请注意数字格式", Toast.LENGTH_SHORT).show();
                        } else if (p.matches("0*\\.{0,1}0*")) {
                            Toast.makeText(context, "价格大于0", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the price is checked. The count text is passed on unvalidated
                            // for the listener to read, and the dialog is not dismissed here.
                            positiveListener.onClick(dialog,
                                    R.id.positiveButton);
                        }
                    }
                }
            });
            // set the cancel button
            layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel is also routed only to the caller's listener; nothing here closes the
                    // dialog.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog,
                                R.id.negativeButton);
                    }
                }
            });
            // Listeners and field values are wired at this point, but the dialog has not been
            // shown.
            return dialog;
        }
    }
}
