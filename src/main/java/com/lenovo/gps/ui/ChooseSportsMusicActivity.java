/*
 * Lets the user pick .mp3 files from external storage and passes the picks to MusicService.
 * onCreate binds an empty list to the adapter and starts a background thread that walks the
 * storage tree. Each file found is sent as a message to mAddMusicListHandler, which adds it to the
 * list on the main thread. Tapping a row toggles its check mark. The submit button passes every
 * checked file to MusicService.updateLoadMusicList and finishes with result code 3.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.MusicListViewAdapter;
import com.lenovo.gps.bean.MusicItem;
import com.lenovo.gps.service.MusicService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseSportsMusicActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private Button mBtnBack;
	private Button mCheckedMusicButton;
	/**
	 * Backs the adapter. Only the handler and row clicks change it, both on the main thread; the
	 * scan thread only posts messages.
	 */
	List<MusicItem> mMusicList;
	private ListView mSportsMusicListView;
	private String[] mSportsTypeArray;
	private int mResultCode = 101;
	private View mPageLoadingView;
	/**
	 * Message codes for mAddMusicListHandler: 0 marks the end of the scan, and 1 carries one found
	 * MusicItem in obj.
	 */
	private int findNoneMusic = 0,findOneMusic =1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosesportsmusic);

		mBtnBack = (Button) findViewById(R.id.choosesportmusic_btn_returnback);
		mSportsMusicListView = (ListView) findViewById(R.id.choosesportsmusic_lst_music);
		MusicListViewAdapter mSportsMusicListViewAdapter = new MusicListViewAdapter(
				ChooseSportsMusicActivity.this);
		mMusicList = new ArrayList<MusicItem>();
		mSportsMusicListViewAdapter.setMusicItemList(mMusicList);
		mSportsMusicListView.setAdapter(mSportsMusicListViewAdapter);
		mSportsMusicListView.setOnItemClickListener(this);
		mSportsMusicListView.setDivider(new ColorDrawable(0x00000000));

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		mCheckedMusicButton = (Button) findViewById(R.id.choosesportsmusic_btn_submit);
		mCheckedMusicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built fresh on each press, so the service receives exactly the checked items, or
				// an empty list when none are checked.
				ArrayList<File> arrMusicPathList = new ArrayList<File>();
				for (MusicItem item : mMusicList){
					if (item.isChecked){
						arrMusicPathList.add(new File(item.musicFullName));
					}
				}
				MusicService.updateLoadMusicList(arrMusicPathList);
				setResult(3);
				finish();
			}
		});
		
		mPageLoadingView = findViewById(R.id.page_loading);
		TextView textView = (TextView) mPageLoadingView.findViewById(R.id.loadingTextView);
		textView.setText("正在搜索音乐文件,请稍后...");
		mPageLoadingView.setVisibility(View.VISIBLE);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getAllMusics("");
				// The "none found" message is sent only after the whole scan has finished; the
				// handler checks the list once all earlier additions have been applied.
				mAddMusicListHandler.obtainMessage();
				mAddMusicListHandler.sendEmptyMessage(findNoneMusic);
			}
		}).start();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position,
			long id) {
		// Each row carries an image tagged "imgChecked". The image is changed based on the old
		// flag before the flag is flipped, so the two stay in step.
		ImageView checkView = (ImageView) view.findViewWithTag("imgChecked");
		
		MusicItem musicItem = mMusicList.get(position);
		if (musicItem.isChecked){
			checkView.setImageDrawable(null);
		}else{
			checkView.setImageResource(R.drawable.icon_checkmark);
		}
		musicItem.isChecked = !musicItem.isChecked;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 读取path路径下的所有音乐
	 */
	private void getAllMusics(String path) {
		// Scans only when the storage state is "mounted". Otherwise the only message posted is the
		// end marker, and the empty-list text appears.
		if (Environment.getExternalStorageState().equals("mounted")) {

			File SDFile;
			// An empty path means the external storage root.
			if (path.equals(""))
				SDFile = Environment.getExternalStorageDirectory();
			else
				SDFile = new File(path);

			File sdPath = new File(SDFile.getAbsolutePath());
			
			File[] sdFiles = sdPath.listFiles();
			// A directory that cannot be listed or has no entries is skipped without recursing.
			if (sdFiles != null && sdFiles.length > 0)
				getMusicFileFromDirectory(sdPath);
		}
	}

	/**
	 * 从当前目录下递归查找音乐文件并添加
	 * 
	 * @param path
	 */
	private void getMusicFileFromDirectory(File path) {
		File file = path.getAbsoluteFile();
		if (file.listFiles() == null) {
			return;
		} else {
			for (File f : file.listFiles()) {
				// Depth-first walk. Matching is case-sensitive, so names ending in ".MP3" are not
				// listed; each subdirectory is entered as soon as it is met.
				if (f.getName().endsWith(".mp3")) {
					MusicItem musicItem = new MusicItem();
					musicItem.musicFullName = f.getPath();
					
					// A file starts checked when MusicService's current list already contains it.
					// File equality compares paths, so both must use the same path form.
					ArrayList<File> mMusicFiles = MusicService.getMusicList();
					if (mMusicFiles != null && mMusicFiles.contains(f))
						musicItem.isChecked = true;
					else
						musicItem.isChecked = false;
					
					musicItem.muiscName = f.getName();
					// Posting the item instead of adding it here keeps every list change on the
					// main thread, where the handler runs.
					mAddMusicListHandler.obtainMessage(findOneMusic, musicItem).sendToTarget();
				} else if (f.isDirectory()) {
					getMusicFileFromDirectory(f);
				}
			}
		}
	}
	
	/**
	 * Created on the main thread while the activity is built, so its messages are handled there
	 * and it may update views.
	 */
	private Handler mAddMusicListHandler =new Handler(){ 

        @Override 
        public void handleMessage(Message msg) { 
            //update ui
        	if(msg.what == findNoneMusic && mMusicList.isEmpty()){
        		ProgressBar smallProgressBar = (ProgressBar)mPageLoadingView.findViewById(R.id.progress_small);
        		smallProgressBar.setVisibility(View.GONE);
        		TextView textView = (TextView) mPageLoadingView.findViewById(R.id.loadingTextView);
        		textView.setText("未搜索到音乐文件!");
        	}
        	else if(msg.what == findOneMusic){
				// Each found file is added here, then hides the loading view and refreshes the adapter.
				mMusicList.add((MusicItem) msg.obj);
				mPageLoadingView.setVisibility(View.GONE);
				MusicListViewAdapter mSportsMusicListViewAdapter = (MusicListViewAdapter) mSportsMusicListView
						.getAdapter();
				mSportsMusicListViewAdapter.notifyDataSetChanged();
        	}
        } 
	};
	
}
