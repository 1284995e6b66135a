/*
 * Hosts the television screen: a toolbar with a search action and a layout toggle, a title
 * dropdown for status filters, and a content area. The toggle flips listMode and calls
 * switchContent. switchContent hides whichever child fragments exist, then shows, or adds on first
 * use, the one for the current mode. Children are tagged so they can be found again. Choosing a
 * dropdown entry changes the title and posts a status string on the default EventBus; this class
 * only posts those strings and never subscribes to them.
 */
package com.selratia.yjs.ui.fragment.television;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.base.fragment.BaseFragment;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.television.TelevisitonSearchActivity;

import de.greenrobot.event.EventBus;

public class TelevisionFragment extends BaseFragment {
    /**
     * When true, the content area shows TelevisionFlowFragment; when false, it shows
     * TelevisionListFragment. The initial value therefore opens the list.
     */
    private boolean listMode = false;
    private Toolbar toolbar;
    private TextView titleText;
    private ImageView arrowImage;
    private PopupWindow popupWindow;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_television_layout, container, false);
        arrowImage = (ImageView) view.findViewById(R.id.center_image);
        view.findViewById(R.id.center_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused after that. Each tap toggles it,
                // and opening it turns the arrow to -180 degrees. The dismiss listener turns the
                // arrow back to 0, whichever way the popup closes.
                if (popupWindow == null) {
                    createPopupWindow();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Drops down below the toolbar, which initToolbar assigns before any tap can
                    // happen.
                    popupWindow.showAsDropDown(toolbar);
                    ObjectAnimator.ofFloat(arrowImage, "rotation", -180).setDuration(300).start();
                }
            }
        });
        initToolbar(view);
        switchContent();
        return view;
    }

    protected void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleText = (TextView) view.findViewById(R.id.center_title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("");
        titleText.setText("全部");
        toolbar.setBackgroundColor(getResources().getColor(R.color.app_color));
        toolbar.inflateMenu(R.menu.television_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.search:
                        Intent intent = new Intent(getActivity(), TelevisitonSearchActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.list:
                        // The icon is chosen from the value before the flip. On the first tap
                        // listMode is false, so the icon becomes movie_btn_list and the flow
                        // fragment is shown.
                        if (listMode) {
                            item.setIcon(R.mipmap.movie_btn_slide);
                        } else {
                            item.setIcon(R.mipmap.movie_btn_list);
                        }
                        listMode = !listMode;
                        switchContent();
                        break;
                }
                return true;
            }
        });
    }

    private void switchContent() {
        FragmentManager manager = getChildFragmentManager();
        // Looking children up by tag means existing fragments are reused instead of added twice.
        // This also holds after the fragment manager restores them.
        Fragment listFragment = manager.findFragmentByTag("TelevisionListFragment");
        Fragment flowFragment = manager.findFragmentByTag("TelevisionFlowFragment");
        // Both children are hidden first, so only the one for the current mode ends up visible
        // after the commit.
        FragmentTransaction transaction = manager.beginTransaction();
        if (listFragment != null) {
            transaction.hide(listFragment);
        }
        if (flowFragment != null) {
            transaction.hide(flowFragment);
        }

        if (listMode) {
            if (flowFragment == null) {
                flowFragment = new TelevisionFlowFragment();
                transaction.add(R.id.television_content, flowFragment, "TelevisionFlowFragment");
            } else {
                transaction.show(flowFragment);
            }
        } else {
            if (listFragment == null) {
                listFragment = new TelevisionListFragment();
                transaction.add(R.id.television_content, listFragment, "TelevisionListFragment");
            } else {
                transaction.show(listFragment);
            }
        }
        // The commit is asynchronous, so the fragment change takes effect when the fragment
        // manager next runs pending transactions.
        transaction.commit();
    }

    private void createPopupWindow() {
        // 利用layoutInflater获得View
        View view = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_television_top, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);//点击窗口外边窗口消失

        // Setting a background drawable is what lets the outside-touch setting take effect on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.app_color)));

        //设置动画
        popupWindow.setAnimationStyle(R.style.popwin_up_anim_style);
        // Focusable means the popup takes key and touch input, so the back key closes it.
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator.ofFloat(arrowImage, "rotation", 0).setDuration(300).start();
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.pop_listview);
        // The entry order fixes the ids checked below: 0 is all, 1 is trading, 2 is subscribing
        // and 3 is packaging.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.item_pop_list, new String[]{"全部", "交易中", "申购中", "包装中"});
        listView.setAdapter(arrayAdapter);
        //列表项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter returns the position as the item id. Ids 1, 2 and 3 map to TRD, IPO
                // and WRAP, and every other id, including 0, posts ALL.
                if (id == 1) {
                    titleText.setText("交易中");
                    EventBus.getDefault().post("com.selratia.yjs.status.TRD");
                } else if (id == 2) {
                    titleText.setText("申购中");
                    EventBus.getDefault().post("com.selratia.yjs.status.IPO");
                } else if (id == 3) {
                    titleText.setText("包装中");
                    EventBus.getDefault().post("com.selratia.yjs.status.WRAP");
                } else {
                    titleText.setText("全部");
                    EventBus.getDefault().post("com.selratia.yjs.status.ALL");
                }
                // Dismissing here also triggers the dismiss listener, which turns the arrow back.
                popupWindow.dismiss();
            }
        });
    }
}
