/*
 * Shows the detail screen for one mall product. The product id comes from the launching intent,
 * and loadData fetches it through JSGETMallDetail. The parsed product is stored before
 * refreshProduct reveals the content view. bindViews wires the views, sets up the description
 * WebView and the exchange button, but writes product fields into the views only if product is
 * already non-null when it runs.
 */
package com.selratia.yjs.ui.activity.mall;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.ImageViewUtils;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Product;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMallDetail;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.dialog.MallBottomDialog;
import com.selratia.yjs.utils.StringHelper;

import java.util.Locale;

public class MallDetailActivity extends BaseTopBarNetActivity {

    /**
     * Read from the "id" extra and sent as the productId query parameter; it is null if the intent
     * has no such extra.
     */
    private String productId;
    private ImageView picImage;
    private TextView moneyText;
    private TextView surplusText;
    private TextView contentText;
    private WebView descWebView;
    private Product product;
    private TextView exchangeButton;

    @Override
    protected void initData() {
        super.initData();
        productId = getIntent().getStringExtra("id");
    }

    @Override
    protected void loadData() {
        // On a successful parse the product is stored first, so refreshProduct and later button
        // clicks see it.
        OkHTTP.get(new HttpParams("productId", productId), new JSGETMallDetail(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<Product>() {
            @Override
            public void onParsed(Product product) {
                MallDetailActivity.this.product = product;
                refreshProduct();
            }
        }));
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_mall_detail, null);
        bindViews(view);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle2("商品详情");
    }

    private void refreshProduct() {
        showContentView();
    }

    private void bindViews(View view) {
        picImage = (ImageView) view.findViewById(R.id.mall_detail_image);
        moneyText = (TextView) view.findViewById(R.id.mall_money);
        surplusText = (TextView) view.findViewById(R.id.mall_surplus);
        contentText = (TextView) view.findViewById(R.id.mall_content);
        descWebView = (WebView) view.findViewById(R.id.mall_desc);
        // On KitKat and later, images load at once. On older releases, image loading starts off
        // and WebViewClientEmb turns it on when a page finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            descWebView.getSettings().setLoadsImagesAutomatically(true);
        else
            descWebView.getSettings().setLoadsImagesAutomatically(false);

        WebSettings webSettings = descWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        descWebView.setWebViewClient(new WebViewClientEmb());

        exchangeButton = (TextView) view.findViewById(R.id.mall_exchange_button);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the product as it is at click time, which is still null until
                // the detail response has been parsed.
                MallBottomDialog dialog = new MallBottomDialog(view.getContext(), product);
                dialog.show();
            }
        });

        if (product != null) {
            ImageViewUtils.loadImage(this, picImage, product.pic);
            // The price becomes a string so StringHelper can format it, and the coin label is then
            // appended.
            moneyText.setText(String.format(Locale.getDefault(), "%1$1s 星币", StringHelper.formatStringWithUnit("" + product.price)));
            surplusText.setText(String.format(Locale.getDefault(), "剩余 %1$1d 份", product.campNum));
            contentText.setText(product.name);

            // A stock count of zero or below disables exchange; any positive count enables it.
            if (product.campNum <= 0) {
                exchangeButton.setEnabled(false);
            } else {
                exchangeButton.setEnabled(true);
            }

            // The product content is rendered as HTML with UTF-8 declared in the MIME type; the
            // null encoding means the data is not treated as base64.
            descWebView.loadData(product.content, "text/html; charset=UTF-8", null);

        }
    }

    private class WebViewClientEmb extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true keeps link navigation inside
            // the description WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The setting is changed only while it is still off, which is the pre-KitKat case set
            // up in bindViews.
            if (!descWebView.getSettings().getLoadsImagesAutomatically())
                descWebView.getSettings().setLoadsImagesAutomatically(true);
        }
    }
}
