/*
 * Lets the user take a photo or pick a square gallery picture, shows it, and uploads it at once as
 * Base64 JPEG inside a profile update. The answer's large portrait URL goes into the cached user
 * info and its database row. Both pickers hand the bitmap back in the result's "data" extra, which
 * onActivityResult reads.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.AddPortraitReturn;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.UserInfoDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.UpdateProfileHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.Base64;
import com.lenovo.gps.util.CommonDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The last step after the profile: the user may take or pick a picture, which goes up through
 * the profile update as the default avatar; "enter" opens the tab container.
 */
public class AvatarSetting extends Activity implements View.OnClickListener {

	private ImageView mAvatarImageView;
	private CommonDialog mCommonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatarsetting);
		mAvatarImageView = (ImageView) findViewById(R.id.avatarsetting_img_avatar);
		findViewById(R.id.avatarsetting_btn_camera).setOnClickListener(this);
		findViewById(R.id.avatarsetting_btn_gallery).setOnClickListener(this);
		findViewById(R.id.avatarsetting_btn_enter).setOnClickListener(this);
		mCommonDialog = new CommonDialog(this);
	}

	@Override
	public void onClick(View v) {
		// When no app on the device handles an intent, ActivityNotFoundException lands in the
		// catch and only a toast is shown.
		try {
			switch (v.getId()) {
			case R.id.avatarsetting_btn_camera:
				// With no output URI, the camera app returns a small bitmap in the "data" extra,
				// the same extra the gallery crop fills, so requests 1 and 0 share one path.
				startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
				break;
			case R.id.avatarsetting_btn_gallery:
				startActivityForResult(pickPicture(), 0);
				break;
			default:
				startActivity(new Intent(this, MainActivity.class));
				finish();
				break;
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没找到设备", Toast.LENGTH_SHORT).show();
		}
	}

	/** a square picture from the gallery, handed back in the result as "data" */
	static Intent pickPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// The crop extras ask for a 1:1 cut scaled to 640 by 640, and return-data asks for it as a
		// bitmap in the result rather than as a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", true);
		return intent;
	}

	/** the picture as Base64 JPEG */
	static String encodePicture(Bitmap photo) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 of 100; the whole buffer is then encoded from offset 0 to its length.
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		byte[] bytes = out.toByteArray();
		return Base64.encode(bytes, 0, bytes.length);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick can come back with no intent or no bitmap, and either ends here with no
		// upload; request and result codes are not checked.
		Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
		if (photo == null) {
			return;
		}
		mAvatarImageView.setImageBitmap(photo);
		UserBaseInfo avatar = new UserBaseInfo();
		// Only the stored gender goes along with the picture; the other UserBaseInfo fields stay
		// at their defaults.
		avatar.gender = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().gender;
		avatar.img_data = encodePicture(photo);
		// Fourteen digits, from year to second, then .jpg; Locale.US keeps the digits ASCII in any
		// device language.
		avatar.img_name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
		IHttpTask task = new UpdateProfileHttp(this);
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("param", new Gson().toJson(avatar, UserBaseInfo.class)));
		task.AddParameters(parameters);
		mCommonDialog.openProgressDialog("正在上传头像...");
		NetUtil.DoHttpTask(this, task, new IHttpHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void Respose(Object object) {
				mCommonDialog.closeProgressDialog();
				// Success needs a ResponseJSON whose status is OK; any other object, a failed
				// answer included, gets the failure toast.
				if (object instanceof ResponseJSON && "OK".equals(((ResponseJSON<?>) object).status)) {
					UserBaseInfo userinfo = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo();
					userinfo.get_icon_large = ((ResponseJSON<AddPortraitReturn>) object).data.portrait_l;
					UserInfoDAO userInfoDAO = new UserInfoDAO(AvatarSetting.this);
					// Deleting by user id before the insert keeps one stored row per user, now
					// holding the new large portrait.
					userInfoDAO.deleteByUserId(userinfo.id);
					userInfoDAO.Insert(userinfo);
					Toast.makeText(AvatarSetting.this, "头像上传成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AvatarSetting.this, "头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
