/*
 * Lets the user pick a city for the traffic violation query, either the located city passed in the
 * extra "city" or one from a sectioned list. setUpViews binds the views and a search box whose
 * every edit calls showCities. showCities rebuilds the letters and cities lists together through
 * addSection and then notifies CityAdapter, which reads those two lists by section index and keeps
 * no data of its own. A tap on the current city or on a list row ends in selectCity, which sets
 * the result and finishes.
 */
package com.branefen.didicarbaby.ui.carservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.SectionedBaseAdapter;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.common.utils.City;
import com.branefen.didicarbaby.entity.CityListEntity;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 违章查询：选择城市。
 * Cities are listed in sections by the first letter of their abbreviation; typing letters keeps
 * only the cities whose abbreviation starts with them (e.g. "SZ"). The chosen name goes back to
 * the caller as the extra "cityname" with RESULT_OK.
 */
public class TrafficPeccancyCityActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PinnedHeaderListView cityListView;
	private TextView currentCity;
	private CityAdapter cityAdapter;
	/** 分组标题(字母)和每组的城市 */
	private List<String> letters = new ArrayList<String>();
	/**
	 * Parallel to letters: index i of letters is the header of section i here, and both are
	 * cleared and refilled together in showCities, so they always have the same size.
	 */
	private List<List<CityListEntity>> cities = new ArrayList<List<CityListEntity>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_peccancy_city);
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView)).setText(R.string.select_city);
		currentCity = (TextView) findViewById(R.id.city_current);
		currentCity.setText(getIntent().getStringExtra("city"));
		currentCity.setOnClickListener(this);
		cityListView = (PinnedHeaderListView) findViewById(R.id.city_list);
		cityListView.setEmptyView(findViewById(R.id.city_empty));
		cityListView.setAdapter(cityAdapter = new CityAdapter());
		cityListView.setOnItemClickListener(this);
		((EditText) findViewById(R.id.city_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCities(s.toString());
			}
		});
		// Fills the list before any typing, by the same path the search box takes for an empty
		// field.
		showCities("");
	}

	/**
	 * No input lists every letter A..Z that has cities; otherwise one section holds the matches.
	 */
	private void showCities(String input) {
		letters.clear();
		cities.clear();
		// Trimmed and upper-cased with a fixed locale, so "sz " and "SZ" give the same key and no
		// locale-specific case rule changes a letter.
		String letter = input.trim().toUpperCase(Locale.ENGLISH);
		// Example: an empty field runs 26 lookups, 'A' to 'Z', and keeps only the letters that
		// have cities; "sz" runs one lookup with "SZ".
		if (letter.length() == 0) {
			for (char c = 'A'; c <= 'Z'; c++) {
				addSection(String.valueOf(c));
			}
		} else {
			// The whole trimmed input becomes a single lookup key and, if it finds cities, the
			// only section header.
			addSection(letter);
		}
		// Needed because the adapter reads letters and cities directly; without it the list would
		// keep drawing the old sections.
		cityAdapter.notifyDataSetChanged();
	}

	private void addSection(String letter) {
		// getCityByLetter returns a shared buffer that the next call clears, so it is copied.
		List<CityListEntity> list = new ArrayList<CityListEntity>(City.getInstance().getCityByLetter(letter));
		// An empty result adds neither a header nor a section, so a search with no match leaves
		// both lists empty.
		if (list.size() > 0) {
			Collections.sort(list, new Comparator<CityListEntity>() {
				@Override
				public int compare(CityListEntity lhs, CityListEntity rhs) {
					// String.compareTo orders the section by character code, not by locale
					// collation.
					return lhs.getLetter().compareTo(rhs.getLetter());
				}
			});
			letters.add(letter);
			cities.add(list);
		}
	}

	/**
	 * The result is set before finish so the caller receives it.
	 */
	private void selectCity(String cityName) {
		Intent intent = new Intent();
		intent.putExtra("cityname", cityName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		case R.id.city_current:
			// "-" stands for no located city
			String name = currentCity.getText().toString();
			// When the text is empty by Tools.isEmpty or is the placeholder, the click does
			// nothing and the screen stays open.
			if (!Tools.isEmpty(name) && !name.equals("-")) {
				selectCity(name);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem(int) comes from SectionedBaseAdapter, which maps the flat list position to a
		// section and row; a null item is ignored instead of being returned.
		CityListEntity city = (CityListEntity) cityAdapter.getItem(position);
		if (city != null) {
			selectCity(city.getCity());
		}
	}

	class CityAdapter extends SectionedBaseAdapter {

		@Override
		public Object getItem(int section, int position) {
			return cities.get(section).get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			// Only unique within a section; two sections both have an id 0.
			return position;
		}

		@Override
		public int getSectionCount() {
			return letters.size();
		}

		@Override
		public int getCountForSection(int section) {
			return cities.get(section).size();
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated once and reused through convertView; the name is set on every call
				// because a recycled row may still show another city.
				convertView = LayoutInflater.from(TrafficPeccancyCityActivity.this).inflate(
						R.layout.traffic_city_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.city_item_name)).setText(cities.get(section).get(position).getCity());
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TrafficPeccancyCityActivity.this).inflate(
						R.layout.traffic_city_header_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.city_header_letter)).setText(letters.get(section));
			return convertView;
		}
	}
}
