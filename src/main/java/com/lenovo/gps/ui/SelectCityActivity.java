/*
 * Shows the level-one cities from CityCode in a list, sorted by CityComparator before they are
 * handed to the adapter. The back button finishes without setting a result, so the caller sees a
 * canceled result with no data.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.CityListViewAdapter;
import com.lenovo.gps.logic.CityComparator;
import com.lenovo.gps.util.CityCode;

import java.util.Collections;
import java.util.List;

public class SelectCityActivity extends Activity {

	private ListView mCityListView;
	private CityListViewAdapter mCityListViewAdapter;
	private Button mReturnBackButton;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		mCityListViewAdapter=new CityListViewAdapter(this);
		List<CityCode.CityCodeModel> temp = CityCode.getInstance(this).getLevelOneCity();
		CityComparator cityComparator = new CityComparator();
		// Sorts the list in place, so the adapter receives the ordered list.
		Collections.sort(temp, cityComparator);
		
		mCityListViewAdapter.setCityList(temp);
		mCityListView=(ListView)this.findViewById(R.id.selectcity_lst);
		mCityListView.setAdapter(mCityListViewAdapter);
		
		mReturnBackButton=(Button)findViewById(R.id.selectcity_btn_returnback);
		mReturnBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectCityActivity.this.finish();
			}
		});
	}
	
}
