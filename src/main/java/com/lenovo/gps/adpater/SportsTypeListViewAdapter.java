/*
 * Feeds a list view with sports-type rows, each showing a title, an icon chosen by row position
 * and a checkmark on the row whose index was passed to the constructor. seSportsTypeList must be
 * called before the adapter is attached, because getCount reads that list. The same call also sets
 * lastIndex, which decides the bottom-row background. getView recycles rows through a ViewHolder
 * stored in each row's tag, and it reads the display size from the hosting
 * ChooseSportsTypeActivity.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.ui.ChooseSportsTypeActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Shows one row per sports type. Icons are picked by row position from sportsIconArray, so the
 * list follows SportsType's order: walking, running, cycling, skiing, skating.
 */
public class SportsTypeListViewAdapter extends BaseAdapter {
    
    private List<String> mSportsTypeList;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ViewHolder viewHolder;
    /**
     * Row drawn with the checkmark; only the constructor sets it.
     */
    private int checkedIndex = 0;
    /**
     * Index of the final row, which gets the bottom background; with five titles it is 4.
     */
    private int lastIndex = 0;
    /**
     * Looked up by row position, so the title list may hold at most five entries, one per icon.
     */
    int[] sportsIconArray = {R.drawable.activities_icon_walking, R.drawable.activities_icon_running, R.drawable.activities_icon_cycling, R.drawable.activities_icon_skiing, R.drawable.activities_icon_skating};

    public SportsTypeListViewAdapter(Context c, int index) {
        this.mContext = c;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.checkedIndex = index;
    }

    public List<String> getSportsTypeList() {
        return mSportsTypeList;
    }

    public void seSportsTypeList(String[] sportsTypeList) {
        // Arrays.asList is backed by the given array, so the resulting list has a fixed size.
        mSportsTypeList = Arrays.asList(sportsTypeList);
        // An empty array gives -1, which no position matches.
        lastIndex = mSportsTypeList.size() - 1;
    }

   

    @Override
    public int getCount() {

        return mSportsTypeList.size();
    }

    @Override
    public Object getItem(int position) {

       return mSportsTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is simply its position.
        return position;
    }

    public void clearCache() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        final String title = (String) getItem(position);
        // The context must be a ChooseSportsTypeActivity or this cast throws; it is used only to
        // read the display size.
        ChooseSportsTypeActivity mChooseSportsTypeActivity = (ChooseSportsTypeActivity) mContext;
        Display mDisplay = mChooseSportsTypeActivity.getWindowManager().getDefaultDisplay();
        
        if (convertView == null) 
        {
            convertView = mLayoutInflater.inflate(R.layout.sportstypelistitem, null);
            viewHolder = new ViewHolder();
           
            TextView titleView = (TextView) convertView.findViewById(R.id.txtTitle_sportstypeitem);
            titleView.setText(title);
              
            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_sportstypeitem);
            imgIcon.setImageResource(sportsIconArray[position]);
            
            // Found by tag rather than id, so the layout may lack it; the null checks below cover
            // that case.
            ImageView imgcheck = (ImageView) convertView.findViewWithTag("imgChecked");
            
            int width = mDisplay.getWidth();
            int height = mDisplay.getHeight();
            // On small screens (width up to 320 or height up to 480 pixels) the icon shrinks to 35
            // by 35 pixels; a 320x480 display qualifies. Only newly inflated rows are resized.
            if (width <= 320 || height<=480)
            {
                ViewGroup.LayoutParams iconParam = imgIcon.getLayoutParams();
                iconParam.height = 35;
                iconParam.width = 35;
            }

            viewHolder.mcheck = imgcheck;
            viewHolder.mTitle = titleView;
            viewHolder.mIcon = imgIcon;
            convertView.setTag(viewHolder);
        } 
        else 
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Title and icon are set again here because a recycled row still shows the values of the
        // position it last held.
        viewHolder.mTitle.setText(title);
        viewHolder.mIcon.setImageResource(sportsIconArray[position]);
        // The else branch clears the image, so a recycled row that once held the checked index
        // loses its checkmark.
        if (position == checkedIndex)
        {
            if (viewHolder.mcheck != null) {
                viewHolder.mcheck.setImageResource(R.drawable.icon_checkmark);
            }
        } 
        else 
        {
            if (viewHolder.mcheck != null) {
                viewHolder.mcheck.setImageDrawable(null);
            }
        }
        // Position 0 is tested first, so a one-row list gets the top background even though that
        // row is also the last. With five rows, rows 1 to 3 get the middle background.
        if( position == 0 )
        {
            convertView.setBackgroundResource(R.drawable.listitem_top);
        } 
        else if( position == lastIndex )
        {
            convertView.setBackgroundResource(R.drawable.listitem_bottom);
        } 
        else
        {
            convertView.setBackgroundResource(R.drawable.listitem_middle);
        }

        return convertView;
    }
    
    /**
     * Holds a row's views so that recycled rows skip findViewById.
     */
    private class ViewHolder 
    {
        public TextView mTitle;
        public ImageView mIcon;
        public ImageView mcheck;
    }

}
