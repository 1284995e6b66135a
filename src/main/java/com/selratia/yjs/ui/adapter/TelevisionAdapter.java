/*
 * Binds Television entries into two row layouts: view type 1 as a full television row and type 2
 * as a star row. Format labels and the red and green colours are read from resources once in the
 * constructor and reused on every bind. Both binders fill in the thumbnail, the release count, and
 * the rate and price coloured by the sign of rate, plus a buy button whose state depends on the
 * callback and status. A row tap opens a star or television detail screen, chosen by category,
 * with a shared-element transition on the image.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.ImageView;

import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Television;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.activity.television.TelevisionStarDetailsActivity;
import com.selratia.yjs.utils.ImgUrlCode;
import com.selratia.yjs.utils.StringHelper;

import java.util.List;
import java.util.Locale;

public class TelevisionAdapter extends BaseMultiItemQuickAdapter<Television, BaseViewHolder> {

    private BuyButtonCallBack buyButtonCallBack;

    private String directorLabel;

    private String actorLabel;

    private String releaseCountLabel;

    private int redColor;

    private int greenColor;

    public TelevisionAdapter(Context context, List<Television> data) {
        super(data);
        // Pairs view types 1 and 2 with their layouts; the switch in the bind method below uses
        // the same numbers.
        addItemType(1, R.layout.televisionlist_item_adapter);
        addItemType(2, R.layout.televisionlist_item_star);
        // These labels are format strings that take one argument each, filled with String.format
        // in the binders.
        this.directorLabel = context.getResources().getString(R.string.television_list_item_adapter_director);
        this.actorLabel = context.getResources().getString(R.string.television_list_item_adapter_actor);
        this.releaseCountLabel = context.getResources().getString(R.string.television_list_item_adapter_releaseCount);
        this.redColor = context.getResources().getColor(R.color.common_red);
        this.greenColor = context.getResources().getColor(R.color.common_green);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Television item) {
        // Any type other than 1 or 2 binds no fields but still gets the click listener below.
        switch (holder.getItemViewType()) {
            case 1:
                bindTelevisionItem(holder, item);
                break;
            case 2:
                bindStarItem(holder, item);
                break;
        }

        // A fresh listener is set on every bind, so it always captures the item currently shown.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The detail screen is chosen by category, not by view type: only "STAR" goes to
                // the star screen.
                if ("STAR".equals(item.category)) {
                    intent = new Intent(holder.getConvertView().getContext(), TelevisionStarDetailsActivity.class);
                } else {
                    intent = new Intent(holder.getConvertView().getContext(), TelevisionDetailsActivity.class);
                }
                intent.putExtra("CODE", item.code);
                intent.putExtra("NAME", item.name);
                // v.getContext() must be an Activity for this cast. The image view is the shared
                // element, named "image_television".
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        (Activity) v.getContext(),
                        holder.getView(R.id.television_list_item_image),
                        "image_television");
                v.getContext().startActivity(intent, options.toBundle());
            }
        });
    }

    private void bindStarItem(BaseViewHolder holder, final Television item) {
        /**
         * 加载电视剧的图标
         */
        ImageViewUtils.loadImage(holder.getConvertView().getContext(),
                (ImageView) holder.getView(R.id.television_list_item_image),
                ImgUrlCode.getThumbUrl(item.code));

        /**
         * 加载电视名字
         */
        holder.setText(R.id.television_list_item_moview_name_with_code, item.name);

        /**
         * 加载星探发行数量
         */
        holder.setText(R.id.television_list_item_issued_number,
                String.format(this.releaseCountLabel, StringHelper.formatStringWithUnit(String.valueOf(item.releaseCount))));

        /**
         * 电视剧涨幅
         */
        if (item.rate >= 0) {
            // A rate of zero or more gets a leading "+" and red; a negative rate prints with its
            // own minus sign and green. %% emits a literal percent sign.
            holder.setText(R.id.television_list_item_rate,
                    String.format(Locale.getDefault(), "+%1$s%%", item.rate));
            holder.setTextColor(R.id.television_list_item_rate, this.redColor);
            /**
             * 电影星币
             */
            holder.setText(R.id.television_list_item_price,
                    String.format(Locale.getDefault(), "%1$s星币", item.price));
            // The price takes the rate's colour, not one based on the price itself.
            holder.setTextColor(R.id.television_list_item_price, this.redColor);
        } else {
            holder.setText(R.id.television_list_item_rate,
                    String.format(Locale.getDefault(), "%1$s%%", item.rate));
            holder.setTextColor(R.id.television_list_item_rate, greenColor);
            /**
             * 电影星币
             */
            holder.setText(R.id.television_list_item_price,
                    String.format(Locale.getDefault(), "%1$s星币", item.price));
            holder.setTextColor(R.id.television_list_item_price, greenColor);
        }

        // Only the "STAR" category adds the sign-company line; a null signCompany shows as an
        // empty value after the label.
        if ("STAR".equals(item.category)) {
            /**
             * 签约公司
             */
            holder.setText(R.id.television_list_item_sign_company,
                    String.format(Locale.getDefault(), "签约公司: %1$s", (item.signCompany != null) ? item.signCompany : ""));
            holder.setText(R.id.television_list_item_moview_name_with_code, item.name);
        }


        // holder.b is passed true only when a callback is set and the status is "IPO" or "TRD",
        // each with its own label; any other status, or no callback, passes false.
        if (buyButtonCallBack != null) {
            if ("IPO".equals(item.status)) {
                holder.setVisible(R.id.television_list_item_buy, true);
                holder.setText(R.id.television_list_item_buy, "申购");
            } else if ("TRD".equals(item.status)) {
                holder.setVisible(R.id.television_list_item_buy, true);
                holder.setText(R.id.television_list_item_buy, "买入");
            } else {
                holder.setVisible(R.id.television_list_item_buy, false);
            }
            // The click listener is attached even when the status passed false to holder.b.
            holder.setOnClickListener(R.id.television_list_item_buy,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // buyButtonCallBack is read when the tap happens, not captured at bind
                            // time.
                            buyButtonCallBack.onBuyClick(v, item);
                        }
                    });
        } else {
            holder.setVisible(R.id.television_list_item_buy, false);
        }
    }

    /**
     * Unlike the star row, this row shows the name as "name(code)" and fills the director and
     * actor lines from their format labels.
     */
    private void bindTelevisionItem(BaseViewHolder holder, final Television item) {
        /**
         * 加载电视剧的图标
         */
        ImageViewUtils.loadImage(holder.getConvertView().getContext(),
                (ImageView) holder.getView(R.id.television_list_item_image),
                ImgUrlCode.getThumbUrl(item.code));

        /**
         * 加载星探发行数量
         */
        holder.setText(R.id.television_list_item_issued_number,
                String.format(this.releaseCountLabel, StringHelper.formatStringWithUnit(String.valueOf(item.releaseCount))));

        /**
         * 电视剧涨幅
         */
        if (item.rate >= 0) {
            // Same sign rule as the star row: zero or more gets "+" and red, negative gets green.
            holder.setText(R.id.television_list_item_rate,
                    String.format(Locale.getDefault(), "+%1$s%%", item.rate));
            holder.setTextColor(R.id.television_list_item_rate, this.redColor);
            /**
             * 电影星币
             */
            holder.setText(R.id.television_list_item_price,
                    String.format(Locale.getDefault(), "%1$s星币", item.price));
            holder.setTextColor(R.id.television_list_item_price, this.redColor);
        } else {
            holder.setText(R.id.television_list_item_rate,
                    String.format(Locale.getDefault(), "%1$s%%", item.rate));
            holder.setTextColor(R.id.television_list_item_rate, this.greenColor);
            /**
             * 电影星币
             */
            holder.setText(R.id.television_list_item_price,
                    String.format(Locale.getDefault(), "%1$s星币", item.price));
            holder.setTextColor(R.id.television_list_item_price, this.greenColor);
        }

        /**
         * 电视剧名字
         */
        holder.setText(R.id.television_list_item_moview_name_with_code,
                String.format(Locale.getDefault(), "%1$s(%2$s)", item.name, item.code));

        /**
         * 导演信息
         */
        holder.setText(R.id.television_list_item_director,
                String.format(this.directorLabel, item.director));

        /**
         * 主演信息
         */
        holder.setText(R.id.television_list_item_protagonist,
                String.format(this.actorLabel, item.actor));

        /**
         * 购买按钮
         */
        if (buyButtonCallBack != null) {
            // Same status rule as the star row: "IPO" and "TRD" pass true to holder.b with their
            // labels.
            if ("IPO".equals(item.status)) {
                holder.setVisible(R.id.television_list_item_buy, true);
                holder.setText(R.id.television_list_item_buy, "申购");
            } else if ("TRD".equals(item.status)) {
                holder.setVisible(R.id.television_list_item_buy, true);
                holder.setText(R.id.television_list_item_buy, "买入");
            } else {
                holder.setVisible(R.id.television_list_item_buy, false);
            }
            holder.setOnClickListener(R.id.television_list_item_buy,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callback is checked again at tap time, so a callback cleared
                            // after binding is skipped.
                            if (buyButtonCallBack != null)
                                buyButtonCallBack.onBuyClick(v, item);
                        }
                    });
        } else {
            holder.setVisible(R.id.television_list_item_buy, false);
        }
    }

    /**
     * Binders read the callback while binding, so only rows bound after this call follow the new
     * button rule.
     */
    public void setBuyButtonCallBack(BuyButtonCallBack buyButtonCallBack) {
        this.buyButtonCallBack = buyButtonCallBack;
    }

    public interface BuyButtonCallBack {
        void onBuyClick(View view, Television television);
    }
}
