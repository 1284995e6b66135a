/*
 * Lets the user pick a city from an indexed list with header sections for hot cities, recently
 * visited cities and, once location permission is granted, the current location. Every pick,
 * whether from the main list, a grid header or the location header, stores the city name, adds the
 * city to the history, posts the City on EventBus and finishes the activity. onCreate requests
 * fine location under code 2. The result goes through onRequestPermissionsResult to MPermissions,
 * which calls the granted or denied handler. Both handlers fill the main list; the granted one
 * also adds a location header that shows a placeholder until LocationManager reports.
 */
package com.selratia.yjs.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.socks.library.KLog;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.City;
import com.selratia.yjs.data.entity.CityWrapper;
import com.selratia.yjs.manager.CityManager;
import com.selratia.yjs.manager.Location;
import com.selratia.yjs.manager.LocationManager;
import com.selratia.yjs.ui.adapter.CityAdapter;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.PinyinUtil;

public class CityActivity extends BaseTopBarDelayActivity {
    /**
     * Created in onCreate before super.onCreate; used by the granted handler and by the retry
     * click in LocationAdapter.
     */
    private LocationManager locationManager;
    private IndexableLayout indexableLayout;
    private CityAdapter cityAdapter;

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_city, null);
        indexableLayout = (IndexableLayout) view.findViewById(R.id.indexableLayout);
        // The main list adapter starts with no data; one of the permission handlers fills it with
        // all cities.
        cityAdapter = new CityAdapter(this);
        indexableLayout.setAdapter(cityAdapter);
        indexableLayout.setCompareMode(0);
        indexableLayout.setOverlayStyle_Center();
        cityAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<City>() {
            @Override
            public void onItemClick(View itemView, int originalPosition, int currentPosition, City entity) {
                // Only items with a non-negative original position count as a pick; clicks on any
                // others are ignored.
                if (originalPosition >= 0) {
                    CityManager.setCityName(entity.cityName);
                    CityManager.addHistoryCity(entity);
                    EventBus.getDefault().post(entity);
                    finish();
                }
            }
        });

        List<City> hotCities = CityManager.getHotCities();
        // The whole hot list goes into one CityWrapper, so this header holds a single item that
        // GridAdapter draws as one grid containing every hot city.
        List<CityWrapper> hotCityWrappers = new ArrayList<>(2);
        hotCityWrappers.add(new CityWrapper(hotCities));
        indexableLayout.addHeaderAdapter(new GridAdapter("热门", "热门城市", hotCityWrappers));

        List<City> historyCities = CityManager.getHistoryCities();
        // The recent section is added only when the history list is non-null; an empty list still
        // gets a header, with an empty grid.
        if (historyCities != null) {

            List<CityWrapper> historyCityWrappers = new ArrayList<>(2);
            if (historyCities != null) {
                historyCityWrappers.add(new CityWrapper(historyCities));
            }
            indexableLayout.addHeaderAdapter(new GridAdapter("最近", "最近访问城市", historyCityWrappers));
        }
        return view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        locationManager = new LocationManager(this);
        super.onCreate(savedInstanceState);


        setTitle2("城市");


        // Request code 2 must match the @PermissionGrant(2) and @PermissionDenied(2) handlers
        // below and the cases in the proxy's switch.
        MPermissions.requestPermissions(this, 2, "android.permission.ACCESS_FINE_LOCATION");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so MPermissions can call the annotated handler for this request
        // code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(2)
    public void onLocationPermissionGranted() {
        KLog.d("requestSdcardSuccess", "location--------");

        // A City with an empty name marks "locating"; LocationAdapter shows the in-progress text
        // for it and ignores clicks.
        List<City> locationCities = new ArrayList<>();
        final City placeholder = new City("", "", 0, 0);
        locationCities.add(placeholder);
        final LocationAdapter adapter = new LocationAdapter("定位", "定位城市", locationCities);
        indexableLayout.addHeaderAdapter(adapter);

        cityAdapter.setDatas(CityManager.getAllCities());

        // The listener is registered in a post, so it runs after the current work in the layout's
        // message queue. On a fix, the placeholder is swapped for the located city with its
        // pinyin. On null, it becomes a City with a null name, which LocationAdapter shows as
        // failed with a retry click.
        indexableLayout.post(new Runnable() {
            @Override
            public void run() {
                locationManager.addListener(new LocationManager.LocationChangeListener() {
                    @Override
                    public void onLocationChange(final Location location) {
                        if (location != null) {
                            // Removal uses the same placeholder instance that was added above.
                            adapter.removeData(placeholder);
                            adapter.addData(new City(location.cityName, PinyinUtil.getPingYin(location.cityName), location.longitude, location.latitude));

                        } else {
                            adapter.removeData(placeholder);
                            adapter.addData(new City(null, null, 0, 0));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @PermissionDenied(2)
    public void onLocationPermissionDenied() {
        KLog.d("doSomething", "location--------fail");
        // Without permission only the main list is filled; no location header is added.
        cityAdapter.setDatas(CityManager.getAllCities());

    }


    /**
     * Header with one entry whose cityName selects among three states. An empty string means
     * locating and is not clickable. A null name means locating failed, and a click asks
     * LocationManager again. Any other value is a pickable city.
     */
    private class LocationAdapter extends IndexableHeaderAdapter<City> {
        public LocationAdapter(String index, String indexTitle, List<City> datas) {
            super(index, indexTitle, datas);
        }

        @Override
        public int getItemViewType() {
            // 100 differs from GridAdapter's 200, so the two header kinds get their own view
            // holders; each adapter casts the holder to its own VH.
            return 100;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(CityActivity.this).inflate(R.layout.activity_city_loacation, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final City city) {
            final VH vh = (VH) holder;

            // The empty check comes first; "".equals(null) is false, so a null name falls through
            // to the failure branch.
            if ("".equals(city.cityName)) {
                vh.textView.setText("定位中...");
                vh.textView.setOnClickListener(null);
            } else if (city.cityName == null) {
                vh.textView.setText("定位失败...");
                vh.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click registers a new listener, and its result replaces the failed
                        // entry the same way the first location result replaces the placeholder.
                        locationManager.addListener(new LocationManager.LocationChangeListener() {
                            @Override
                            public void onLocationChange(final Location location) {
                                if (location != null) {
                                    LocationAdapter.this.removeData(city);
                                    addData(new City(location.cityName, PinyinUtil.getPingYin(location.cityName), location.longitude, location.latitude));
                                } else {
                                    LocationAdapter.this.removeData(city);
                                    addData(new City(null, null, 0, 0));
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            } else {
                vh.textView.setText(city.cityName);
                vh.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CityManager.setCityName(city.cityName);
                        CityManager.addHistoryCity(city);
                        EventBus.getDefault().post(city);
                        finish();
                    }
                });
            }

        }

        private class VH extends RecyclerView.ViewHolder {
            TextView textView;

            public VH(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.txtLocation);
            }

        }
    }

    /**
     * Header in which each item is a CityWrapper drawn as a GridView of its cities; tapping a city
     * picks it the same way the main list does.
     */
    private class GridAdapter extends IndexableHeaderAdapter<CityWrapper> {
        public GridAdapter(String index, String indexTitle, List<CityWrapper> datas) {
            super(index, indexTitle, datas);
        }

        @Override
        public int getItemViewType() {
            return 200;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(CityActivity.this).inflate(R.layout.activity_city_grid, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityWrapper entity) {
            ((VH) holder).bind(entity);
        }

        private class VH extends RecyclerView.ViewHolder {
            GridView gridView;

            public VH(View itemView) {
                super(itemView);
                gridView = (GridView) itemView.findViewById(R.id.gridCity);
            }

            public void bind(final CityWrapper wrapper) {
                // The grid's adapter and click listener are rebuilt only on the first bind, or
                // when the holder gets a different wrapper (compared by identity through the tag);
                // rebinding the same wrapper keeps the existing adapter.
                if (gridView.getAdapter() == null || gridView.getTag() != wrapper) {
                    gridView.setTag(wrapper);
                    gridView.setAdapter(new BaseAdapter() {
                        @Override
                        public Object getItem(int position) {
                            return getCity(position);
                        }

                        @Override
                        public int getCount() {
                            // A wrapper with a null list shows an empty grid instead of failing.
                            return wrapper.cities == null ? 0 : wrapper.cities.size();
                        }

                        public City getCity(int position) {
                            return wrapper.cities.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            // Every id is 0; the click handler uses the position, not the id.
                            return 0;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View itemView = getLayoutInflater().inflate(R.layout.activity_city_grid_item, parent, false);
                            TextView textView = (TextView) itemView.findViewById(R.id.txtGridItem);
                            textView.setText(getCity(position).cityName);
                            return itemView;
                        }
                    });

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes wrapper.cities directly, matching getItem.
                            CityManager.setCityName(wrapper.cities.get(position).cityName);
                            CityManager.addHistoryCity(wrapper.cities.get(position));
                            EventBus.getDefault().post(wrapper.cities.get(position));
                            finish();
                        }
                    });
                }
            }
        }
    }
}
