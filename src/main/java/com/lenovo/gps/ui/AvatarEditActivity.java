/*
 * Shows the avatar list passed in as a grid and edits it through the server. A tap on the add tile
 * offers the camera or the picture picker; the picture that comes back is uploaded and, once the
 * server answers OK, added to the grid. A tap on a picture offers to make it the default or delete
 * it. Every server call goes through request, and finish returns the current list to the caller.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.UserAvatarGridViewAdapter;
import com.lenovo.gps.bean.AddPortraitReturn;
import com.lenovo.gps.bean.AvatarObject;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.AddPortraitHttp;
import com.lenovo.gps.httplogic.DeletePortraitHttp;
import com.lenovo.gps.httplogic.SetDefalutPortraitHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.UserData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Edits the avatar list handed in as "key_avatar_list" (the add tile last): the add tile takes
 * or picks a picture and uploads it; a picture can be made the default or deleted on the server.
 * Closing hands the list back under the same key.
 */
public class AvatarEditActivity extends Activity implements AdapterView.OnItemClickListener {

	private ArrayList<AvatarObject> mAvatars;
	private UserAvatarGridViewAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avataredit);
		// A missing extra falls back to an empty list rather than null, so finish still returns a
		// list.
		mAvatars = (ArrayList<AvatarObject>) getIntent().getSerializableExtra("key_avatar_list");
		if (mAvatars == null) {
			mAvatars = new ArrayList<AvatarObject>();
		}
		mAdapter = new UserAvatarGridViewAdapter(this, 92, false);
		mAdapter.setAvaterList(mAvatars);
		GridView grid = (GridView) findViewById(R.id.avataredit_gridview);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		findViewById(R.id.avataredit_btn_returnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Overridden so every call to finish, the back arrow's included, hands the list back with
		// RESULT_OK.
		setResult(RESULT_OK, new Intent().putExtra("key_avatar_list", mAvatars));
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AvatarObject avatar = mAvatars.get(position);
		if (avatar.avatarShowType == AvatarObject.AvatarShowType.Button) {
			new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The chosen item index doubles as the request code: 0 for the camera, 1
						// for the picker.
						startActivityForResult(which == 0 ? new Intent("android.media.action.IMAGE_CAPTURE") : AvatarSetting.pickPicture(), which);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(AvatarEditActivity.this, "没找到设备", Toast.LENGTH_SHORT).show();
					}
				}
			}).show();
		} else {
			new AlertDialog.Builder(this).setItems(new String[] { "设为默认头像", "删除" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int which) {
					// Item 0 sets the tapped picture as the default; the other item deletes it.
					IHttpTask task = which == 0 ? new SetDefalutPortraitHttp(AvatarEditActivity.this) : new DeletePortraitHttp(AvatarEditActivity.this);
					request(task, "{\"portrait\":\"" + avatar.avatarUrl + "\"}", new IHttpHandler() {
						@Override
						public void Respose(Object object) {
							if (which == 0) {
								// Only the in-memory profile in UserData is changed here.
								UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().get_icon_large = avatar.avatarUrl;
							} else {
								mAdapter.removePhoto(avatar.avatarUrl);
								mAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled alike: the picture is the Bitmap in the result's data
		// extra, and a cancelled or empty result returns here without a request.
		final Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
		if (photo == null) {
			return;
		}
		request(new AddPortraitHttp(this), "{\"img_data\":\"" + AvatarSetting.encodePicture(photo) + "\"}", new IHttpHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void Respose(Object object) {
				// The cast holds because request calls this handler only for a ResponseJSON with
				// status OK; the new avatar's address is the answer's portrait_l.
				String url = ((ResponseJSON<AddPortraitReturn>) object).data.portrait_l;
				// The local bitmap goes in with the address, held through a SoftReference so it
				// can be reclaimed under memory pressure.
				mAdapter.addPhoto(url, new SoftReference<Bitmap>(photo), AvatarObject.AvatarShowType.Image);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/** sends the JSON param; the handler runs only when the server answers OK */
	private void request(IHttpTask task, String param, final IHttpHandler onOk) {
		// Each call sends a single parameter named param whose value is the JSON text built by the
		// caller.
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("param", param));
		task.AddParameters(parameters);
		NetUtil.DoHttpTask(this, task, new IHttpHandler() {
			@Override
			public void Respose(Object object) {
				// Anything else, null included, shows the failure toast and skips onOk.
				if (object instanceof ResponseJSON && "OK".equals(((ResponseJSON<?>) object).status)) {
					onOk.Respose(object);
				} else {
					Toast.makeText(AvatarEditActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
