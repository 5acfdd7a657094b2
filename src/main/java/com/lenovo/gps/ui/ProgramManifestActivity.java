/*
 * Lists the current user's sports programs and downloads a program's day-by-day detail on first
 * use. onCreate shows the manifests cached in ProgramManifestDAO at once and, when the network is
 * up, sends the cached ids through SportsProgramManifestHttp; mProgramManifestHander stores each
 * returned program and appends it to the shown list. Tapping a row either opens NewProgramActivity
 * directly or, if the detail is not stored yet, fetches it. mProgramDetailHander then writes the
 * detail into ProgramDetailDAO, flags the manifest as downloaded and opens NewProgramActivity. The
 * tapped row is kept in mProgram between the click and that handler.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.R;
import com.lenovo.gps.adpater.ProgramManifestListViewAdapter;
import com.lenovo.gps.bean.ProgramDayItem;
import com.lenovo.gps.bean.ProgramDetail;
import com.lenovo.gps.bean.ProgramDetailItemJSON;
import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.ProgramManifest;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.dao.ProgramDetailDAO;
import com.lenovo.gps.dao.ProgramManifestDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.SportsProgramDetailHttp;
import com.lenovo.gps.httplogic.SportsProgramManifestHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProgramManifestActivity extends Activity implements  View.OnClickListener,AdapterView.OnItemClickListener
{
	private Button mReturnBack;
	private ListView mProgramManifestListView;
	private ProgramManifestListViewAdapter mProgramManifestListViewAdapter;
	private ImageView mPersonImageView;

	/**
	 * Backing list shared by the adapter and both handlers: filled from the database in onCreate
	 * and extended by the manifest response.
	 */
	private List<ProgramManifest> sportsProgramManifest = new ArrayList<ProgramManifest>();
	/**
	 * Holds the most recently created instance, returned by getInstance. It is set at the end of
	 * onCreate and cleared in onDestroy.
	 */
	private static Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programmanifest);
		
		// Created first because onItemClick and the detail handler use it for the progress dialog.
		mCommonDialogDialog = new CommonDialog(this);
		mReturnBack = (Button)findViewById(R.id.programmanifest_btn_returnback);
		mProgramManifestListView = (ListView)findViewById(R.id.programmanifest_lst);			
		mPersonImageView = (ImageView) findViewById(R.id.programmanifest_img_person);
		mReturnBack.setOnClickListener(this);
		mProgramManifestListViewAdapter = new ProgramManifestListViewAdapter(this);
		
		ProgramManifestDAO manifestDAO= new ProgramManifestDAO(this);
		List<ProgramManifest> programManifests = manifestDAO.getAll(UserData.GetInstance(this).GetUserBaseInfo().id);
		// A null result from the DAO leaves the list empty rather than failing.
		if (programManifests != null)
		{
			sportsProgramManifest.addAll(programManifests);
		}
		mProgramManifestListViewAdapter.setProgramManifest(sportsProgramManifest);
		mProgramManifestListView.setAdapter(mProgramManifestListViewAdapter);
		mProgramManifestListView.setOnItemClickListener(this);
		if (NetUtil.isNetEnable(this))
		{
			ProgramManifestDAO programManifestDAO= new ProgramManifestDAO(this);
			// The ids are placed inside a quoted JSON string value, giving a param of the form
			// {"ids":"<ids>"}.
			String idsString =programManifestDAO.getIDs(UserData.GetInstance(this).GetUserBaseInfo().id);
			UrlParameter paraProgramIDs = new UrlParameter(
						"param", "{\"ids\":\"" + idsString
								+ "\"}");
			UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
			urlParameterLocation.Add(paraProgramIDs);
			IHttpTask taskProgramManifest = new SportsProgramManifestHttp(this);
			taskProgramManifest.AddParameters(urlParameterLocation);

			NetUtil.DoHttpTask(this, taskProgramManifest, mProgramManifestHander);
			
		}
		SportsHistoryManager mSportsHistoryManager = SportsHistoryManager.getInstance(this,UserData.GetInstance(this).GetUserBaseInfo().id);
		// 0 shows the girl, 1 the boy and 2 the dog; any other value leaves the layout's
		// background.
		int index = mSportsHistoryManager.getSelectAnimation();
		switch(index)
		{
		case 0:
			mPersonImageView.setBackgroundResource(R.drawable.girl);
			break;
		case 1:
			mPersonImageView.setBackgroundResource(R.drawable.boy);
			break;
		case 2:
			mPersonImageView.setBackgroundResource(R.drawable.icon_dog);
		default:
			break;
		}
		// Set last so getInstance only returns an activity whose views are in place.
		mActivity = this;
	}
	@Override
	protected void onDestroy() {
		// Only cleared when it still points here, so a newer instance stays reachable if this one
		// is destroyed later.
		if (mActivity == this)
		{
			mActivity = null;
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.programmanifest_btn_returnback:
			finish();
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Kept in a field because the detail handler runs later and needs the tapped program to
		// flag it and open it.
		mProgram = sportsProgramManifest.get(position);
		// 0 means no detail stored; any other value skips the download.
		if(mProgram.isDownloadDetail == 0)
		{
			mCommonDialogDialog.openProgressDialog("正在加载\""+mProgram.name+"\"详情,请稍后...");
			IHttpTask taskProgramDetail = new SportsProgramDetailHttp(this);
			UrlParameterCollection ParameterCollection = new UrlParameterCollection();
			UrlParameter param = new UrlParameter("param","{\"id\":\""+mProgram.id+ "\"}");
			ParameterCollection.Add(param);
			taskProgramDetail.AddParameters(ParameterCollection);
			NetUtil.DoHttpTask(this, taskProgramDetail, mProgramDetailHander);
		}else{
			Intent intent = new Intent(this,NewProgramActivity.class);
			intent.putExtra("program_string_key",mProgram.id);
			startActivity(intent);
		}
	}
	private ProgramManifest mProgram;
	private CommonDialog mCommonDialogDialog;

		/**
		 * Stores each returned program under the current user's id and appends the same objects to
		 * the shown list; a response that is not a ResponseJSON is ignored.
		 */
		private IHttpHandler mProgramManifestHander = new IHttpHandler()
		{
			@SuppressWarnings("unchecked")
			public void Respose(Object object)
			{
				if (object instanceof ResponseJSON<?>)
				{
					ResponseJSON<ProgramManifest> manifest = (ResponseJSON<ProgramManifest>) object;
					ProgramManifestDAO mProgramManifestDAO = new ProgramManifestDAO(
							ProgramManifestActivity.this);
					for (ProgramManifest program : (List<ProgramManifest>) (List) manifest.data)
					{
						program.userid=UserData.GetInstance(ProgramManifestActivity.this).GetUserBaseInfo().id;
						mProgramManifestDAO.Insert(program);
					}
					sportsProgramManifest.addAll((List) manifest.data);
					((ProgramManifestListViewAdapter)mProgramManifestListView.getAdapter()).notifyDataSetChanged();
				}
			}

		};
		private IHttpHandler mProgramDetailHander = new IHttpHandler()
		{
			@SuppressWarnings("unchecked")
			public void Respose(Object object)
			{
				// Closed before the type check so the dialog goes away even when the response is
				// not a ResponseJSON.
				mCommonDialogDialog.closeProgressDialog();
				if (object instanceof ResponseJSON<?>)
				{
					ResponseJSON<ProgramDetail> progarmDetail = (ResponseJSON<ProgramDetail>) object;
					List<List<ProgramDayItem>> itemList = progarmDetail.data.program_detail.procedure;
					Type type = new TypeToken<List<ProgramDetailItemJSON>>()
					{
					}.getType();
					Gson gson = new Gson();
					ProgramDetailDAO mProgramDetailDAO = new ProgramDetailDAO(ProgramManifestActivity.this);
					// Old rows for this user and program are removed first, so a repeat download
					// does not keep earlier items.
					mProgramDetailDAO.deleteByID(UserData.GetInstance(ProgramManifestActivity.this).GetUserBaseInfo().id, progarmDetail.data.id);
					mProgramDetailDAO.open();
					mProgramDetailDAO.beginTransaction();
					int week =0;
					int day =0;
					String userid =UserData.GetInstance(ProgramManifestActivity.this).GetUserBaseInfo().id;
					// procedure holds one list per week; week is the 1-based index into the outer
					// list.
					for(int i=0;i<itemList.size();i++)
					{
						week++;
						List<ProgramDayItem> dayItems = itemList.get(i);
						for(int j=0;j<dayItems.size();j++)
						{
							// day is not reset when a week starts, only after reaching 7: two
							// weeks of 7 items give days 1-7 twice, but a 5-item week followed by
							// another gives 1-5 then 6, 7, 1, 2, 3.
							day++;
							ProgramDayItem dayItem = dayItems.get(j);
							ProgramItem item = new ProgramItem();
							item.userid = userid;
							item.id	= progarmDetail.data.id;
							item.week = week;
							item.day = day;
							item.description = dayItem.des;
							List<ProgramDetailItemJSON> detailItems = dayItem.detail;
							// Days with detail store it as JSON with isOver 0; days without any
							// get an empty json and isOver 1.
							if((detailItems!=null)&&(detailItems.size()!=0))
							{
								String json = gson.toJson(detailItems,type);
								item.json = json;
								item.isOver =0;
							}
							else
							{
								item.json ="";
								item.isOver =1;
							}
							mProgramDetailDAO.Insert(item);
							if(day==7)
							{
								day =0;
							}
						}
					}
					mProgramDetailDAO.setTransactionSuccessful();
					mProgramDetailDAO.endTransaction();
					mProgramDetailDAO.close();

					// The flag is updated both in memory, so a later tap opens the program
					// directly, and in the database through a ProgramManifest holding only id,
					// flag and user id.
					mProgram.isDownloadDetail=1;
					ProgramManifest program = new ProgramManifest();
					program.id = progarmDetail.data.id;
					program.isDownloadDetail = 1 ;
					program.userid = UserData.GetInstance(ProgramManifestActivity.this).GetUserBaseInfo().id;
					ProgramManifestDAO mProgramManifestDAO = new ProgramManifestDAO(ProgramManifestActivity.this);
					mProgramManifestDAO.updateIsDownloadDetail(program);
					Intent intent = new Intent(ProgramManifestActivity.this,NewProgramActivity.class);
					intent.putExtra("program_string_key",mProgram.id);
					startActivity(intent);
				}
			}
		};
		/**
		 * Returns null before the first onCreate finishes and after that instance is destroyed.
		 */
		public static Activity getInstance(){
			return mActivity;
		}
}
