/*
 * Lets the user change their stored province, city and detailed address. onCreate binds the views,
 * styles the two spinners and the toolbar, then fills the province spinner from a local database
 * and the text field from the current User. Choosing a province reloads the city spinner from the
 * same database. The spinner listeners keep selectedProvince and selectedCity up to date, and the
 * commit button sends them with the typed address under request code -1. On success the same three
 * values are written into the shared User and saved as JSON before the screen closes.
 */
package com.selratia.yjs.ui.activity.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.http.AppHttp;
import com.http.ContextPool;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.UserProxy;
import com.selratia.yjs.data.entity.User;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.activity.user.city.DBManager;
import com.selratia.yjs.ui.activity.user.city.MyAdapter;
import com.selratia.yjs.ui.activity.user.city.MyListItem;

import java.util.ArrayList;
import java.util.List;

public class UserModifyAddr extends BaseToolbarActivity implements View.OnClickListener {

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    /**
     * 省份
     */
    @InjectView(R.id.sheng_mod)
    Spinner sheng_mod;
    /**
     * 市
     */
    @InjectView(R.id.shi_mod)
    Spinner shi_mod;
    /**
     * 详细地址
     */
    @InjectView(R.id.detail_mod)
    EditText detail_mod;
    /**
     * detail address entered by the user
     */
    private String detailAddress;
    /**
     * DBmanager
     */
    private DBManager dbManager;
    /**
     * Database
     */
    private SQLiteDatabase database;
    /**
     * default Code
     */
    private final int defaultCode = -1;
    /**
     * selectedProvince
     */
    private String selectedProvince = null;
    /**
     * selectedCity
     */
    private String selectedCity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_addr);
        // Binds the annotated fields and the commit click handler. Every later step uses these
        // views, so this must come after setContentView and before any of them.
        ButterKnife.inject(this);

        sheng_mod.setPopupBackgroundResource(R.color.white);
        shi_mod.setPopupBackgroundResource(R.color.white);
        sheng_mod.setBackgroundResource(R.color.gray3);
        shi_mod.setBackgroundResource(R.color.gray3);
        // setupToolbar and initToast both touch injected views, so they run only after injection.
        setupToolbar();
        initToast();
    }

    /**
     * 初始化
     */
    public void initToast() {

        // Reads the current user only for the address text; loadProvinces fetches the user again
        // itself to get the stored province.
        User user = UserProxy.getInstance().getUser();
        loadProvinces();
        // A missing stored address leaves the field empty.
        detail_mod.setText(user.address == null ? "" : user.address);
    }

    /**
     * 省份选择
     */
    public void loadProvinces(){
        User user = UserProxy.getInstance().getUser();
        // A new DBManager and database handle are opened for every load and closed again below, so
        // no connection stays open between the province and city queries.
        dbManager = new DBManager(this);
        dbManager.openDatabase();
        database = dbManager.getDatabase();
        String code;
        byte[] name_byte;
        String name;
        MyListItem myListItem;
        List<MyListItem> list = new ArrayList<>();
        // When the database cannot be opened nothing is loaded and no province listener is
        // attached.
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from province", null);
                cursor.moveToFirst();
                // The loop reads every row except the last, and the block after it reads the last
                // row: with three provinces the loop reads rows 0 and 1 and the block below reads
                // row 2. An empty table ends in the catch with an empty list.
                while (!cursor.isLast()) {
                    code = cursor.getString(cursor.getColumnIndex("code"));
                    // Column 2 holds the name as GBK-encoded bytes, so it is decoded explicitly
                    // with that charset.
                    name_byte = cursor.getBlob(2);
                    name = new String(name_byte, "gbk");
                    myListItem = new MyListItem();
                    myListItem.setName(name);
                    myListItem.setCode(code);
                    list.add(myListItem);
                    cursor.moveToNext();
                }
                code = cursor.getString(cursor.getColumnIndex("code"));
                name_byte = cursor.getBlob(2);
                name = new String(name_byte, "gbk");
                myListItem = new MyListItem();
                myListItem.setName(name);
                myListItem.setCode(code);
                list.add(myListItem);
            } catch (Exception e) {
            }
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
            database.close();
            MyAdapter adp = new MyAdapter(this, list);
            // The stored province becomes the initial selection value and stays so until the
            // province listener reports another choice.
            this.selectedProvince = user.province;
            sheng_mod.setAdapter(adp);

            if (this.selectedProvince != null) {
                for (int i = 0; i < list.size(); i++) {
                    // A matching name selects that row and loads its cities directly, using the
                    // row's code as the city table's pcode. A stored province that is not in the
                    // list selects nothing and loads no cities here.
                    if (this.selectedProvince.equals(list.get(i).getName())) {
                        sheng_mod.setSelection(i, true);
                        loadCities(list.get(i).getCode());
                        break;
                    }
                }
            } else {
                // Without a stored province the first row is selected; this branch does not load
                // cities itself.
                sheng_mod.setSelection(0, true);
            }


            /** 添加选中事件 */
            sheng_mod.setOnItemSelectedListener(new SpinnerOnSelectedListenerSheng());
        }
    }

    /**
     * 市选择
     */
    public void loadCities(String code){
        // Called once on first load with the stored province's code, and again each time the
        // province spinner reports a selection.
        User user = UserProxy.getInstance().getUser();
        dbManager = new DBManager(this);
        dbManager.openDatabase();
        database = dbManager.getDatabase();
        String sql, sub_code;
        byte[] name_byte;
        String name;
        MyListItem myListItem;
        List<MyListItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            sql = "select * from city where pcode=?";
            // Only cities whose pcode equals the given province code are returned; the code is
            // passed as a bound argument, not joined into the SQL.
            cursor = database.rawQuery(sql, new String[]{code});
            cursor.moveToFirst();
            // Same read pattern as for provinces: the loop stops at the last row and the block
            // below reads it.
            while (!cursor.isLast()) {
                sub_code = cursor.getString(cursor.getColumnIndex("code"));
                name_byte = cursor.getBlob(2);
                name = new String(name_byte, "gbk");
                myListItem = new MyListItem();
                myListItem.setName(name);
                myListItem.setCode(sub_code);
                list.add(myListItem);
                cursor.moveToNext();
            }
            sub_code = cursor.getString(cursor.getColumnIndex("code"));
            name_byte = cursor.getBlob(2);
            name = new String(name_byte, "gbk");
            myListItem = new MyListItem();
            myListItem.setName(name);
            myListItem.setCode(sub_code);
            list.add(myListItem);
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        dbManager.closeDatabase();
        database.close();
        MyAdapter adp = new MyAdapter(this, list);
        shi_mod.setAdapter(adp);
        // selectedCity is reset to the stored city on every call. After switching province it
        // therefore still holds the old city until the city spinner reports a new selection.
        selectedCity = user.city;
        if (selectedCity != null) {
            for (int i = 0; i < list.size(); i++) {
                if (selectedCity.equals(list.get(i).getName())) {
                    shi_mod.setSelection(i, true);
                    break;
                }
            }
        } else {
            // With no stored city the first city in the list is selected.
            shi_mod.setSelection(0, true);
        }

        /** 添加选中事件 */
        shi_mod.setOnItemSelectedListener(new SpinnerOnSelectedListenerShi());
    }

    @Override
    public <T extends Object> void onRequestResult(int requestCode, int errorCode, T data) {
        hideProgress();
        // Only request code -1, the one submitAddress sends with, is handled. Other codes just
        // hide the progress.
        switch (requestCode) {
            case defaultCode:
                switch (errorCode) {
                    // errorCode -1 is turned into a message by StatusCodeHelp, 401 logs the user
                    // out, and any other code expects data to be a String message and shows it as
                    // is.
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_LOGIN, errorCode));
                        break;
                    case StatusCodeHelp.HTTP_UNAUTHORIZED: // 用户未认证或登录过期
                        logout();
                        break;
                    default:
                        showToast((String) data);
                        break;
                }
                break;
        }
    }

    @Override
    public <T> void onRequestSuccess(int requestCode, int respCode, T data) {
        hideProgress();
        // The response body is not inspected here. Any success copies the submitted province, city
        // and address into the shared User and saves its JSON through ContextPool, so other
        // screens read the new values.
        User user = UserProxy.getInstance().getUser();
        user.province = selectedProvince;
        user.city = selectedCity;
        user.address = detailAddress;
        ContextPool.setUserJson(JSON.toJSONString(user));
        showToast("修改成功!");
        finish();
    }

    @Override
    @OnClick(R.id.modify_addr_commit)
    public void onClick(View view) {
        // Reached through the debounced listener that the view injector attaches to
        // modify_addr_commit.
        submitAddress();
    }

    /**
     * 提交地址修改
     */
    public void submitAddress() {
        // While a request is pending, further taps do nothing, so only one modify request is in
        // flight at a time.
        if (!isProgressShowing()) {
            // The text is kept in detailAddress so that onRequestSuccess stores exactly what was
            // sent.
            this.detailAddress = detail_mod.getText().toString();
            /*判断详细地址是否为空*/
            if (detailAddress != null && !"".equals(detailAddress)) {
                RequestParams params = new RequestParams();
                // Only the detail text is checked. Province and city are sent as the spinners last
                // reported them, or as the stored values if no selection was reported.
                params.put("province", this.selectedProvince);
                params.put("city", this.selectedCity);
                params.put("address", this.detailAddress);
                showProgress();
                // Request code defaultCode ties the reply to its case in onRequestResult.
                AppHttp.getWithKey(UsxApplication.context, defaultCode, tag, params, "http://www.app.example/i/modify.json");
            } else {
                showToast(R.string.modify_please_detail);
            }
        }
    }

    @Override
    protected void setupToolbar() {
        // Colours the toolbar, sets its title and makes its navigation icon act like the back
        // button.
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle(R.string.date_addr);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    class SpinnerOnSelectedListenerSheng implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            // Keeps the chosen province name for submission and reloads the city list for that
            // province's code.
            UserModifyAddr.this.selectedProvince = ((MyListItem) parent.getItemAtPosition(position)).getName();
            String code = ((MyListItem) parent.getItemAtPosition(position)).getCode();
            loadCities(code);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    class SpinnerOnSelectedListenerShi implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            // Only the city name is kept; the city code is not used.
            UserModifyAddr.this.selectedCity = ((MyListItem) parent.getItemAtPosition(position)).getName();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}
