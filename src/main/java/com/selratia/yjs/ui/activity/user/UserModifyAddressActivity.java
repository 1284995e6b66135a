package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTModifyUserInfo;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.db.Area;
import com.selratia.yjs.ui.db.CityDBHelper;

import java.util.List;

import org.json.JSONObject;

public class UserModifyAddressActivity extends BaseTopBarDelayActivity {
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private ArrayAdapter<Area> cityAdapter;
	private EditText addressInput;
	private TextView commitButton;
	private List<Area> provinceList;
	private List<Area> cityList;

	@Override
	protected View createContentView() {
		View rootView = getLayoutInflater().inflate(
				R.layout.activity_modify_address_layout, null);
		provinceSpinner = (Spinner) rootView.findViewById(R.id.spinner_province);
		citySpinner = (Spinner) rootView.findViewById(R.id.spinner_city);
		addressInput = (EditText) rootView.findViewById(R.id.edit_address);
		commitButton = (TextView) rootView.findViewById(R.id.btn_commit);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			provinceSpinner.setPopupBackgroundResource(R.color.white);
			citySpinner.setPopupBackgroundResource(R.color.white);
		}
		provinceSpinner.setBackgroundResource(R.color.gray3);
		citySpinner.setBackgroundResource(R.color.gray3);
		addressInput.setText(UserManager.getAddress());
		loadProvinces();
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String address = addressInput.getText().toString();
				if (TextUtils.isEmpty(address)) {
					ToastHelp.showToast(v.getContext(), "请填写详细地址");
				} else {
					final String province = provinceList.get(provinceSpinner.getSelectedItemPosition())
                            .getName();
					final String city = cityList.get(citySpinner.getSelectedItemPosition())
                            .getName();
					HttpParams httpParams = new HttpParams();
					httpParams.put("province", province);
					httpParams.put("city", city);
					httpParams.put("address", address);
					OkHTTP.post(httpParams, new HttpHeaders("token", UserManager
							.getToken()), new JSPOSTModifyUserInfo(v.getContext(), null,
							v.getContext(), new JsonCallback.OnParseJSCallBack<JSONObject>() {
						@Override
						public void onParsed(JSONObject rootObj) {
							UserManager.setProvince(province);
							UserManager.setCity(city);
							UserManager.setAddress(address);
							finish();
						}
					}));
				}
			}
		});
		return rootView;
	}

	public void loadProvinces() {
		final String province = UserManager.getProvince();
		final String city = UserManager.getCity();
		provinceList = CityDBHelper.getProvinces();
		if (provinceList != null) {
			ArrayAdapter<Area> arrayAdapter = new ArrayAdapter<Area>(
					this, android.R.layout.simple_spinner_item,
					android.R.id.text1, provinceList);
			provinceSpinner.setAdapter(arrayAdapter);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			if (!TextUtils.isEmpty(province)) {
				int provinceCount = provinceList.size();
				for (int i = 0; i < provinceCount; i++) {
					Area room = provinceList.get(i);
					if (province.trim().equals(room.getName().trim())) {
						provinceSpinner.setSelection(i);
                        loadCities(provinceList.get(i).getId(), city);
						break;
					}
				}
				if (cityAdapter == null) {
					provinceSpinner.setSelection(0);
					loadCities(provinceList.get(0).getId(), city);
				}
			} else {
				provinceSpinner.setSelection(0);
                loadCities(provinceList.get(0).getId(), city);
			}
			provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						private int lastPosition = provinceSpinner.getSelectedItemPosition();

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							if (arg2 == lastPosition) {
								return;
							}
							lastPosition = arg2;
							if (cityList != null) {
								cityList.clear();
							}
							if (cityAdapter != null) {
								cityList = CityDBHelper.getCities(provinceList.get(arg2)
                                        .getId());
								cityAdapter.clear();
								cityAdapter.addAll(cityList);
								citySpinner.setSelection(0);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		}
	}

	public void loadCities(String provinceId, String city) {
		cityList = CityDBHelper.getCities(provinceId);
		if (cityList != null) {
			cityAdapter = new ArrayAdapter<Area>(
					this, android.R.layout.simple_spinner_item,
					android.R.id.text1, cityList);
			citySpinner.setAdapter(cityAdapter);
			cityAdapter
					.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			if (!TextUtils.isEmpty(city)) {
				int cityCount = cityList.size();
				for (int i = 0; i < cityCount; i++) {
					Area room = cityList.get(i);
					if (city.trim().equals(room.getName().trim())) {
						citySpinner.setSelection(i, false);
						break;
					}
				}
			} else {
				citySpinner.setSelection(0, false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle3(R.string.date_addr);
	}
}
