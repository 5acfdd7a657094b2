/*
 * Shows the profile of a nearby person passed in the "person" intent extra as a serialized
 * SurroundPersonJSON, filling text views, a sex icon and a feed image from it. onCreate builds the
 * avatar list that both the grid adapter and the grid's item-click listener read, so a tap can
 * hand every avatar URL plus the tapped index to AvatarBrowseActivity. The user id and nick copied
 * from the extra are kept for onClick, which opens ConverSationActivity with them; the return
 * button finishes. onDestroy asks the grid adapter to clear its caches.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.ReserveRunListViewAdapter;
import com.lenovo.gps.adpater.UserAvatarGridViewAdapter;
import com.lenovo.gps.bean.AvatarObject;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.logic.AsyncImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PersonDetailActivity extends Activity implements View.OnClickListener{
	
	
	private TextView mNickNameText;
	private ImageView mSexIconImage;
	private TextView  mDesTextView;
	private TextView mLocationText;
	private TextView mInterestText;
	private TextView mWordsTextView;
	private Button mReturnButton;
	private Button btnSayHello;
	private TextView mFeedTimeTextView;
	private ImageView  mFeedImageView;
	private GridView mPhotoGridView;
	private String mPersonUserID;
	private String mNickName;
	/**
	 * Grid data: index 0 is the large portrait, followed by each mobile portrait in order. Grid
	 * positions match indexes here, which the click listener relies on.
	 */
	private ArrayList<AvatarObject> avatarObjects = new ArrayList<AvatarObject>();
	UserAvatarGridViewAdapter mUserAvatarGridViewAdapter;

	private TextView mDescriptionTextView;
	private AsyncImageLoader asyncHeadImageLoader = new AsyncImageLoader();;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persondetail);
		
		mNickNameText=(TextView)findViewById(R.id.persondetail_txt_nickname);
		mSexIconImage = (ImageView)findViewById(R.id.persondetail_img_sex);
		mDesTextView = (TextView)findViewById(R.id.persondetail_txt_distance);
		mLocationText = (TextView)findViewById(R.id.persondetail_txt_location);
		mInterestText = (TextView)findViewById(R.id.persondetail_txt_interest);
		mDescriptionTextView = (TextView)findViewById(R.id.persondetail_txt_description);
		mWordsTextView = (TextView)findViewById(R.id.persondetail_txt_words);
		mReturnButton = (Button)findViewById(R.id.persondetail_btn_returnback);
		mFeedImageView = (ImageView)findViewById(R.id.persondetail_img_feedimage);
		mFeedTimeTextView = (TextView)findViewById(R.id.persondetail_txt_feedtime);
		mPhotoGridView = (GridView)findViewById(R.id.persondetail_gridview);
		
		// Read before any text is set; every later step dereferences sj, so the extra must be
		// present.
		SurroundPersonJSON sj = (SurroundPersonJSON)getIntent().getSerializableExtra("person");
		AvatarObject avatarobject;
		avatarobject = new AvatarObject();
		avatarobject.avatarShowType = AvatarObject.AvatarShowType.Image;
		avatarobject.avatarUrl = sj.portrait_l;
		avatarObjects.add(avatarobject);
		if(sj.mobile_portraits_l != null)
		{	
			for(String item:sj.mobile_portraits_l)
			{
				AvatarObject tmpAvatarObject = new AvatarObject();
				tmpAvatarObject.avatarShowType = AvatarObject.AvatarShowType.Image;
				tmpAvatarObject.avatarUrl = item;
				avatarObjects.add(tmpAvatarObject);
			}
		}
		// Each cell is a quarter of the screen width, e.g. a 720 px wide screen gives 180 px
		// cells.
		int imagewidth = this.getWindowManager().getDefaultDisplay().getWidth()/4;
		mUserAvatarGridViewAdapter = new UserAvatarGridViewAdapter(this,imagewidth,false);
		mUserAvatarGridViewAdapter.setAvaterList(avatarObjects);
		mPhotoGridView.setAdapter(mUserAvatarGridViewAdapter);
		// Five or more avatars take two rows: with 180 px cells the grid becomes 180*2+20 = 380
		// px; otherwise one row of 180+14 = 194 px.
		if(avatarObjects.size()>=5)
		{
			mPhotoGridView.getLayoutParams().height = imagewidth*2+20;
		}
		else
		{
			mPhotoGridView.getLayoutParams().height = imagewidth+14;
		}
		mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(avatarObjects.get(position)!=null)
				{
					// Passes URLs rather than AvatarObjects; the browser gets the full list and
					// starts at the tapped position.
					Intent intent = new Intent(PersonDetailActivity.this,AvatarBrowseActivity.class);
					ArrayList<String> avatarURLs = new ArrayList<String>();
					for(AvatarObject object:avatarObjects)
					{
						avatarURLs.add(object.avatarUrl);
					}
					intent.putStringArrayListExtra("key_avatar_list", avatarURLs);
					intent.putExtra("key_currentavatar_index",position);
					PersonDetailActivity.this.startActivity(intent);
				}
			}
		});
		mReturnButton.setOnClickListener(this);
		btnSayHello=(Button)findViewById(R.id.persondetail_btn_call);
		btnSayHello.setOnClickListener(this);
		mPersonUserID = sj.user_id;
		mNickName = sj.nick;

		
		mNickNameText.setText(sj.nick);
		mInterestText.setText(sj.hobby);
		// Distance is divided by 1000 and shown with two decimals as km, e.g. 1234 becomes "1.23".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String spformat = decimalFormat.format(sj.distance/1000.0);
		mDesTextView.setText("最后出现在"+spformat+"km以内");
		mLocationText.setText(sj.location);
		// Decoded as the runners list shows it. A null or empty description hides the words view,
		// but the text is still set either way.
		String words = ReserveRunListViewAdapter.descriptionText(sj);
		if(words==null||words.length()==0)
		{
			mWordsTextView.setVisibility(View.GONE);
		}
		mWordsTextView.setText(words);
		// The callback either shows the bitmap or, when loading gave null, hides the image view.
		asyncHeadImageLoader.loadBitmapByServer(sj.feed_pic, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable) {

				if(imageDrawable!= null)
				{
					mFeedImageView.setImageBitmap(imageDrawable);
				}
				else
				{
					mFeedImageView.setVisibility(View.GONE);
				}
			}
		});
		// The replacement writes back into sj, so the changed value is what the view shows; a null
		// time is passed to setText as is.
		if(sj.feed_time!=null)
		{
			// Show the ISO date/time separator as a space
			sj.feed_time = sj.feed_time.replace("T", " ");
		}
		mFeedTimeTextView.setText(sj.feed_time);
		// Only 0 selects the girl icon; every other value shows the boy icon.
		if(sj.gender == 0)
		{
			mSexIconImage.setImageResource(R.drawable.icon_girl);
		}
		else
		{
			mSexIconImage.setImageResource(R.drawable.icon_boy);
		}
		mDescriptionTextView.setText(sj.feed);

	}

	@Override
	public void onClick(View view) {
		// Clicks are told apart by view identity, so any other view sent here does nothing.
		if(view==btnSayHello)
		{
			Intent intent=new Intent(PersonDetailActivity.this,ConverSationActivity.class);
			intent.putExtra("userid", mPersonUserID);
			intent.putExtra("nickname", mNickName);
			startActivity(intent);
		}
		else if(view == mReturnButton)
		{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Relies on onCreate having created the adapter.
		mUserAvatarGridViewAdapter.clearCaches();
	}
	
}
