package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lenovo.gps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 筛选周围的人: the filter ReserveRunActivity opens from its filter button. The user picks whom the
 * list shows, by sex (不限, 男, 女) and interest (不限 or one of interest_array). 确定 returns them as
 * the result's extras "sex" (0 female, 1 male, 2 everyone, the "gender" people_surrounding takes)
 * and "interest" (the text chosen; ReserveRunActivity sends 不限 as no hobby). 返回 and the back key
 * return nothing, and the list keeps its filter.
 */
public class FiterSurroundPersonActivity extends Activity implements View.OnClickListener {

	/** action of the result: ReserveRunActivity.RefreshData tells it from the tab container's refresh by it */
	private static final String ACTION_FITER = "com.lenovo.gps.action.FITER_SURROUND_PERSON";

	private RadioGroup mSexRadioGroup;
	private Spinner mInterestSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitersurroundperson);

		mSexRadioGroup = (RadioGroup) findViewById(R.id.fitersurroundperson_radio_sex);
		mInterestSpinner = (Spinner) findViewById(R.id.fitersurroundperson_spinner_interest);
		List<String> interests = new ArrayList<String>();
		interests.add(getString(R.string.fitersurroundperson_unlimited));
		interests.addAll(Arrays.asList(getResources().getStringArray(R.array.interest_array)));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, interests);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mInterestSpinner.setAdapter(adapter);

		findViewById(R.id.fitersurroundperson_btn_ok).setOnClickListener(this);
		findViewById(R.id.fitersurroundperson_btn_returnback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fitersurroundperson_btn_ok:
			int sex = 2;
			if (mSexRadioGroup.getCheckedRadioButtonId() == R.id.fitersurroundperson_radio_male) {
				sex = 1;
			} else if (mSexRadioGroup.getCheckedRadioButtonId() == R.id.fitersurroundperson_radio_female) {
				sex = 0;
			}
			Intent data = new Intent(ACTION_FITER);
			data.putExtra("sex", sex);
			data.putExtra("interest", (String) mInterestSpinner.getSelectedItem());
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.fitersurroundperson_btn_returnback:
			finish();
			break;
		default:
			break;
		}
	}
}
