package com.cynolia.gongqianduo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.cityselecter.CityDB;
import com.cynolia.cityselecter.PinyinUtils;
import com.cynolia.entity.City;
import com.cynolia.http.Constants;
import com.cynolia.tollclass.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * City picker: the recent cities (CityDB, newest first) under "最近", then the cities of
 * R.array.citychoice_cities by pinyin under their first letters. The pick is saved as recent,
 * set in Constants.CITY and returned as "cityName".
 */
public class CitychoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** Recent cities kept in the database. */
    private static final int RECENT_MAX = 3;

    private ListView cityListView;
    private CityDB cityDB;
    /** Rows; a recent city's pinyin carries a leading "1" so PinyinUtils files it under "最近". */
    private List<City> cityRows = new ArrayList<City>();

    @Override
    protected int getActivityTitle() {
        return R.string.citychoice_title;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_citychoice;
    }

    @Override
    protected void initView() {
        cityDB = new CityDB(this);
        cityListView = (ListView) findViewById(R.id.cityListView);
        cityListView.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        for (City city : gainRecent()) {
            cityRows.add(new City(city.getName(), "1" + city.getPinyin()));
        }
        List<City> allCities = new ArrayList<City>();
        for (String item : getResources().getStringArray(R.array.citychoice_cities)) {
            String[] parts = item.split(",");
            allCities.add(new City(parts[0], parts[1]));
        }
        Collections.sort(allCities, new Comparator<City>() {
            @Override
            public int compare(City c1, City c2) {
                return c1.getPinyin().compareTo(c2.getPinyin());
            }
        });
        cityRows.addAll(allCities);
        cityListView.setAdapter(new CityAdapter(this));
    }

    /** Recent cities, newest first. */
    private List<City> gainRecent() {
        List<City> recent = new ArrayList<City>();
        try {
            List<City> list = cityDB.getquery();
            if (list != null) {
                recent.addAll(list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        Collections.sort(recent, new Comparator<City>() {
            @Override
            public int compare(City c1, City c2) {
                return c2.getId() - c1.getId();
            }
        });
        return recent;
    }

    /** Moves the city to the top of the recent list and keeps RECENT_MAX of them. */
    private void saveRecent(String name, String pinyin) {
        for (City city : gainRecent()) {
            if (name.equals(city.getName())) {
                cityDB.deletedata(city.getId());
            }
        }
        try {
            cityDB.save(new City(name, pinyin));
        } catch (DbException e) {
            e.printStackTrace();
        }
        List<City> recent = gainRecent();
        for (int i = RECENT_MAX; i < recent.size(); i++) {
            cityDB.deletedata(recent.get(i).getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City city = cityRows.get(position);
        String pinyin = city.getPinyin();
        if (pinyin.startsWith("1")) {
            pinyin = pinyin.substring(1);
        }
        saveRecent(city.getName(), pinyin);
        Constants.CITY = city.getName();
        Intent intent = new Intent();
        intent.putExtra("cityName", city.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    class CityAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        CityAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cityRows.size();
        }

        @Override
        public Object getItem(int position) {
            return cityRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_citychoice, parent, false);
                holder = new Holder();
                holder.letterTV = (TextView) convertView.findViewById(R.id.letterTV);
                holder.cityNameTV = (TextView) convertView.findViewById(R.id.cityNameTV);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String letter = PinyinUtils.getFirstLetter(cityRows.get(position).getPinyin());
            // A header shows above the first city of each section.
            if (position == 0 || !letter.equals(PinyinUtils.getFirstLetter(cityRows.get(position - 1).getPinyin()))) {
                holder.letterTV.setText(letter);
                holder.letterTV.setVisibility(View.VISIBLE);
            } else {
                holder.letterTV.setVisibility(View.GONE);
            }
            holder.cityNameTV.setText(cityRows.get(position).getName());
            return convertView;
        }
    }

    static class Holder {
        TextView letterTV, cityNameTV;
    }
}
