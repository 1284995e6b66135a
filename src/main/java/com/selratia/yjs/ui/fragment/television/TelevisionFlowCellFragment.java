/*
 * Shows one product category as a swipeable carousel of cover images, with a shared info strip
 * under it that describes the selected page. The category comes in through the arguments set by
 * newInstance and is read in onCreate. loadData posts that category and the page number, replaces
 * televisions with the parsed list, then attaches a new adapter and the indicator and fills the
 * strip for item 0. Selecting a page updates currentPosition, which the buy button reads to open a
 * purchase dialog. Confirming the dialog sends either a subscription request (IPO) or an order,
 * both with the user's token, and the server's reply is shown as a toast.
 */
package com.selratia.yjs.ui.fragment.television;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DipPxUtil;
import com.app.utils.ImageViewUtils;
import com.app.utils.SystemHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Television;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTProdList;
import com.selratia.yjs.okhttp.callback.JSPOSTStockTrade;
import com.selratia.yjs.okhttp.callback.JSPOSTTradeApply;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.activity.television.TelevisionStarDetailsActivity;
import com.selratia.yjs.ui.dialog.MovieBuyDialog;
import com.selratia.yjs.utils.ImgUrlCode;
import com.selratia.yjs.utils.ZoomOutPageTransformer;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 四个栏目流式布局
 */
public class TelevisionFlowCellFragment extends BaseNetViewFragment {
    /**
     * Read from the fragment arguments in onCreate. The value "STAR" makes an image tap open the
     * star details screen instead of the general one.
     */
    public String category;
    private ViewPager viewPager;
    private UnderlinePageIndicator indicator;
    private List<Television> televisions;

    private TextView nameCodeText;
    private Button buyButton;
    private TextView rateText;
    private TextView priceText;
    private LinearLayout titleBelowLayout;
    private int redColor;
    private int greenColor;
    /**
     * The request starts at page 1. After each load both values are overwritten with what the
     * server returns.
     */
    private int pageNo = 1;
    private int pageCount;
    /**
     * Index into televisions of the page last reported by onPageSelected. The buy button uses it
     * to pick the product.
     */
    private int currentPosition;

    /**
     * The category goes into the arguments Bundle rather than a field, because Android keeps
     * fragment arguments when it recreates the fragment.
     */
    public static TelevisionFlowCellFragment newInstance(String category) {
        TelevisionFlowCellFragment fragment = new TelevisionFlowCellFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both colours are resolved once here. showItem uses red when the rate is zero or above
        // and green when it is negative.
        redColor = getActivity().getResources().getColor(R.color.common_red);
        greenColor = getActivity().getResources().getColor(R.color.common_green);
        category = getArguments().getString("category");
    }

    @Override
    protected void loadData() {
        HttpParams params = new HttpParams();
        params.put("pageNo", "" + pageNo);
        params.put("category", category);
        OkHTTP.post(params, new JSPOSTProdList(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                // optInt returns 0 when a key is absent, so a response without these fields leaves
                // pageNo and pageCount at 0.
                pageNo = jsonObject.optInt("pageNo");
                pageCount = jsonObject.optInt("pageCount");
                // The "list" value is parsed as a JSON array string by Gson. The TypeToken keeps
                // the generic List<Television> type, which a plain class literal would lose.
                televisions = new Gson().fromJson(jsonObject.optString("list"), new TypeToken<List<Television>>() {
                }.getType());
                // A ViewPager does not fire onPageSelected for its first page, so showItem(0)
                // fills the strip directly. A new adapter is built on every load, so the pager
                // always reflects the latest list.
                showContentView();
                viewPager.setAdapter(new TelevisionAdapter());
                indicator.setViewPager(viewPager);
                showItem(0);
            }
        }));
    }

    @Override
    protected View createContentView(ViewGroup inflater) {
        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        View view = inflater1.inflate(R.layout.common_viewpage_no_header, inflater, false);
        titleBelowLayout = (LinearLayout) view.findViewById(R.id.movie_title_below);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (UnderlinePageIndicator) view.findViewById(R.id.indicator);
        nameCodeText = (TextView) view.findViewById(R.id.television_flow_item_name_code);
        rateText = (TextView) view.findViewById(R.id.television_flow_item_rate);
        priceText = (TextView) view.findViewById(R.id.television_flow_item_price);
        buyButton = (Button) view.findViewById(R.id.television_flow_item_buy_stock);
        // The pager and the strip share this width: the screen width minus the 25dp value twice.
        // For example, if dip2px returns 75 on a 1080px-wide screen, the width is 1080 - 150 =
        // 930px.
        int width = SystemHelper.getScreenWidth(getContext()) - DipPxUtil.dip2px(getActivity(), 25) * 2;
        // The strip is 100dp tall, pinned to the bottom and centred. It has 20dp side margins and
        // 8dp of padding on every side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, DipPxUtil.dip2px(getActivity(), 100));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(DipPxUtil.dip2px(getActivity(), 20), 0, DipPxUtil.dip2px(getActivity(), 20), 0);
        int padding = DipPxUtil.dip2px(getActivity(), 8);
        titleBelowLayout.setPadding(padding, padding, padding, padding);
        titleBelowLayout.setLayoutParams(params);

        // The pager uses the same width as the strip and is also centred, so neighbouring pages
        // peek in at the edges.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewPager.setLayoutParams(layoutParams);
        // Side pages shrink to 89% scale and 86% opacity. Passing true to setPageTransformer draws
        // pages in reverse order.
        ZoomOutPageTransformer transformer = new ZoomOutPageTransformer();
        transformer.setMinScale(0.89f);
        transformer.setMinAlpha(0.86f);
        viewPager.setPageTransformer(true, transformer);
        // This limit applies only if the list already exists when the view is built. It then keeps
        // every page alive instead of re-inflating pages while swiping.
        if (televisions != null) {
            viewPager.setOffscreenPageLimit(televisions.size());
        }

        // The indicator registers itself as the pager's listener and forwards page events to this
        // one. That is why the listener goes on the indicator and not on the pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // An IPO product opens the dialog with false as the first argument, and a TRD product with
        // true. Any other status does nothing, which matches showItem hiding the button for those
        // statuses.
        view.findViewById(R.id.television_flow_item_buy_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Television television = televisions.get(currentPosition);
                if (television.status.equals("IPO")) {
                    showBuyDialog(false, television.code, "" + television.price, television.status, television.name);
                } else if (television.status.equals("TRD")) {
                    showBuyDialog(true, television.code, "" + television.price, television.status, television.name);
                }
            }
        });

        return view;
    }


    /**
     * Reads the outer televisions list directly for both the page count and each page's data.
     */
    private class TelevisionAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createItemView(container, position);
            return view;
        }

        @Override
        public int getCount() {
            return televisions == null ? 0 : televisions.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own root View, which instantiateItem returns.
            return arg0 == arg1;
        }

        /**
         * The parameter currentPosition is the page index given by the pager. Inside this method
         * it hides the fragment field of the same name.
         */
        public View createItemView(ViewGroup inflater, int currentPosition) {
            LayoutInflater inflater1 = getActivity().getLayoutInflater();
            View view = inflater1.inflate(R.layout.television_viewpage_item, inflater, false);
            RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.television_flow_item_image);
            final Television television = televisions.get(currentPosition);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Both details screens receive the product's code and name as the extras
                    // "CODE" and "NAME".
                    if (category.equals("STAR")) {
                        intent = new Intent(getActivity(), TelevisionStarDetailsActivity.class);
                    } else {
                        intent = new Intent(getActivity(), TelevisionDetailsActivity.class);
                    }
                    intent.putExtra("CODE", television.code);
                    intent.putExtra("NAME", television.name);
                    startActivity(intent);
                }
            });
            ImageViewUtils.loadImage(getContext(), imageView, ImgUrlCode.getImageUrl(television.code));
            // The adapter adds the page to the container itself, as PagerAdapter requires.
            // destroyItem removes the same view when the pager drops the page.
            inflater.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Fills the strip for one product. The status chooses the button label: IPO shows "申购股票", TRD
     * shows "购买股票", and anything else hides the button. The sign of the rate chooses one colour
     * for both rate and price. For example, a rate of -1.5 and a price of 12.0 show as "-1.5%" and
     * "12.0星币", both in green.
     */
    private void showItem(int position) {
        if (position <= televisions.size() - 1 && position >= -1) {
            Television television = televisions.get(position);
            nameCodeText.setText(String.format(Locale.getDefault(), "%s(%s)", television.name, television.code));
            if (television.status.equals("IPO")) {
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText("申购股票");
            } else if (television.status.equals("TRD")) {
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText("购买股票");
            } else {
                buyButton.setVisibility(View.GONE);
            }
            if (television.rate >= 0) {
                rateText.setText(television.rate + "%");
                rateText.setTextColor(redColor);

                priceText.setText(television.price + "星币");
                priceText.setTextColor(redColor);
            } else {
                rateText.setText(television.rate + "%");
                rateText.setTextColor(greenColor);

                priceText.setText(television.price + "星币");
                priceText.setTextColor(greenColor);
            }
        }
    }

    /**
     * The first argument is stored with setCancelable and read back with isCancelable when the
     * user confirms, then passed on to placeOrder. Code, price, type and title are stored the same
     * way for the positive listener to read.
     */
    private void showBuyDialog(boolean isIPO, final String code, String price, final String type, String name) {
        final MovieBuyDialog.Builder builder = new MovieBuyDialog.Builder(getActivity());
        builder.setCancelable(isIPO);
        builder.setExtra(code);
        builder.setPrice(price);
        builder.setType(type);
        builder.setTitle(name);
        builder.create().show();
        builder.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog and sends no request.
                dialog.dismiss();
            }
        });
        builder.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The type stored on the builder decides the request: "IPO" subscribes with the
                // entered quantity, and any other type places an order with the entered quantity
                // and price.
                if ("IPO".equals(builder.getType())) {
                    applyStock(builder.getCountInput(), builder.getExtra());
                } else {
                    // The last argument is always true here, so orders from this dialog go out
                    // with type "LIMIT".
                    placeOrder(builder.isCancelable(), builder.getCountInput(), builder.getPriceInput(), builder.getExtra(), true);
                }
            }
        });
    }

    /**
     * Posts the quantity and product code with the logged-in user's token as a header. The parsed
     * reply string is shown as a toast.
     */
    private void applyStock(String num, String code) {
        HttpParams params = new HttpParams();
        params.put("num", num);
        params.put("code", code);
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTTradeApply(getContext(), null, this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String s) {
                ToastHelp.showToast(getContext(), s);
            }
        }));
    }

    /**
     * isLimit picks "LIMIT" or "MARKET" for the type parameter. isPrice is not sent as a parameter
     * and goes unchanged to JSPOSTStockTrade. The quantity is sent under the key "quntity" exactly
     * as written.
     */
    private void placeOrder(boolean isPrice, String count, String price, String code, boolean isLimit) {
        HttpParams params = new HttpParams();
        params.put("quntity", count);
        params.put("price", price);
        params.put("code", code);
        if (isLimit) {
            params.put("type", "LIMIT");
        } else {
            params.put("type", "MARKET");
        }
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTStockTrade(isPrice, getContext(), null, this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String s) {
                ToastHelp.showToast(getContext(), s);
            }
        }));
    }
}
