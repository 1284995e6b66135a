/*
 * Builds three side-by-side area lists in which each level narrows the next. Picking a province
 * reloads its cities and the districts of the first city, picking a city reloads its districts,
 * and picking a district reports the whole chain to the listener. Child lists come from
 * CityDBHelper by parent area id. The click handlers share the adapters and the three list fields,
 * so each handler reads whatever list a field holds at that moment.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.adapter.CityMenuItemAdapter;
import com.selratia.yjs.ui.db.Area;
import com.selratia.yjs.ui.db.CityDBHelper;

import java.util.ArrayList;

public class CascadingMenuView extends LinearLayout {
    private static final String TAG = CascadingMenuView.class.getSimpleName();

    private ListView provinceList;
    private ListView cityList;
    private ListView districtList;
    private CityMenuItemAdapter provinceAdapter;
    private CityMenuItemAdapter cityAdapter;
    private CityMenuItemAdapter districtAdapter;
    private ArrayList<Area> districts = new ArrayList<Area>();
    private ArrayList<Area> cities = new ArrayList<Area>();
    private ArrayList<Area> provinces ;
    /**
     * These are the starting selections. They are read only during setup and by scrollToSelection;
     * the click handlers never update them.
     */
    private int provinceIndex = 0, cityIndex = 0, districtIndex = 0;
    private CascadingMenuViewOnSelectListener selectListener;


    public CascadingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public CascadingMenuView(Context context,ArrayList<Area> areas) {
        super(context);

        provinces = areas;
        initViews(context);
    }

    /**
     * Setup order matters because the city and district lists are loaded for the start indices
     * before their adapters are built around them. The province handler uses cityAdapter and
     * districtAdapter, which are assigned later in this method; this works because the handler
     * runs only on a click after setup.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_region, this, true);
        provinceList = (ListView)findViewById(R.id.listView);
        cityList = (ListView)findViewById(R.id.listView2);
        districtList = (ListView)findViewById(R.id.listView3);
        provinceAdapter = new CityMenuItemAdapter(context, provinces,R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        provinceAdapter.setTextSize(17);
        provinceAdapter.setDataAndSelection(provinceIndex,provinces);
        provinceList.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(new CityMenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                cities.clear();
                // The field now points to the newly fetched list, which is then handed to the city
                // adapter, and later clicks on the city list index into this same list.
                cities = getCities(provinces.get(position).getAreaId());
                if(cities!=null){
                    Log.i("wer","" + cities.size());
                }
                cityAdapter.notifyDataSetChanged();
                cityAdapter.setDataAndSelection(0,cities);
                districts.clear();
                // Districts follow the first city of the new province, which matches selection
                // index 0 given to the city adapter just above.
                districts = getDistricts(cities.get(0).getAreaId());
                districtAdapter.notifyDataSetChanged();
                districtAdapter.setDataAndSelection(0, districts);
            }
        });

        cities = getCities(provinces.get(provinceIndex).getAreaId());
        districts= getDistricts(cities.get(cityIndex).getAreaId());
        cityAdapter = new CityMenuItemAdapter(context, cities,R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        cityAdapter.setTextSize(15);
        cityAdapter.setDataAndSelection(cityIndex,cities);
        cityList.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new CityMenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                districts.clear();
                // position indexes the cities field, which the province handler keeps in step with
                // what the city adapter shows.
                districts= getDistricts(cities.get(position).getAreaId());
                districtAdapter.notifyDataSetChanged();
                districtAdapter.setDataAndSelection(0, districts);
            }
        });

        districts= getDistricts(cities.get(cityIndex).getAreaId());
        districtAdapter = new CityMenuItemAdapter(context,districts ,R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
        districtAdapter.setTextSize(13);
        districtAdapter.setDataAndSelection(districtIndex, districts);
        districtList.setAdapter(districtAdapter);

        districtAdapter.setOnItemClickListener(new CityMenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Area area = districts.get(position);

                if(selectListener != null) {
                    // The province and city are read from each adapter's selected position rather
                    // than the start indices, so the reported chain matches what is highlighted.
                    Area area1 = provinces.get(provinceAdapter.getSelectedPosition());
                    Area area2 = cities.get(cityAdapter.getSelectedPosition());

                    selectListener.onSelect(area1,area2,area);


                }
            }
        });
        scrollToSelection();
    }

    /**
     * Both lookups take the parent's area id, and the result becomes the next level's list.
     */
    public ArrayList<Area> getCities(String area_id) {
        return CityDBHelper.getCities(area_id);
    }

    public ArrayList<Area> getDistricts(String area_id) {
        return CityDBHelper.getDistricts(area_id);
    }

    public void scrollToSelection() {
        provinceList.setSelection(provinceIndex);
        cityList.setSelection(cityIndex);
        districtList.setSelection(districtIndex);
    }

    public void setCascadingMenuViewOnSelectListener(CascadingMenuViewOnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
