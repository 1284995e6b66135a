/*
 * Home screen that loads one JSON document holding trade counts and six lists, hot and new entries
 * for the film, teleplay and star categories, and shows the pair matching the selected category. A
 * request goes out each time the view is created and on every pull from the top; the reply arrives
 * in notifySuccess, which parses every list, updates the counts and redraws. currentType is the
 * shared state: onClick sets it and redraws from the cached lists without a new request, and the
 * item click listeners use it to pick which list a tapped position indexes.
 */
package com.selratia.yjs.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.IndexList;
import com.selratia.yjs.data.entity.IndexTradeData;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.activity.television.TelevisionStarDetailsActivity;
import com.selratia.yjs.ui.adapter.IndexAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:首页Fragment 
 * 
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Request code passed to AppHttp.get and matched in notifySuccess and notifyFailure to handle
     * the reply.
     */
    public static final int REQUEST_INDEX = 0x01;

    private static final int REQUEST_TRADE = 0x02;
    
    @InjectView(R.id.recyclerview_horizontal_hot)
    RecyclerView recyclerview_horizontal_hot;

    @InjectView(R.id.recyclerview_horizontal_up)
    RecyclerView recyclerview_horizontal_up;
    
    @InjectView(R.id.recyclerview_horizontal_down)
    RecyclerView recyclerview_horizontal_down;
    
    @InjectView(R.id.total_num)
    TextView total_num;
    @InjectView(R.id.up_num)
    TextView up_num;
    @InjectView(R.id.down_num)
    TextView down_num;
    @InjectView(R.id.error_view)
    TextView error_view;

    @InjectView(R.id.refreshscrollview)
    PullToRefreshScrollView refreshScrollView;

    @InjectView(R.id.index_nav)
    RadioGroup index_nav;
    @InjectView(R.id.star)
    RadioButton star;
    @InjectView(R.id.tv)
    RadioButton tv;
    @InjectView(R.id.film)
    RadioButton film;
    
    @InjectView(R.id.hot_layout)
    LinearLayout hot_layout;
    @InjectView(R.id.up_layout)
    LinearLayout up_layout;
    @InjectView(R.id.down_layout)
    LinearLayout down_layout;

    LinearLayout layout;
    
    @InjectView(R.id.more_hot)
    TextView more_hot;
    @InjectView(R.id.more_up)
    TextView more_up;

    /**
     * Starts on the film button so the checked radio button agrees with the FILM default of
     * currentType.
     */
    private int selectedNavId = R.id.film;

    private IndexAdapter upAdapter;
    private IndexAdapter hotAdapter;

    private View rootView;

    
    /**
     * Holds FILM, TELEPLAY or STAR; only onClick changes it, and showListByType and both item
     * listeners read it.
     */
    String currentType = "FILM" ;

    private IndexTradeData tradeData = new IndexTradeData();
    /**
     * All six lists start empty so size checks work before the first reply; each successful reply
     * replaces the list objects rather than filling these ones.
     */
    List<IndexList> filmHotList = new ArrayList<IndexList>();
    List<IndexList> teleplayHotList = new ArrayList<IndexList>();
    List<IndexList> starHotList = new ArrayList<IndexList>();
    
    List<IndexList> filmUpList = new ArrayList<IndexList>();
    List<IndexList> teleplayUpList = new ArrayList<IndexList>();
    List<IndexList> starUpList = new ArrayList<IndexList>();

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frament_index_layout, null);
        // Injection has to run before initViews, which dereferences the injected fields straight
        // away.
        ButterKnife.inject(this, rootView);
        initViews();
        // Only sends the request; the counts and lists are filled later, when notifySuccess runs.
        loadIndexData(rootView);
        return rootView;
    }

    private void initViews() {
        
        
        // Each RecyclerView gets its own LinearLayoutManager because one manager can be attached
        // to only one RecyclerView.
        LinearLayoutManager hotlinearLayoutManager = new LinearLayoutManager(getActivity());
        hotlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal_hot.setHasFixedSize(true);
        recyclerview_horizontal_hot.setLayoutManager(hotlinearLayoutManager);
              
        LinearLayoutManager uplinearLayoutManager = new LinearLayoutManager(getActivity());
        uplinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal_up.setHasFixedSize(true);
        recyclerview_horizontal_up.setLayoutManager(uplinearLayoutManager);
        
        LinearLayoutManager downlinearLayoutManager = new LinearLayoutManager(getActivity());
        downlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal_down.setHasFixedSize(true);
        recyclerview_horizontal_down.setLayoutManager(downlinearLayoutManager);
        
        // The falling section gets a layout manager but no adapter here, and stays hidden.
        down_layout.setVisibility(View.GONE);
        
        
        film.setOnClickListener(this);
        tv.setOnClickListener(this);
        star.setOnClickListener(this);
        
        more_hot.setOnClickListener(this);
        more_up.setOnClickListener(this);

        // Checking before the listener is set keeps this initial selection from reaching
        // onCheckedChanged.
        index_nav.check(selectedNavId);
        index_nav.setOnCheckedChangeListener(this);       

        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(this);
        
        
        hotAdapter = new IndexAdapter(getActivity());
        hotAdapter.setOnItemClickListener(new IndexAdapter.OnItemClickLitener() {
			
			@Override
			public void onItemClick(View view, int position) {
			}
		});
        recyclerview_horizontal_hot.setAdapter(hotAdapter);
        
    
        upAdapter = new IndexAdapter(getActivity());
        upAdapter.setOnItemClickListener(new IndexAdapter.OnItemClickLitener() {
			
			@Override
			public void onItemClick(View view, int position) {
			}
		});
        recyclerview_horizontal_up.setAdapter(upAdapter);
        
        // This listener is set after the empty one above. Film and teleplay both open
        // TelevisionDetailsActivity and star opens TelevisionStarDetailsActivity, with position
        // indexing the hot list of currentType, the same list showListByType gave the adapter.
        // Example: with currentType TELEPLAY and position 2, teleplayHotList.get(2) supplies the
        // CODE and NAME extras.
        hotAdapter.setOnItemClickListener(new IndexAdapter.OnItemClickLitener() {
            
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = null;
                IndexList list = null;
                if("FILM".equals(currentType)||"TELEPLAY".equals(currentType)){
                    intent = new Intent(getActivity(), TelevisionDetailsActivity.class);
                    if("FILM".equals(currentType)){
                        list = filmHotList.get(position);
                    }else if("TELEPLAY".equals(currentType)){
                        list = teleplayHotList.get(position);
                    }
                }else if("STAR".equals(currentType)){
                    intent = new Intent(getActivity(), TelevisionStarDetailsActivity.class);
                    list = starHotList.get(position);
                }
                
                intent.putExtra("CODE", list.code);
                intent.putExtra("NAME", list.name);
                startActivity(intent);
            }
        });
        
        // Mirrors the hot listener but indexes the new-entry lists: filmUpList, teleplayUpList or
        // starUpList.
        upAdapter.setOnItemClickListener(new IndexAdapter.OnItemClickLitener() {
            
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = null;
                IndexList list = null;
                if("FILM".equals(currentType)||"TELEPLAY".equals(currentType)){
                    intent = new Intent(getActivity(), TelevisionDetailsActivity.class);
                    if("FILM".equals(currentType)){
                        list = filmUpList.get(position);
                    }else if("TELEPLAY".equals(currentType)){
                        list = teleplayUpList.get(position);
                    }
                }else if("STAR".equals(currentType)){
                    intent = new Intent(getActivity(), TelevisionStarDetailsActivity.class);
                    list = starUpList.get(position);
                }
                
                intent.putExtra("CODE", list.code);
                intent.putExtra("NAME", list.name);
                startActivity(intent);
            }
        });
        
    }


    private void loadIndexData(View parent) {
        // Passes the same tag that BaseFragment used to register this fragment with ObserverImp;
        // the parent argument is not used.
        AppHttp.get(REQUEST_INDEX, tag, null,
                "http://www.market.example/stock/indexMark.json");
    }

    @Override
    public <T> void notifyFailure(int requestCode, int statusCode, T error) {
        // Both callbacks first hide the loading view and stop the pull-to-refresh animation,
        // whatever the request code, so a refresh does not keep spinning after a reply.
        hideLoading();
        refreshScrollView.onRefreshComplete();
        switch(requestCode){
            case REQUEST_INDEX:
                // -1 shows the message StatusCodeHelp returns for it, 401 opens the expired-login
                // dialog, and any other code expects error to be a String and shows it as a toast.
                switch(statusCode){
                    case -1:
                        showToast(StatusCodeHelp.getErrorMessage(1, statusCode));
                        break;
                    case 401:
                        showLoginExpiredDialog();
                        break;
                    default:
                        showToast((String) error);    
                }
                break;
        }
    }

    @Override
    public <T> void notifySuccess(int requestCode, int statusCode, T data) {
        hideLoading();
        refreshScrollView.onRefreshComplete();
        switch (requestCode) {
            case REQUEST_INDEX:
                // The reply body is treated as a JSON string; if parsing yields null, the old
                // counts, lists and screen stay as they were.
                JSONObject jsonObj = JSONParse.parseJsonObject((String) data);
                if(jsonObj != null ){
                	// Each field is read under its own key: keys starting trd feed the hot lists
                	// and those starting ipo the up lists, and updateStatistics runs only after
                	// all seven assignments.
                	tradeData = JSONParse.parseObject(jsonObj.getString("tradeData"), IndexTradeData.class);

                	filmHotList = JSONParse.parseArray(jsonObj.getString("trdFilmList"),IndexList.class);
                	teleplayHotList = JSONParse.parseArray(jsonObj.getString("trdTvList"),IndexList.class);
                	starHotList = JSONParse.parseArray(jsonObj.getString("trdStarList"),IndexList.class);
                	
                	filmUpList = JSONParse.parseArray(jsonObj.getString("ipoFilmList"),IndexList.class);
                	teleplayUpList = JSONParse.parseArray(jsonObj.getString("ipoTvList"),IndexList.class);
                	starUpList = JSONParse.parseArray(jsonObj.getString("ipoStarList"),IndexList.class);
                	
                	updateStatistics();
                }
                break;
        }
    }

    private void updateStatistics() {
    	
    	// Each count adds the three categories; for example filmCount 10, tvCount 5 and starCount
    	// 3 give 18, shown as 股票总数 with 18只 on the next line.
    	int total = tradeData.filmCount + tradeData.tvCount + tradeData.starCount ;
    	int up = tradeData.filmIncreCount + tradeData.tvIncreCount +  tradeData.starIncreCount ;
    	int down = tradeData.filmDecreCount + tradeData.tvDecreCount + tradeData.starDecreCount;
    	
    	total_num.setText("股票总数\n"+total+"只");
    	up_num.setText("上涨股数\n"+up+"只");
    	down_num.setText("下跌股数\n"+down+"只");
    	
    	// This check looks only at the film lists, but showListByType right after sets error_view
    	// again for currentType, so the final state follows the selected category. Example: on
    	// STAR with empty film lists and two star hot items, it turns VISIBLE here and GONE there.
    	if(filmHotList.size() ==0 && filmUpList.size()==0){
    		error_view.setVisibility(View.VISIBLE);
    	}else{
    		error_view.setVisibility(View.GONE);
    	}
    	
    	showListByType(currentType);
    }
    
   /**
    * For each category it shows error_view when both lists are empty, and shows a section and
    * gives its adapter the list only when that list has items; the hot adapter gets 1 and the new
    * adapter 0 as the second argument. An empty list hides its section but leaves the adapter's
    * previous data in place, and an unknown type changes nothing.
    */
   private void showListByType(String type) {
	   if("FILM".equals(type)){
           if(filmHotList.size() ==0 && filmUpList.size()==0){
               error_view.setVisibility(View.VISIBLE);
           }else{
               error_view.setVisibility(View.GONE);
           }
           
           if(filmHotList.size() > 0){
               hot_layout.setVisibility(View.VISIBLE);
               hotAdapter.setData(filmHotList, 1);
           }else{
               hot_layout.setVisibility(View.GONE);
           }
           if(filmUpList.size() > 0){
               up_layout.setVisibility(View.VISIBLE);
               upAdapter.setData(filmUpList, 0);
           }else{
               up_layout.setVisibility(View.GONE);
           }
       }else if ("TELEPLAY".equals(type)){
           if(teleplayHotList.size() ==0 && teleplayUpList.size()==0){
               error_view.setVisibility(View.VISIBLE);
           }else{
               error_view.setVisibility(View.GONE);
           }
           
           if(teleplayHotList.size() > 0){
               hot_layout.setVisibility(View.VISIBLE);
               hotAdapter.setData(teleplayHotList, 1);
           }else{
               hot_layout.setVisibility(View.GONE);
           }
           if(teleplayUpList.size() > 0){
               up_layout.setVisibility(View.VISIBLE);
               upAdapter.setData(teleplayUpList, 0);
           }else{
               up_layout.setVisibility(View.GONE);
           }
       }else if ("STAR".equals(type)){
           if(starHotList.size() ==0 && starUpList.size()==0){
               error_view.setVisibility(View.VISIBLE);
           }else{
               error_view.setVisibility(View.GONE);
           }
           
           if(starHotList.size() > 0){
               hot_layout.setVisibility(View.VISIBLE);
               hotAdapter.setData(starHotList, 1);
           }else{
               hot_layout.setVisibility(View.GONE);
           }
           if(starUpList.size() > 0){
               up_layout.setVisibility(View.VISIBLE);
               upAdapter.setData(starUpList, 0);
           }else{
               up_layout.setVisibility(View.GONE);
           }
       }	   
   }
   

    @Override
    public void onClick(View v) {
        // The category buttons switch currentType and redraw from the lists already loaded,
        // without a new request.
        switch (v.getId()) {
            case R.id.star:
                currentType = "STAR";
                showListByType(currentType);
                break;
            case R.id.film:
                currentType = "FILM";
                showListByType(currentType);
                break;
            case R.id.tv:
                currentType = "TELEPLAY";
                showListByType(currentType);
                break;
            case R.id.more_hot:
            	// Both more buttons press the host activity's radioButton_home_television, which
            	// must exist in the activity's layout.
            	getActivity().findViewById(R.id.radioButton_home_television).performClick();
                break;
            case R.id.more_up:
            	getActivity().findViewById(R.id.radioButton_home_television).performClick();
                break;
        }
    }

   
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup.check returns at once when the id is already checked, so this does not call
        // back into itself; switching category is done in onClick.
        index_nav.check(checkedId);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // PULL_FROM_START is the only mode set in initViews; the reload goes to the same address,
        // and either callback ends the refresh animation.
        if (refreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
        	loadIndexData(rootView);
        }
    }
}
