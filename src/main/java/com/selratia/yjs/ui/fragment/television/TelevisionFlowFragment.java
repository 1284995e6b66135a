/*
 * Builds the flow-mode content: four TelevisionFlowCellFragment pages for the categories MICRO,
 * FILM, TELEPLAY and STAR, in that tab order. They sit in a pager driven by a sliding tab strip.
 */
package com.selratia.yjs.ui.fragment.television;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.fragment.BaseFragment;
import com.app.view.PagerSlidingTabStrip;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class TelevisionFlowFragment extends BaseFragment{
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.common_viewpage,container,false);
        TelevisionFlowCellFragment microFragment=TelevisionFlowCellFragment.newInstance("MICRO");
        TelevisionFlowCellFragment filmFragment=TelevisionFlowCellFragment.newInstance("FILM");
        TelevisionFlowCellFragment teleplayFragment=TelevisionFlowCellFragment.newInstance("TELEPLAY");
        TelevisionFlowCellFragment starFragment=TelevisionFlowCellFragment.newInstance("STAR");
        List<Fragment> fragments=new ArrayList<>();
        fragments.add(microFragment);
        fragments.add(filmFragment);
        fragments.add(teleplayFragment);
        fragments.add(starFragment);
        ViewPager viewPage=(ViewPager)view.findViewById(R.id.viewpager);
        // A limit equal to the number of fragments keeps all four category pages alive. Each one
        // keeps its loaded data when the user switches tabs.
        viewPage.setOffscreenPageLimit(fragments.size());
        // Uses the child fragment manager because these pages are nested inside this fragment, so
        // their lifecycle follows this fragment.
        CommonViewPageAdapter adapter=new CommonViewPageAdapter(getChildFragmentManager(),getActivity());
        viewPage.setAdapter(adapter);
        adapter.setFragments(fragments);
        PagerSlidingTabStrip indicator=(PagerSlidingTabStrip) view.findViewById(R.id.indicator_tab);
        // The tab strip is bound only after the adapter and its fragments are in place.
        indicator.setViewPager(viewPage);
        return view;
    }
}
