/*
 * Shows the user's growing tree: the total sports distance is read once in onCreate and turned by
 * GrowingTreeHelper into a level, a tree image index, a tree count and a distance string, which
 * fill the text views, the tree image and the GrowingTreeView. Nothing is reloaded afterwards,
 * because RefreshData has an empty body.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.MessageCountJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.logic.GrowingTreeHelper;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.view.GrowingTreeView;

import java.text.DecimalFormat;

public class GrowingTreeActivity extends Activity implements IActivity {
	private GrowingTreeView mGrowingTreeView;
	private TextView mLevelTextView; // 五角星等级
	private TextView mDistanceTextView; // 总公里数
	private ImageView mTreeImageView; // 树
	private TextView mDistanceLevelTextView; // 距离下一级还有多少公里
	/**
	 * Five images, indexed 0 to 4 by the tree size from GrowingTreeHelper; index 4 is the largest
	 * image, which the nine-tree cap below forces.
	 */
	private int[] mTreeImageArray = { R.drawable.tree_01, R.drawable.tree_02,
			R.drawable.tree_03, R.drawable.tree_04, R.drawable.tree_05, };

	private IHttpHandler mTotalMileageHander = new IHttpHandler() {
		@Override
		public void Respose(Object object) {
			if (object != null && object instanceof ResponseJSON<?>) {
				@SuppressWarnings("unchecked")
				ResponseJSON<MessageCountJSON> mResponseJSON = (ResponseJSON<MessageCountJSON>) object;
				mResponseJSON.status.equals("OK");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growingtree);
		mGrowingTreeView = (GrowingTreeView) findViewById(R.id.growingtree_view_trees);
		mTreeImageView = (ImageView) findViewById(R.id.growingtree_image_tree);
		mLevelTextView = (TextView) findViewById(R.id.growingtree_text_level);
		mDistanceTextView = (TextView) findViewById(R.id.growingtree_text_distance);
		mDistanceLevelTextView = (TextView) findViewById(R.id.growingtree_text_distancelevel);

		// The distance comes from the current user's sports history, keyed by the user id. Each
		// call in the chain is dereferenced directly, so each result must be non-null.
		float fDistance = SportsHistoryManager
				.getInstance(this,
						UserData.GetInstance(this).GetUserBaseInfo().id)
				.getSportsHistory().sportsDistance;

		// The level is worked out first because the tree size and tree count are derived from the
		// level, not from the distance.
		int nLevel = GrowingTreeHelper.getInstance().getLevel(fDistance);
		int nTree = GrowingTreeHelper.getInstance().getTreeSize(nLevel);
		int nCount = GrowingTreeHelper.getInstance().getTreeCount(nLevel);
		// 最多显示9棵树，此时使用最大的树图
		if (nCount > 9) {
			// For example, a count of 12 from getTreeCount shows 9 trees and switches to tree_05,
			// whatever size the level gave.
			nCount = 9;
			nTree = 4;
		}
		String distanceInCurFivePoint = GrowingTreeHelper.getInstance()
				.getDistance(fDistance, nLevel);
		// One decimal place is always shown, for example 7 becomes "7.0" and 12.34 becomes "12.3".
		mDistanceTextView.setText(new DecimalFormat("0.0").format(fDistance));
		mLevelTextView.setText(String.valueOf(nLevel));
		mGrowingTreeView.SetDisplayFormat(nCount, 3);
		mTreeImageView.setImageResource(mTreeImageArray[nTree]);
		// String.valueOf of a null string gives the text "null" rather than throwing.
		mDistanceLevelTextView
				.setText(String.valueOf(distanceInCurFivePoint));
	}

	@Override
	public void RefreshData(Intent data) {

	}
}
