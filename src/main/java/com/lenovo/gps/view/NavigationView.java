/*
 * Builds a five-tab navigation bar from a layout and tracks which tab is selected. Each tab is a
 * LinearLayout holding children tagged "image", "txt" and "tail". A selected tab has its image and
 * text disabled and the tab_tail background on its tail, and PreClickView remembers it so the
 * marking can be undone on the next selection. The selected module's name is saved through
 * ConfigManager under "AppModules" and read back by getAppCurrentModules. InitView must run before
 * any click or set*View call, because it assigns the tab fields.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.logic.ConfigManager;

public class NavigationView extends LinearLayout implements View.OnClickListener {
	public interface OnNavigationClickListener {
        void OnNavigationClick(AppModules module);
	}
	
	/**
	 * Constants are saved by name, so renaming one makes a previously saved value fail in valueOf.
	 */
	public enum AppModules {
		 Sports,
		 History,
		 Achievement,
		 Search,
		 Setting
	}
	
	/**
	 * The currently marked tab; null until the first selection.
	 */
	private LinearLayout PreClickView; 
	private OnNavigationClickListener mINavigationClickListener;

	private LinearLayout imgMysports;
	private LinearLayout imgMyHistory;
	private LinearLayout imgAchievement;
	private LinearLayout imgSearch;
	private LinearLayout imgSetting;
	private Context mContext;
	
	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void SetOnNavigationClickListener( OnNavigationClickListener l) {
		this.mINavigationClickListener = l;
	}
	
	public void InitView(Context context) {
		// The layout is inflated without a root and then added with full width and wrapped height.
		View mNavigaionView = LayoutInflater.from(context).inflate(
				R.layout.navigationview, null); 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mNavigaionView, lp);
		
		imgMysports = (LinearLayout) mNavigaionView.findViewById(R.id.sports_tab_navigation);
		imgMysports.setOnClickListener(this);
		
		imgMyHistory = (LinearLayout) mNavigaionView.findViewById(R.id.history_tab_navigation);
		imgMyHistory.setOnClickListener(this);
		
		imgAchievement = (LinearLayout) mNavigaionView.findViewById(R.id.achievement_tab_navigation);		
		imgAchievement.setOnClickListener(this);
		
		imgSearch = (LinearLayout) mNavigaionView.findViewById(R.id.search_tab_navigation);
		imgSearch.setOnClickListener(this);
		
		
		imgSetting= (LinearLayout) mNavigaionView.findViewById(R.id.setting_tab_navigation);
		imgSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing without a listener or when they hit the tab that is already selected,
		// so repeated taps do not notify again.
		if (mINavigationClickListener != null && PreClickView != v)
		{
			// restore prev click view
			if(PreClickView!=null)
			{
				// Each tab must contain views with these tags; otherwise findViewWithTag returns
				// null and these calls throw a NullPointerException.
				PreClickView.findViewWithTag("image").setEnabled(true);
				PreClickView.findViewWithTag("txt").setEnabled(true);
				FrameLayout view =  (FrameLayout) PreClickView.findViewWithTag("tail");
				view.setBackgroundDrawable(null);
			}

			// Each case saves the module before notifying the listener, so a listener that calls
			// getAppCurrentModules already sees the new value.
			switch(v.getId()){
				case R.id.sports_tab_navigation:
					SetCurrentView(AppModules.Sports);
					mINavigationClickListener.OnNavigationClick(AppModules.Sports);
					
					break;
				case R.id.history_tab_navigation:
					SetCurrentView(AppModules.History);
					mINavigationClickListener.OnNavigationClick(AppModules.History);
					
					break;

				case R.id.achievement_tab_navigation:
					SetCurrentView(AppModules.Achievement);
					mINavigationClickListener.OnNavigationClick(AppModules.Achievement);
					break;
				
				case R.id.search_tab_navigation:
					SetCurrentView(AppModules.Search);
					mINavigationClickListener.OnNavigationClick(AppModules.Search);
					break;
				case R.id.setting_tab_navigation:
					SetCurrentView(AppModules.Setting);
					mINavigationClickListener.OnNavigationClick(AppModules.Setting);
					break;
			}
			
			
			v.findViewWithTag("image").setEnabled(false);
			v.findViewWithTag("txt").setEnabled(false);
			FrameLayout view = (FrameLayout)v.findViewWithTag("tail");
			view.setBackgroundResource(R.drawable.tab_tail);
			
			// The cast relies on the clicked view being one of the LinearLayout tabs.
			PreClickView = (LinearLayout)v;
		}
		
		
	}
	
	/**
	 * Marks Sports as selected and saves it without notifying the listener.
	 */
	public void setDefaultView(){
		SetCurrentView(AppModules.Sports);
		imgMysports.findViewWithTag("image").setEnabled(false);
		imgMysports.findViewWithTag("txt").setEnabled(false);
		FrameLayout view = (FrameLayout)imgMysports.findViewWithTag("tail");
		view.setBackgroundResource(R.drawable.tab_tail);
		this.PreClickView = imgMysports;	
		
	}

	/**
	 * Clears the Sports tab's marking (not PreClickView's), marks Achievement and records it as
	 * selected; the listener is not notified.
	 */
	public  void setMessageView(){
		SetCurrentView(AppModules.Achievement);
		imgMysports.findViewWithTag("image").setEnabled(true);
		imgMysports.findViewWithTag("txt").setEnabled(true);
		FrameLayout viewsports = (FrameLayout)imgMysports.findViewWithTag("tail");
		viewsports.setBackgroundDrawable(null);
				
		imgAchievement.findViewWithTag("image").setEnabled(false);
		imgAchievement.findViewWithTag("txt").setEnabled(false);
		FrameLayout view = (FrameLayout)imgAchievement.findViewWithTag("tail");
		view.setBackgroundResource(R.drawable.tab_tail);
		this.PreClickView = imgAchievement;	
	}
	
	/**
	 * Like setMessageView, this clears the Sports tab and then marks History, without notifying
	 * the listener.
	 */
	public  void setHistoryView(){
		SetCurrentView(AppModules.History);
		imgMysports.findViewWithTag("image").setEnabled(true);
		imgMysports.findViewWithTag("txt").setEnabled(true);
		FrameLayout viewsports = (FrameLayout)imgMysports.findViewWithTag("tail");
		viewsports.setBackgroundDrawable(null);
				
		imgMyHistory.findViewWithTag("image").setEnabled(false);
		imgMyHistory.findViewWithTag("txt").setEnabled(false);
		FrameLayout view = (FrameLayout)imgMyHistory.findViewWithTag("tail");
		view.setBackgroundResource(R.drawable.tab_tail);
		this.PreClickView = imgMyHistory;	
	}
	
	/**
	 * The previously selected tab is cleared before Search is marked.
	 */
	public void setSearchView(){
		SetCurrentView(AppModules.Search);
		// With no earlier selection, the Search tab itself is cleared and then marked again just
		// below.
		LinearLayout prev = PreClickView != null ? PreClickView : imgSearch;
		prev.findViewWithTag("image").setEnabled(true);
		prev.findViewWithTag("txt").setEnabled(true);
		FrameLayout viewsports = (FrameLayout)prev.findViewWithTag("tail");
		viewsports.setBackgroundDrawable(null);
				
		imgSearch.findViewWithTag("image").setEnabled(false);
		imgSearch.findViewWithTag("txt").setEnabled(false);
		FrameLayout view = (FrameLayout)imgSearch.findViewWithTag("tail");
		view.setBackgroundResource(R.drawable.tab_tail);
		this.PreClickView = imgSearch;	
	}
	/**
	 * The previously selected tab is cleared before Setting is marked.
	 */
	public void setSettingView(){
		SetCurrentView(AppModules.Setting);
		// With no earlier selection, the Setting tab itself is cleared and then marked again just
		// below.
		LinearLayout prev = PreClickView != null ? PreClickView : imgSetting;
		prev.findViewWithTag("image").setEnabled(true);
		prev.findViewWithTag("txt").setEnabled(true);
		FrameLayout viewsports = (FrameLayout)prev.findViewWithTag("tail");
		viewsports.setBackgroundDrawable(null);
				
		imgSetting.findViewWithTag("image").setEnabled(false);
		imgSetting.findViewWithTag("txt").setEnabled(false);
		FrameLayout view = (FrameLayout)imgSetting.findViewWithTag("tail");
		view.setBackgroundResource(R.drawable.tab_tail);
		this.PreClickView = imgSetting;	
	}
	

	public ImageView GetMessageView(){
    	// Requires the Achievement tab's "image" child to be an ImageView.
    	return (ImageView)imgAchievement.findViewWithTag("image");
    }
	
	private void SetCurrentView(AppModules modules){
		// The enum name string is what gets stored, for example "Search".
		ConfigManager.setStringValue(mContext, "AppModules", modules.toString());
	}
	
	public static AppModules getAppCurrentModules(Context context){
		String view = ConfigManager.getStringValue(context, "AppModules");
		// valueOf throws IllegalArgumentException when the stored string matches no constant, and
		// NullPointerException when it is null.
		return AppModules.valueOf(view);
	}
}
