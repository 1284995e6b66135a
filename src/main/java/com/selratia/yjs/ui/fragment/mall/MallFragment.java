/*
 * Shows the mall screen: a grid of product categories from the server, a balance header that only
 * logged-in users see, and a child area that holds one MallTypeFragment per chosen category.
 * loadData fetches the category list, stores it in types, shows the content view and then loads
 * the balance. The grid adapter reads types for its count and its cells. A tap on a grid cell
 * animates the icons and calls switchType to swap the child fragment. The balance is reloaded on
 * resume and on login or sign-out events from EventBus, so the fragment registers in onCreate and
 * unregisters in onDestroy.
 */
package com.selratia.yjs.ui.fragment.mall;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.ImageViewUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Finance;
import com.selratia.yjs.data.entity.Type;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETFinance;
import com.selratia.yjs.okhttp.callback.JSGETMAllType;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.mall.MallSearchActivity;
import com.selratia.yjs.ui.activity.user.UserExchangeActivity;
import com.selratia.yjs.utils.StringHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MallFragment extends BaseNetViewFragment {


    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout userTitleLayout;
    private TextView exchangeView;
    private TextView moneyView;
    private GridView gridView;
    /**
     * Reads the types field directly, so the grid stays empty until loadData has stored a list.
     */
    private TypeAdapter adapter;
    /**
     * Category list from the last successful loadData; a grid position is used as an index into
     * it, both in the adapter and in the click handler.
     */
    private List<Type> types;
    /**
     * Icon that is currently shrunk to half scale, or null when no category is selected; the click
     * handler uses it to decide which icons to animate back and forth.
     */
    private ImageView selectedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration onEvent never receives the login and sign-out strings;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        // The balance request starts only after the categories arrive, because loadBalance is
        // called inside the success callback.
        OkHTTP.get(null, new JSGETMAllType(getContext(), this, this
                , NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<List<Type>>() {
            @Override
            public void onParsed(List<Type> data) {
                types = data;
                showContentView();

                //加载积分
                loadBalance();
            }
        }));
    }

    /**
     * EventBus delivers posted String events to this method; only the two action strings below
     * trigger a balance reload, and any other string is ignored.
     */
    public void onEvent(String event) {
        if ("com.selratia.yjs.action.login".equals(event) || "com.selratia.yjs.action.signout".equals(event)) {
            loadBalance();
        }

    }

    @Override
    protected View createContentView(ViewGroup container) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_mall_layout, container, false);
        toolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        titleView = (TextView) layout.findViewById(R.id.center_title);
        userTitleLayout = (LinearLayout) layout.findViewById(R.id.mall_user_title);
        exchangeView = (TextView) layout.findViewById(R.id.mall_exchange);
        moneyView = (TextView)layout.findViewById(R.id.user_money);
        gridView = (GridView) layout.findViewById(R.id.mall_gridview);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        titleView.setText("商城");
        // Clears the toolbar's own title so that only the centred title view shows text.
        toolbar.setTitle("");
        toolbar.inflateMenu(R.menu.search_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item of search_menu opens the search screen; returning true marks the
                // click as handled.
                openActivity(MallSearchActivity.class);
                return true;
            }
        });

        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserExchangeActivity.class);
                startActivity(intent);
            }
        });

        adapter = new TypeAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Three cases: a tap on the selected icon restores it to full scale and switches back
            // to the empty tag; with nothing selected, the tapped icon shrinks and its category is
            // shown; otherwise the old icon grows back and the new one shrinks. For example,
            // tapping position 2 twice leaves selectedImage null and calls switchType("").
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imageView = (ImageView) view.findViewById(R.id.mall_type_image);
                // Compares view identity, so the check only matches the exact cell view that was
                // recorded on the earlier tap.
                if (imageView == selectedImage) {
                    ObjectAnimator.ofFloat(selectedImage, View.SCALE_X, 0.5F, 1.0F).setDuration(300).start();
                    ObjectAnimator.ofFloat(selectedImage, View.SCALE_Y, 0.5F, 1.0F).setDuration(300).start();
                    switchType("");
                    selectedImage = null;
                } else if (selectedImage == null) {
                    selectedImage = imageView;
                    ObjectAnimator.ofFloat(selectedImage, View.SCALE_X, 1.0F, 0.5F).setDuration(300).start();
                    ObjectAnimator.ofFloat(selectedImage, View.SCALE_Y, 1.0F, 0.5F).setDuration(300).start();
                    // The category's abbr is both the fragment tag and the type filter passed to
                    // MallTypeFragment.
                    switchType(types.get(position).abbr);
                } else {
                    ObjectAnimator.ofFloat(selectedImage, View.SCALE_X, 0.5F, 1.0F).setDuration(300).start();
                    ObjectAnimator.ofFloat(selectedImage, View.SCALE_Y, 0.5F, 1.0F).setDuration(300).start();
                    selectedImage = imageView;
                    ObjectAnimator.ofFloat(selectedImage, View.SCALE_X, 1.0F, 0.5F).setDuration(300).start();
                    ObjectAnimator.ofFloat(selectedImage, View.SCALE_Y, 1.0F, 0.5F).setDuration(300).start();
                    switchType(types.get(position).abbr);
                }
            }
        });

        // Puts the list for the empty tag into the content area at start, before the user picks
        // anything.
        switchType("");

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBalance();
    }

    /**
     * Hides the header for logged-out users. For logged-in users it shows the header and requests
     * the balance with the token header. The null checks matter because onResume and the EventBus
     * events can call this before createContentView has set the views.
     */
    private void loadBalance() {

        if (!UserManager.isLogin()) {
            if (userTitleLayout != null) {
                userTitleLayout.setVisibility(View.GONE);
            }
        } else {
            if (userTitleLayout != null) {
                userTitleLayout.setVisibility(View.VISIBLE);
                OkHTTP.get(null, new HttpHeaders("token", UserManager.getToken()), new JSGETFinance(getContext(), null, this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<Finance>() {
                    @Override
                    public void onParsed(Finance data) {
                        if (moneyView != null) {
                            // The balance is formatted by StringHelper and given the unit suffix.
                            moneyView.setText("我的星币: " + StringHelper.formatStringWithUnit(data.balance+"")+"星币");
                        }
                    }
                }));
            }
        }
    }

    /**
     * Hides every child fragment, then shows the one tagged with type or adds a new
     * MallTypeFragment under that tag. Each category's fragment is created once and then reused,
     * so it keeps its loaded pages. Example: picking "a", then "b", then "a" adds a, adds b, and
     * then shows the existing a.
     */
    private void switchType(String type) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Null-checked because the list can be null before any child fragment has been added.
        List<Fragment> list = manager.getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                transaction.hide(fragment);
            }
        }

        Fragment fragment = manager.findFragmentByTag(type);
        if (fragment == null) {
            transaction.add(R.id.mall_content, MallTypeFragment.newInstance(type), type);
        } else {
            transaction.show(fragment);
        }

        // A commit is applied asynchronously on the main thread, not at once.
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call inflates a new cell and fills it with the category's contentPic image and its
     * name.
     */
    private class TypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 while types is still null, so the grid can be attached before the
            // categories load.
            return types == null ? 0 : types.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.mall_gridview_item_layout, parent, false);
            Type item = types.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.mall_type_image);
            TextView textView = (TextView) view.findViewById(R.id.mall_type_text);

            ImageViewUtils.loadImage(getContext(), imageView, item.contentPic);
            textView.setText(item.name);
            return view;
        }
    }
}
