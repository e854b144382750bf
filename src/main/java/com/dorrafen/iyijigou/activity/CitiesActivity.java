/*
 * Drives a three-level picker over one JSON tree loaded from assets. Setup fills the province
 * list, and a province tap fills the city list from its "city" array and empties the area list. A
 * city tap fills the area list from its "area" array, and an area tap returns the chosen path. The
 * selected province and city are kept in fields so that the final tap can read all three levels.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择: province, city and area lists read from assets/area.json. Picking an area returns
 * RESULT_OK with the three ids and names (provinceId, cityId, areaId, provinceName, cityName,
 * areaName).
 */
public class CitiesActivity extends BaseActivity {

	private ListView provinceList, cityList, areaList;
	// [{"id","name","city":[{"id","name","area":[{"id","name"}]}]}]
	private JSONArray provinces, cities, areas;
	/**
	 * These are the current selection, and the area tap reads both. An area row only exists after
	 * a city tap under the current province, so both are set by then.
	 */
	private JSONObject province, city;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_citys;
	}

	@Override
	void setUpViews() {
		provinceList = (ListView) findViewById(R.id.id_province);
		cityList = (ListView) findViewById(R.id.id_city);
		areaList = (ListView) findViewById(R.id.id_area);
		provinces = JSON.parseArray(readAsset("area.json"));
		provinceList.setAdapter(nameAdapter(provinces));
	}

	@Override
	void setUpListener() {
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = provinces.getJSONObject(position);
				cities = province.getJSONArray("city");
				cityList.setAdapter(nameAdapter(cities));
				// Clearing the areas forces a fresh city choice, so the result can never pair a
				// new province with a city or area left from the previous one.
				areaList.setAdapter(null);
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				city = cities.getJSONObject(position);
				areas = city.getJSONArray("area");
				areaList.setAdapter(nameAdapter(areas));
			}
		});
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject area = areas.getJSONObject(position);
				Intent data = new Intent();
				data.putExtra("provinceId", province.getString("id"));
				data.putExtra("cityId", city.getString("id"));
				data.putExtra("areaId", area.getString("id"));
				data.putExtra("provinceName", province.getString("name"));
				data.putExtra("cityName", city.getString("name"));
				data.putExtra("areaName", area.getString("name"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Each row shows only the object's "name", and adapter positions equal array indexes, which
	 * every click handler relies on to find the tapped object.
	 */
	private ArrayAdapter<String> nameAdapter(JSONArray array) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < array.size(); i++) {
			names.add(array.getJSONObject(i).getString("name"));
		}
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, names);
	}

	/**
	 * Reads the whole asset into memory as UTF-8 text. An I/O failure is rethrown unchecked, so a
	 * missing area.json crashes setup instead of showing an empty list.
	 */
	private String readAsset(String name) {
		try {
			InputStream in = getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
