/*
 * Turns a list of Television entries from the superclass's getItems() into list rows, using one of
 * two row layouts chosen per item by category: items whose category is "STAR" get the star layout,
 * and all others get the normal layout. getView inflates a layout only when no recycled view is
 * passed in, caching its child views in a holder stored as the view's tag, then hands that holder
 * to bindStarView or bindView. Both bind methods derive a resized cover-image URL from the item
 * code and colour rate and price by the sign of the rate. They also show or hide a buy label,
 * subject to the buyEnabled flag, whose click reports the item to the registered
 * BuyButtonCallBack.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Television;
import com.selratia.yjs.utils.ImageLoaderOption;
import com.selratia.yjs.utils.StringHelper;

public class TelevisionListAdapter extends ArrayAdapter {

    /**
     * Implemented by the screen that handles purchases; onBuy receives the Television bound to the
     * row whose buy label was clicked.
     */
    public interface BuyButtonCallBack {
        public void onBuy(Television television);
    }

    /**
     * Caches the normal layout's child views so a recycled row can be rebound without repeated
     * findViewById lookups; it is stored as the row view's tag.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView nameWithCode;
        public TextView director;
        public TextView protagonist;
        public TextView issuedNumber;
        public TextView rate;
        public TextView price;
        public TextView signCompany;
        public TextView buy;
    }

    /**
     * Holder for the star layout; getView fills image, nameWithCode, issuedNumber, rate, price,
     * buy and signCompany.
     */
    public static class ViewHolderStar {
        public ImageView image;
        public TextView nameWithCode;
        public TextView issuedNumber;
        public TextView rate;
        public TextView price;
        public TextView info;
        public TextView buy;
        public TextView signCompany;
    }

    @Override
    public Object getItem(int position) {
        return this.getTelevision(position);
    }

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Resources resources;
    /**
     * A single builder and a single 0.8 relative-size span are reused for every normal-row title;
     * bindView clears the builder before each use.
     */
    private SpannableStringBuilder spannableBuilder;
    private RelativeSizeSpan sizeSpan;

    /**
     * CODE is replaced by the item code, and both bind methods then insert "_300x400" before the
     * file extension.
     */
    private String imageUrlTemplate = new String("http://images.example/images/stock/CODE.jpg");
    /**
     * bindView replaces NAME and CODE here to build the normal-row title, then shrinks its
     * bracketed code part.
     */
    private String titleTemplate = new String("NAME(CODE)");
    /**
     * Read at click time, so it may be registered after rows are bound; while it is null, buy
     * clicks do nothing.
     */
    BuyButtonCallBack buyCallback;
    /**
     * When false, both bind methods hide the buy label; a change applies only to rows bound
     * afterwards, since the setter does not refresh the list.
     */
    private boolean buyEnabled = true;

    private String directorLabel;
    private String actorLabel;
    private String releaseCountLabel;
    /**
     * View type values returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * - 1, which is 0 and 1 here.
     */
    private final int typeNormal = 0;
    private int typeStar = 1;

    /**
     * Reads three label strings once; they are later used as String.format patterns, each filled
     * with one value: director, actor, or formatted release count.
     */
    public TelevisionListAdapter(Activity activity, LayoutInflater inflater) {
        this.inflater = inflater;

        imageLoader = ImageLoader.getInstance();
        resources = activity.getResources();
        directorLabel = resources
                .getString(R.string.television_list_item_adapter_director);
        actorLabel = resources
                .getString(R.string.television_list_item_adapter_actor);
        releaseCountLabel = resources
                .getString(R.string.television_list_item_adapter_releaseCount);
        sizeSpan = new RelativeSizeSpan(0.8f);
        spannableBuilder = new SpannableStringBuilder();
    }

    public void setBuyEnabled(boolean state) {
        buyEnabled = state;
    }

    public Television getTelevision(int position) {
        return null;
    }

    /**
     * Uses the row position itself as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Relies on the list passing back only a recycled view of the same view type, so the tag casts
     * below match the layout; this holds because getViewTypeCount and getItemViewType agree with
     * the layout chosen here.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        final Television television = (Television) getItems().get(position);
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ViewHolderStar viewHolderStar = null;
        // Only a fresh row inflates a layout and looks up its child views; a recycled row keeps
        // the holder already set as its tag.
        if (convertView == null) {
            if (type == typeStar) {
                viewHolderStar = new ViewHolderStar();
                convertView = inflater.inflate(
                        R.layout.televisionlist_item_star, parent, false);
                viewHolderStar.signCompany = (TextView) convertView
                        .findViewById(R.id.television_list_item_sign_company);
                viewHolderStar.image = (ImageView) convertView
                        .findViewById(R.id.television_list_item_image);
                viewHolderStar.nameWithCode = (TextView) convertView
                        .findViewById(R.id.television_list_item_moview_name_with_code);
                viewHolderStar.issuedNumber = (TextView) convertView
                        .findViewById(R.id.television_list_item_issued_number);
                viewHolderStar.rate = (TextView) convertView
                        .findViewById(R.id.television_list_item_rate);
                viewHolderStar.price = (TextView) convertView
                        .findViewById(R.id.television_list_item_price);
                viewHolderStar.buy = (TextView) convertView
                        .findViewById(R.id.television_list_item_buy);

                convertView.setTag(viewHolderStar);
            } else {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.televisionlist_item_adapter, parent, false);
                viewHolder.director = (TextView) convertView
                        .findViewById(R.id.television_list_item_director);
                viewHolder.protagonist = (TextView) convertView
                        .findViewById(R.id.television_list_item_protagonist);
                viewHolder.issuedNumber = (TextView) convertView
                        .findViewById(R.id.television_list_item_issued_number);
                viewHolder.image = (ImageView) convertView
                        .findViewById(R.id.television_list_item_image);
                viewHolder.nameWithCode = (TextView) convertView
                        .findViewById(R.id.television_list_item_moview_name_with_code);
                viewHolder.rate = (TextView) convertView
                        .findViewById(R.id.television_list_item_rate);
                viewHolder.price = (TextView) convertView
                        .findViewById(R.id.television_list_item_price);
                viewHolder.buy = (TextView) convertView
                        .findViewById(R.id.television_list_item_buy);
                convertView.setTag(viewHolder);
            }
        }

        // Binding runs for both fresh and recycled rows, so each bind method must set every field
        // on every path to overwrite the previous item's values.
        if (type == typeStar)
            bindStarView((ViewHolderStar) convertView.getTag(), television);
        else
            bindView((ViewHolder) convertView.getTag(), television);
        return convertView;
    }

    /**
     * Fills a star row: it shows the plain name, with no director or actor lines, and adds the
     * signing company.
     */
    private void bindStarView(ViewHolderStar viewHolderStar,
            final Television television) {


        // Example: code M001 gives .../M001.jpg; the last dot is the one before jpg, so shortUrl
        // is .../M001, suffix is .jpg and newUrl is .../M001_300x400.jpg.
        String imageUrl = imageUrlTemplate.replace("CODE", television.code);
        String shortUrl = imageUrl.substring(0, imageUrl.lastIndexOf("."));
        String suffix = imageUrl.substring(imageUrl.lastIndexOf("."),
                imageUrl.length());

        String newUrl = shortUrl + "_300x400" + suffix;

        imageLoader.displayImage(newUrl, viewHolderStar.image,
                ImageLoaderOption.movieImageOptions);
        viewHolderStar.nameWithCode.setText(television.name);
        viewHolderStar.issuedNumber.setText(String.format(releaseCountLabel,
                StringHelper.formatStringWithUnit(String.valueOf(television.releaseCount))));
        // A zero or positive rate is shown with a leading plus and in red, e.g. rate 5 gives +5%;
        // the price takes the same colour as the rate.
        if (television.rate >= 0) {
            viewHolderStar.rate.setText("+" + television.rate + "%");
            viewHolderStar.rate.setTextColor(resources
                    .getColor(R.color.common_red));

            viewHolderStar.price.setText(television.price + "星币");
            viewHolderStar.price.setTextColor(resources
                    .getColor(R.color.common_red));

        } else {
            // A negative rate already prints its own minus sign, e.g. -3 gives -3%, and both rate
            // and price turn green.
            viewHolderStar.rate.setText(television.rate + "%");
            viewHolderStar.rate.setTextColor(resources
                    .getColor(R.color.common_green));
            viewHolderStar.price.setText(television.price + "星币");
            viewHolderStar.price.setTextColor(resources
                    .getColor(R.color.common_green));
        }
        // Star rows are chosen only for category STAR, so this branch runs for each star row; a
        // null signCompany shows just the label prefix.
        if ("STAR".equals(television.category)) {
            viewHolderStar.signCompany
                    .setText("签约公司: " + (television.signCompany != null ? television.signCompany : ""));

            viewHolderStar.nameWithCode.setText(television.name);
        }
        // The buy label is shown only for status IPO or TRD, with a different caption for each,
        // and is hidden for any other or null status.
        if (buyEnabled) {
            if ("IPO".equals(television.status)) {
                viewHolderStar.buy.setVisibility(View.VISIBLE);
                viewHolderStar.buy.setText("申购");
            } else if ("TRD".equals(television.status)) {
                viewHolderStar.buy.setVisibility(View.VISIBLE);
                viewHolderStar.buy.setText("买入");
            } else {
                viewHolderStar.buy.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a recycled label reports the item bound now
            // rather than the one it showed before.
            viewHolderStar.buy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buyCallback != null)
                        buyCallback.onBuy(television);
                }
            });
        } else {
            viewHolderStar.buy.setVisibility(View.GONE);
        }

    }

    /**
     * Fills a normal row with the same image URL, rate, price and buy handling as bindStarView,
     * plus a title whose code part is drawn smaller and formatted director and actor lines.
     */
    private void bindView(ViewHolder viewHolder, final Television television) {
        String imageUrl = imageUrlTemplate.replace("CODE", television.code);
        String shortUrl = imageUrl.substring(0, imageUrl.lastIndexOf("."));
        String suffix = imageUrl.substring(imageUrl.lastIndexOf("."),
                imageUrl.length());

        String newUrl = shortUrl + "_300x400" + suffix;

        imageLoader.displayImage(newUrl, viewHolder.image,
                ImageLoaderOption.movieImageOptions);

        viewHolder.nameWithCode.setText(television.name);
        viewHolder.issuedNumber.setText(String.format(releaseCountLabel,
                StringHelper.formatStringWithUnit(String.valueOf(television.releaseCount))));
        if (television.rate >= 0) {
            viewHolder.rate.setText("+" + television.rate + "%");
            viewHolder.rate
                    .setTextColor(resources.getColor(R.color.common_red));

            viewHolder.price.setText(television.price + "星币");
            viewHolder.price.setTextColor(resources
                    .getColor(R.color.common_red));

        } else {
            viewHolder.rate.setText(television.rate + "%");
            viewHolder.rate.setTextColor(resources
                    .getColor(R.color.common_green));

            viewHolder.price.setText(television.price + "星币");
            viewHolder.price.setTextColor(resources
                    .getColor(R.color.common_green));
        }

        // Example: name Sky and code M001 give Sky(M001); lastIndexOf finds '(' at 3 and ')' at 8,
        // so the span runs from index 3 to 9 and covers the whole (M001).
        String title = titleTemplate.replace("NAME", television.name).replace(
                "CODE", television.code);

        // shrink the "(code)" part of the title
        int beginIndex = title.lastIndexOf('(');
        int endIndex = title.lastIndexOf(')') + 1;
        // clear() drops the previous row's text and spans, so the shared builder holds only this
        // title before the span is set.
        spannableBuilder.clear();
        spannableBuilder.append(title);
        spannableBuilder.setSpan(sizeSpan, beginIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.nameWithCode.setText(spannableBuilder);

        viewHolder.director
                .setText(String.format(directorLabel, television.director));
        viewHolder.protagonist
                .setText(String.format(actorLabel, television.actor));

        if (buyEnabled) {

            if ("IPO".equals(television.status)) {
                viewHolder.buy.setVisibility(View.VISIBLE);
                viewHolder.buy.setText("申购");
            } else if ("TRD".equals(television.status)) {
                viewHolder.buy.setVisibility(View.VISIBLE);
                viewHolder.buy.setText("买入");
            } else {
                viewHolder.buy.setVisibility(View.GONE);
            }

            viewHolder.buy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buyCallback != null)
                        buyCallback.onBuy(television);
                }
            });
        } else {
            viewHolder.buy.setVisibility(View.GONE);
        }
    }

    /**
     * Two row layouts; this must match the two values getItemViewType can return so the list keeps
     * a separate recycle pool for each.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Uses the same exact "STAR" test as bindStarView's sign-company check; any other or null
     * category selects the normal layout.
     */
    public int getItemViewType(int position) {
        Television tv = (Television) getItems().get(position);
        if ("STAR".equals(tv.category))
            return typeStar;
        else
            return typeNormal;

    }

    /**
     * Replaces any earlier callback; rows already bound use the new one on their next click
     * because their listeners read the field when clicked.
     */
    public void setBuyButtonCallBack(BuyButtonCallBack callback) {
        this.buyCallback = callback;
    }
}
