/*
 * Switches between two StockMarketFragment tabs inside a child container using a segmented
 * control, and opens the category and search screens from the top-bar buttons. switchTab looks the
 * tabs up by tag, hides any that exist, then either adds the chosen one on first use or shows it
 * again. The multiple tab is shown when the view is first created.
 */
package com.selratia.yjs.ui.fragment.stockmarket;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.app.base.fragment.BaseFragment;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.stockmarket.CategoryStockActivity;
import com.selratia.yjs.ui.activity.stockmarket.StockSearchActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

public class StockMarketRootFragment extends BaseFragment {


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_stockmarket_root, null);
        SegmentedGroup segmentedGroup = (SegmentedGroup) view.findViewById(R.id.segment_control);
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }
        });
        view.findViewById(R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CategoryStockActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.topbar_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StockSearchActivity.class);
                startActivity(intent);
            }
        });
        // Builds the multiple tab straight away so content is visible before the user touches the
        // segmented control.
        switchTab(R.id.stock_multiple);
        return view;
    }

    private void switchTab(int checkedId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Tags identify the two children, so repeated calls, or fragments restored by the
        // FragmentManager, are reused instead of being added twice.
        StockMarketFragment userStockFragment = (StockMarketFragment) fragmentManager.findFragmentByTag("userstock");
        StockMarketFragment multipleStock = (StockMarketFragment) fragmentManager.findFragmentByTag("multiple");

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both tabs are hidden first, so after commit only the selected tab is visible.
        if (userStockFragment != null)
            fragmentTransaction.hide(userStockFragment);
        if (multipleStock != null)
            fragmentTransaction.hide(multipleStock);

        // An id that matches neither case leaves both tabs hidden and adds nothing.
        switch (checkedId) {
            case R.id.stock__user:

                if (userStockFragment == null) {
                    userStockFragment = StockMarketFragment.newInstance(0);
                    fragmentTransaction.add(R.id.content, userStockFragment, "userstock");
                } else {
                    fragmentTransaction.show(userStockFragment);
                }

                break;
            case R.id.stock_multiple:
                if (multipleStock == null) {
                    multipleStock = StockMarketFragment.newInstance(1);
                    fragmentTransaction.add(R.id.content, multipleStock, "multiple");
                } else {
                    fragmentTransaction.show(multipleStock);
                }
                break;
        }
        // Hides, adds and shows all go in one transaction, so the switch is applied as a single
        // step.
        fragmentTransaction.commit();
    }

}
