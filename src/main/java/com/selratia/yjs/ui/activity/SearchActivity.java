/*
 * Runs a search screen for one category chosen by the intent's "type" extra: mall products,
 * television items, or stock quotes, which reuse the television request. One ListView switches
 * between a history adapter with a clear-all footer and the category's result adapter, and
 * hasResults records which one is showing so item clicks are read correctly. Each edit of the box
 * starts a live search with no progress and no empty-result toast, while an IME send or done
 * starts an explicit one. notifySuccess parses the JSON reply into the category's list and
 * adapter. History is kept in historyList in memory and in SearchSqlHelper, which is written on
 * background threads.
 */
package com.selratia.yjs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Product;
import com.selratia.yjs.data.entity.Quotation;
import com.selratia.yjs.data.entity.Television;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.mall.MallDetailActivity;
import com.selratia.yjs.ui.activity.stockmarket.StockMarketDetailActivity;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.activity.television.TelevisionStarDetailsActivity;
import com.selratia.yjs.ui.adapter.MallListViewAdapter;
import com.selratia.yjs.ui.adapter.StockMarketAdapter;
import com.selratia.yjs.ui.adapter.TelevisionListAdapter;
import com.selratia.yjs.ui.db.SearchSqlHelper;
import com.selratia.yjs.ui.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseToolbarActivity {
    /**
     * When true, list rows are search results and a click opens a detail screen; when false they
     * are history entries and a click copies the entry into the box. It is set once a result list
     * is put on the ListView and reset by the text-delete listener.
     */
    boolean hasResults = false; // 是否正在显示搜索结果
    /**
     * In-memory history shown by SearchAdapter. initToast replaces it with the names
     * SearchSqlHelper loads for searchType, and it grows as results are opened.
     */
    ArrayList<String> historyList = new ArrayList<>();
    /**
     * These stay null until the first mall or television reply, which is why every clearing path
     * checks them for null.
     */
    List<Product> productList;
    List<Television> televisionList;
    /**
     * Created up front and refilled in place by handleQuotations rather than replaced.
     */
    List<Quotation> quotationList = new ArrayList<>();

    MallListViewAdapter mallAdapter;
    TelevisionListAdapter televisionAdapter;
    private StockMarketAdapter stockAdapter;

    /**
     * Clear-history control inside the list footer. It is shown when the screen returns to history
     * and hidden once results appear or the history is cleared.
     */
    LinearLayout cleanUpView;
    SearchAdapter searchAdapter;
    /**
     * True for explicit submits and false for live typing. It decides whether an empty or missing
     * result shows a toast and, for mall and television, whether an empty list still replaces what
     * is shown.
     */
    boolean showEmptyHint = true;

    /**
     * Values of the "type" intent extra. Each selects a request, a result adapter, a detail screen
     * and its own history set in SearchSqlHelper, while TYPE_OTHER does nothing in every switch.
     */
    public final static int TYPE_TELEVISION = 1;
    public final static int TYPE_MALL = 2;
    public final static int TYPE_STOCK = 3;
    public final static int TYPE_OTHER = 4;

    /**
     * Passed as the status argument of every request here, and the only status notifyFailure
     * handles.
     */
    public final static int STATUS_ERROR = -1;

    /**
     * Read once in onCreate; it defaults to TYPE_TELEVISION when the intent has no "type" extra.
     */
    int searchType;

    @InjectView(R.id.search_listview)
    ListView listView;
    @InjectView(R.id.search_edt)
    EditTextWithDel search_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must come before setupToolbar and initToast, which use the injected mToolbar, listView
        // and search_edt.
        ButterKnife.inject(this);
        setupToolbar();

        // Read before initToast because that method loads the history and builds the result
        // adapter for this type.
        searchType = getIntent().getIntExtra("type", TYPE_TELEVISION);

        initToast();
    }

    /**
     * Used for both television and stock searches. While progress is showing the request is
     * skipped entirely, so live typing during an explicit search is dropped. showProgress is true
     * only for IME submits.
     */
    private void requestTelevisionList(int pageIndex, String name, boolean showProgress) {
        if(!isProgressShowing()){
            if(showProgress){
                showProgress();
            }
            RequestParams params = new RequestParams();
            params.put("pageNo", pageIndex);
            params.put("keyword", name);
            AppHttp.b(STATUS_ERROR, tag, params, "http://www.search-service.example/prod/list.json");
        }
    }

    /**
     * Unlike the television request, this one always shows progress and never skips, so every
     * non-empty edit starts a new mall request.
     */
    private void requestMallList(int pageIndex, String name) {
        showProgress();
        RequestParams params = new RequestParams();
        params.put("pageNo", pageIndex);
        params.put("name", name);
        AppHttp.a(STATUS_ERROR, tag, params, "http://www.search-service.example/mall/list.json");
    }

    /**
     * Wires every list and search-box listener, attaches the clear-history footer, loads the
     * history for searchType and creates that type's result adapter. It runs once from onCreate.
     */
    private void initToast() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hasResults decides how position is read: as an index into the current result
                // list or into historyList.
                if (hasResults) {
                    // The footer added in initToast stays attached, so the adapter count includes
                    // it. With 5 results and one footer the count is 6, and position 5 (the
                    // footer) is ignored.
                    if (position >= listView.getAdapter().getCount() - listView.getFooterViewsCount()) {
                        return;
                    }
                    Intent intent;
                    switch (searchType){
                        case TYPE_MALL:
                            // A false tag makes afterTextChanged swallow the setText below instead
                            // of starting a new search; each case does the same.
                            search_edt.setTag(false);
                            search_edt.setText(productList.get(position).name);
                            intent = new Intent(SearchActivity.this, MallDetailActivity.class);
                            intent.putExtra("id", productList.get(position).id);
                            startActivity(intent);
                            saveSearchHistory(searchType, productList.get(position).name);
                            break;
                        case  TYPE_TELEVISION:
                            search_edt.setTag(false);
                            search_edt.setText(televisionList.get(position).name);
                            // Items whose category is STAR open the star detail screen, and all
                            // others use the general television detail screen.
                            if("STAR".equals(televisionList.get(position).category)){
                                intent = new Intent(SearchActivity.this, TelevisionStarDetailsActivity.class);
                            }else{
                                intent = new Intent(SearchActivity.this, TelevisionDetailsActivity.class);
                            }
                            intent.putExtra("CODE", televisionList.get(position).code);
                            intent.putExtra("NAME", televisionList.get(position).name);
                            startActivity(intent);
                            saveSearchHistory(searchType, televisionList.get(position).name);
                            break;
                        case  TYPE_STOCK:
                            search_edt.setTag(false);
                            search_edt.setText(quotationList.get(position).name);
                            intent = new Intent(SearchActivity.this, StockMarketDetailActivity.class);
                            intent.putExtra("CODE", quotationList.get(position).code);
                            intent.putExtra("NAME", quotationList.get(position).name);
                            intent.putExtra("TYPE", quotationList.get(position).category);
                            startActivity(intent);
                            saveSearchHistory(searchType, quotationList.get(position).name);
                            break;
                        default:
                            break;
                    }

                    // Adds the opened name to the in-memory history, skipping duplicates; the
                    // database copy was written by saveSearchHistory just above. searchAdapter is
                    // not on screen now, so the new row appears once the delete button restores
                    // it.
                    if(!historyList.contains(search_edt.getText().toString())){
                        historyList.add(search_edt.getText().toString());
                        searchAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Positions at or past historyList.size() are the footer.
                    if (position >= historyList.size()) {
                        return;
                    }
                    // A true tag lets the setText start a live search for the chosen entry, and
                    // the cursor is then moved to the end of the text.
                    search_edt.setTag(true);
                    search_edt.setText(historyList.get(position));
                    search_edt.setSelection(search_edt.getText().toString().length());
                }
            }
        });

        search_edt.setTextDeleteListener(new EditTextWithDel.TextDeleteListener() {
            @Override
            public void onDelete() {
                // Returns the screen to history mode: it shows the clear control, hides the
                // keyboard, puts the history adapter back and drops every loaded result.
                hasResults = false;
                cleanUpView.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0);
                listView.setAdapter(searchAdapter);
                if(productList != null){
                    productList.clear();
                }
                if(televisionList != null){
                    televisionList.clear();
                }
                if(televisionAdapter != null){
                    televisionAdapter.clearData();
                }
                if(mallAdapter != null){
                    mallAdapter.clearData();
                }
                if(quotationList != null){
                    quotationList.clear();
                }
            }
        });

        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null tag counts as true. A false tag, set just before a programmatic setText,
                // is consumed here by resetting it to true, and no search runs. Otherwise a live
                // search starts with showEmptyHint off.
                Object tag = search_edt.getTag();
                boolean current = tag == null ? true : (Boolean) tag;
                if (!current) {
                    search_edt.setTag(true);
                } else {
                    showEmptyHint = false;
                    // Empty text, for example after deleting, starts no request.
                    if (!TextUtils.isEmpty(search_edt.getText().toString())) {
                        switch (searchType){
                            case TYPE_MALL:
                                requestMallList(1, search_edt.getText().toString());
                                break;
                            case TYPE_OTHER:
                                break;
                            // Stock searches reuse the television request.
                            case TYPE_STOCK:
                            case  TYPE_TELEVISION:
                                requestTelevisionList(1, search_edt.getText().toString(), false);
                                break;
                            default:
                                break;
                        }
                    }

                }
            }
        });
        this.search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only SEND and DONE submit. The listener returns true for every action, so it
                // consumes all of them.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0);
                        // Whitespace-only input counts as empty and only shows a toast.
                        if (search_edt.getText().toString().trim().isEmpty()) {
                            showToast("请输入搜索名");
                        } else {
                            // An explicit submit turns the empty-result toasts back on and shows
                            // progress for television and stock.
                            showEmptyHint = true;
                            switch (searchType){
                                case TYPE_MALL:
                                    requestMallList(1, search_edt.getText().toString());
                                    break;
                                case TYPE_OTHER:
                                    break;
                                case TYPE_STOCK:
                                case  TYPE_TELEVISION:
                                    requestTelevisionList(1, search_edt.getText().toString(),true);
                                    break;
                                default:
                                    break;
                            }

                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Footer holding the clear-history control, inflated without a parent.
        View footView =  getLayoutInflater().inflate(R.layout.activity_search_movie_foot, null);
        cleanUpView = (LinearLayout)footView.findViewById(R.id.clean_up);
        cleanUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the in-memory lists first, then deletes this searchType's rows on a
                // background thread, so the list updates without waiting on the database.
                historyList.clear();
                // 清空搜索结果
                if(productList != null){
                    productList.clear();
                }
                if(televisionList != null){
                    televisionList.clear();
                }
                if(televisionAdapter != null){
                    televisionAdapter.clearData();
                }
                if(mallAdapter != null){
                    mallAdapter.clearData();
                }
                if(quotationList != null){
                    quotationList.clear();
                }
                searchAdapter.notifyDataSetChanged();
                cleanUpView.setVisibility(View.INVISIBLE);

                new Thread() {
                    @Override
                    public void run() {
                        SearchSqlHelper.getInstance(getApplicationContext()).deleteAll(searchType);
                    }
                }.start();
            }
        });
        // Added before the first setAdapter call; it stays attached across later adapter swaps.
        listView.addFooterView(footView);

        // History for this type is read on the calling UI thread, unlike the writes and deletes. A
        // null or empty result hides the clear control.
        historyList = SearchSqlHelper.getInstance(getApplicationContext()).loadNames(searchType);
        if (historyList != null) {
            if (historyList.size() <= 0) {
                cleanUpView.setVisibility(View.INVISIBLE);
            }
        } else {
            cleanUpView.setVisibility(View.INVISIBLE);
        }

        searchAdapter = new SearchAdapter();
        listView.setAdapter(searchAdapter);

        // Only the adapter for searchType is created here, and notifySuccess and handleQuotations
        // rely on it existing, so searchType must not change afterwards.
        switch (searchType) {
            case TYPE_MALL:
                mallAdapter = new MallListViewAdapter(this);
                mallAdapter.setShowExchangeButton(false);
                break;
            case TYPE_STOCK:
                stockAdapter = new StockMarketAdapter(this);
                break;
            case TYPE_OTHER:
                break;
            case TYPE_TELEVISION:
                televisionAdapter = new TelevisionListAdapter(this, getLayoutInflater());
                televisionAdapter.setBuyEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Saves a name for the given type on a new thread; it is called after each opened result.
     */
    private void saveSearchHistory(final int type, final String name) {
        new Thread() {                              //更新数据库线程
            @Override
            public void run() {
                SearchSqlHelper.getInstance(getApplicationContext()).saveName(name, type);
            }
        }.start();
    }

    @Override
    public <T> void notifyFailure(int status, int errorCode, T msg) {
        hideProgress();
        switch (status) {
            case STATUS_ERROR:
                switch (errorCode) {
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_OTHER, errorCode));
                        break;
                    case StatusCodeHelp.HTTP_UNAUTHORIZED:
                        logout();
                        break;
                    default:
                        showToast((String) msg);
                        break;
                }
                break;
        }
    }

    @Override
    public <T> void notifySuccess(int status, int errorCode, T msg) {
        // Dispatches on searchType, not on status, and expects msg to be the JSON text of the
        // reply.
        hideProgress();
        switch (searchType) {
            case TYPE_MALL:
                JSONObject jsonObject = JSONParse.parseJsonObject((String) msg);
                if (jsonObject != null) {
                    // Mall replies carry their items under productList.
                    List<Product> products = JSONParse.parseArray(jsonObject.getString("productList"), Product.class);
                    if(products != null){
                        // With showEmptyHint on, an empty or unparsable list shows a toast and
                        // keeps the current view. With it off (live typing), the list replaces the
                        // view even when empty.
                        if (products.size() == 0 && showEmptyHint) {
                            showToast("暂无数据!");
                            return;
                        }
                    }else{
                        if (showEmptyHint) {
                            showToast("暂无数据!");
                            return;
                        }
                    }
                    // Switches to result mode: the mall adapter takes the ListView and the clear
                    // control is hidden.
                    productList = products;
                    mallAdapter.setProducts(productList);
                    listView.setAdapter(mallAdapter);
                    hasResults = true;
                    cleanUpView.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_STOCK:
                JSONObject stockJsonObject = JSONParse.parseJsonObject((String) msg);
                // A missing JSON object ends here, with a toast only for explicit submits.
                if (stockJsonObject == null) {
                    if (showEmptyHint) {
                        showToast("暂无数据!");
                    }
                    return;
                }
                handleQuotations(stockJsonObject);
                break;
            case TYPE_OTHER:
                break;
            case TYPE_TELEVISION:
                JSONObject television = JSONParse.parseJsonObject((String) msg);
                if (television != null){
                    // Television replies carry their items under list.
                    List<Television> televisions = JSONParse.parseArray(television.getString("list"), Television.class);
                    if(televisions != null){
                        if (televisions.size() == 0 && showEmptyHint) {
                            showToast("暂无数据!");
                            return;
                        }
                    }else{
                        if (showEmptyHint) {
                            showToast("暂无数据!");
                            return;
                        }
                    }
                    televisionList = televisions;
                    // Old rows are cleared before the new list is set.
                    televisionAdapter.clearData();
                    televisionAdapter.setTelevisions(televisionList);
                    listView.setAdapter(televisionAdapter);
                    hasResults = true;
                    cleanUpView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stock replies are parsed as Television items and copied into Quotation objects. Category,
     * code and name carry over unchanged, price becomes nowPrice, and openPrice and rate are
     * copied as they are.
     */
    private void handleQuotations(JSONObject jsonObject) {
        String headString = jsonObject.getString("list");
        // A missing list field ends here, with a toast only for explicit submits.
        if (headString == null) {
            if (showEmptyHint) {
                showToast("暂无数据!");
            }
            return;
        }
        List<Television> list = JSONParse.parseArray(headString, Television.class);
        quotationList.clear();

        for(Television television : list){
            Quotation quotation = new Quotation();
            quotation.category = television.category;
            quotation.code = television.code;
            quotation.name = television.name;
            quotation.nowPrice = television.price;
            quotation.openPrice = television.openPrice;
            quotation.rate = television.rate;
            quotationList.add(quotation);
        }
        // Cleans the copied values before the adapter sees them.
        normalizeQuotations();
        stockAdapter.setQuotations(quotationList);
        // The stock adapter is shown before the empty check, so an empty result still replaces the
        // view. When it is empty and the hint is on, a toast appears and hasResults and the clear
        // control are left as they were.
        listView.setAdapter(stockAdapter);
        if(stockAdapter.getCount() == 0 && showEmptyHint){
            showToast("暂无数据!");
            return;

        }
        hasResults = true;
        cleanUpView.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces NaN prices and rate with 0 and a null name or code with an empty string; for
     * example, rate NaN becomes 0.0f and code null becomes "".
     */
    private void normalizeQuotations(){
        if(quotationList != null){
            for(Quotation quotation : quotationList){
                if(Float.isNaN(quotation.rate)){
                    quotation.rate = 0.0f;
                }
                if(Float.isNaN(quotation.openPrice)){
                    quotation.openPrice = 0.0f;
                }
                if(Float.isNaN(quotation.nowPrice)){
                    quotation.nowPrice = 0.0f;
                }
                if(quotation.name == null){
                    quotation.name = "";
                }
                if(quotation.code == null){
                    quotation.code = "";
                }
            }
        }
    }

    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle("搜索");
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.color_topbar));
        // The navigation icon acts like the back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Injected with the other views; setupToolbar relies on ButterKnife.inject having set it
     * first.
     */
    @InjectView(R.id.top_bar)
    Toolbar mToolbar;

    /**
     * Reads historyList directly and holds no copy, so notifyDataSetChanged is needed after each
     * change to that list.
     */
    class SearchAdapter extends BaseAdapter {
        public SearchAdapter() {
        }

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a row is inflated only when convertView is null, and its TextView
            // is cached in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_search_list, null);
                holder.historyText = (TextView) convertView.findViewById(R.id.history_search);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.historyText.setText(historyList.get(position));
            return convertView;
        }

        private class ViewHolder {
            TextView historyText;
        }
    }

}
