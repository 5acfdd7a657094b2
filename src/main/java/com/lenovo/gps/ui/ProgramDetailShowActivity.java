/*
 * Lists the weeks of one training program for the current user. onCreate reads the program id from
 * the "program_string_key" int extra (0 when absent), loads that program's items from
 * ProgramDetailDAO, and collapses them into one ProgramWeek per run of equal week numbers before
 * handing the list to ProgramDetailListViewAdapter.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.ProgramDetailListViewAdapter;
import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.ProgramWeek;
import com.lenovo.gps.dao.ProgramDetailDAO;
import com.lenovo.gps.logic.UserData;

import java.util.ArrayList;
import java.util.List;

public class ProgramDetailShowActivity extends Activity implements View.OnClickListener{
	private Button mReturnBackButton;
	/**
	 * Last week number seen while grouping; starts at -1 so the first item opens a new week unless
	 * its own week is -1.
	 */
	int week=-1;
	private ListView mProgramDetailListView;
	private List<ProgramWeek> mProgramWeeks;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programdetailshow);
		mReturnBackButton  = (Button)findViewById(R.id.programdetail_btn_returnback);
		mReturnBackButton.setOnClickListener(this);
		mProgramDetailListView = (ListView)findViewById(R.id.programdetail_lst);
		// Color 0 makes the divider transparent.
		mProgramDetailListView.setDivider(new ColorDrawable(0));
		int programid = getIntent().getIntExtra("program_string_key",0);
		ProgramDetailDAO mProgramDetailDAO = new ProgramDetailDAO(this);
		List<ProgramItem> mProgramItems= mProgramDetailDAO.getAll(UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id,programid);
		mProgramWeeks = new ArrayList<ProgramWeek>();
		for(ProgramItem programItem:mProgramItems)
		{
			// Grouping only compares with the previous item: weeks 1,1,2,2 yield two entries, but
			// 1,2,1 yields three, so the result depends on the DAO's order.
			if(programItem.week !=week)
			{
				ProgramWeek programWeek = new ProgramWeek();
				programWeek.id = programItem.id;
				programWeek.week = programItem.week;
				programWeek.userid = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id;
				mProgramWeeks.add(programWeek);
				week = programItem.week;
			}
		}
		ProgramDetailListViewAdapter mProgramDetailListViewAdapter = new ProgramDetailListViewAdapter(this);
		mProgramDetailListViewAdapter.setProgramWeek(mProgramWeeks);
		mProgramDetailListView.setAdapter(mProgramDetailListViewAdapter);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.programdetail_btn_returnback:
			finish();
			break;
		}
		
	}
}
