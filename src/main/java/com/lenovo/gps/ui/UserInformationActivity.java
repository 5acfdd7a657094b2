/*
 * Shows and edits the signed-in user's profile: height, weight, sex, age, running age, interest,
 * motto and a grid of avatar images, all read from the in-memory profile that UserData returns.
 * onCreate fills the form and binds the listeners. It also starts an avatar request whose handler
 * fills the shared avatarObjects list, from the server or from the locally cached JSON portrait
 * list, and then appends an add-button entry. Tapping that entry opens an editor whose returned
 * list replaces avatarObjects in onActivityResult and is written back to the local store. Saving
 * checks the form with nullVerify and sends the profile as one JSON parameter; an OK reply copies
 * the form into the in-memory profile and its local row. Logout clears the push binding, tokens
 * and cached user, then restarts at the welcome screen.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.R;
import com.lenovo.gps.adpater.UserAvatarGridViewAdapter;
import com.lenovo.gps.bean.AvatarObject;
import com.lenovo.gps.bean.PortraitArrayJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.BaiduPushDAO;
import com.lenovo.gps.dao.UserInfoDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.AvatarHttp;
import com.lenovo.gps.httplogic.UpdateProfileHttp;
import com.lenovo.gps.logic.ActivityViewManager;
import com.lenovo.gps.logic.AsyncImageLoader;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.Base64;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.widget.ArrayWheelAdapter;
import com.lenovo.gps.widget.WheelView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for every button and the interest label, dispatched by view id in
 * onClick, and as the sex radio group's listener, which keeps the sex field current.
 */
public class UserInformationActivity extends Activity implements View.OnClickListener, IActivity,
        RadioGroup.OnCheckedChangeListener {
    private EditText mHeightEditText, mWeightEditText;
    private RadioGroup mSexRadioGroup;
    private ImageView mImgHeadIcon;
    private Button mReturnButton, mBtnHeightUp, mBtnHeightDown, mBtnWeightUp, mBtnWeightDown,
            mBtnSave;
    private RelativeLayout mLogoutRelativeLayout;
    private EditText mRunAgeEditText;
    private TextView mInterestTextView;
    private EditText mSportsWords; // 运动格言
    private GridView mPhotoGridView;
    private PopupWindow mPopupWindow;
    private TextView mTitleTextView;
    private EditText mAgeEditText;

    /**
     * The handlers change avatarObjects and then call notifyDataSetChanged on this adapter, which
     * was handed that list in onCreate.
     */
    UserAvatarGridViewAdapter mUserAvatarGridViewAdapter;

    private CommonDialog mCommonDialogDialog; // 弹出等待的dialog
    /**
     * Request code 0 is also the code passed when the avatar editor is opened, and
     * onActivityResult does not look at the request code.
     */
    private final int PICK_GALLERY_RESULT = 0; // 相册选择图片返回
    private final int PICK_CAMERA_RESULT = 1; // 相机选择返回
    /**
     * Loader for the large head icon only; the grid adapter keeps its own caches, and onDestroy
     * clears both.
     */
    private AsyncImageLoader asyncHeadImageLoader = new AsyncImageLoader();
    /**
     * Takes the value of photo after a save the server accepts, and only when photo is non-null.
     */
    public Bitmap mPhoto = null;
    private Bitmap photo = null;
    /**
     * When non-null at save time it is Base64-encoded into img_data and given a timestamped .jpg
     * name.
     */
    private byte[] mAvatarByte;// 上传时图片数据
    /**
     * 1 for the male radio button and 0 for the female one, as set in onCheckedChanged; it starts
     * from the stored gender.
     */
    private int sex;
    /**
     * Holds image entries followed by one Button entry (the add tile), so a grid position is an
     * index into this list.
     */
    private ArrayList<AvatarObject> avatarObjects = new ArrayList<AvatarObject>();
    /**
     * True when the item click handler put the large icon first in the list sent to the editor;
     * onActivityResult then drops element 0 of the returned list.
     */
    private boolean mLargeAvatarAdded = false;

    /**
     * Only a ResponseJSON whose status is exactly "OK" adds server images. A null or
     * non-ResponseJSON reply falls back to the cached list, and a non-OK ResponseJSON adds no
     * images at all. Entries are appended without clearing, so this relies on onCreate clearing
     * avatarObjects before the request starts.
     */
    private IHttpHandler mAvatarHander = new IHttpHandler() {
        @Override
        public void Respose(Object object) {
            if (object != null && object instanceof ResponseJSON) {
                ResponseJSON<PortraitArrayJSON> json = (ResponseJSON<PortraitArrayJSON>) object;
                if (json.status.equals("OK")) {
                    PortraitArrayJSON avatars = json.data;
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    // Stored with the same List<String> type token that the cache branch below and
                    // onActivityResult use, so either branch can read what the other wrote.
                    String jsonString = gson.toJson(avatars.portraits_l, listType);
                    UserBaseInfo userinfo = UserData.GetInstance(getApplicationContext())
                            .GetUserBaseInfo();
                    UserInfoDAO mUserInfoDAO = new UserInfoDAO(UserInformationActivity.this);
                    userinfo.portraitlist = jsonString;
                    // Delete followed by insert replaces the user's local row, keyed by user id,
                    // with the profile that now carries the new portrait list.
                    mUserInfoDAO.deleteByUserId(userinfo.id);
                    mUserInfoDAO.Insert(userinfo);

                    for (String avatar : avatars.portraits_l) {
                        AvatarObject avatarObject = new AvatarObject();
                        avatarObject.avatarShowType = AvatarObject.AvatarShowType.Image;
                        avatarObject.avatarUrl = avatar;
                        avatarObjects.add(avatarObject);
                    }

                }
            } else {
                // 使用本地缓存
                UserBaseInfo userinfo = UserData.GetInstance(getApplicationContext())
                        .GetUserBaseInfo();
                // A null or empty cached list adds no images, which leaves the grid holding only
                // the add tile.
                if (userinfo.portraitlist != null && userinfo.portraitlist.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> avatars = gson.fromJson(userinfo.portraitlist, listType);
                    for (String avatar : avatars) {
                        AvatarObject avatarObject = new AvatarObject();
                        avatarObject.avatarShowType = AvatarObject.AvatarShowType.Image;
                        avatarObject.avatarUrl = avatar;
                        avatarObjects.add(avatarObject);
                    }
                }
            }
            // Appended on every path, so the grid always ends with the add tile even when no image
            // is known.
            AvatarObject avatarButton = new AvatarObject();
            avatarButton.avatarShowType = AvatarObject.AvatarShowType.Button;
            avatarButton.avatarUrl = null;
            avatarObjects.add(avatarButton);
            mUserAvatarGridViewAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 添加头像菜单监听
     */
    DialogInterface.OnClickListener onAddPhotoSelect = new DialogInterface.OnClickListener() {
        // which 0 launches the camera and 1 a gallery picker; any other index does nothing. If no
        // app handles the Intent, a toast is shown instead of crashing.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    try {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        startActivityForResult(intent, PICK_CAMERA_RESULT);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(UserInformationActivity.this, "没找到设备", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case 1:
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setType("image/*");
                        // These extras ask a picker that reads them for a square 1:1 crop scaled
                        // to 640 by 640, with the bitmap returned inside the result Intent.
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 640);
                        intent.putExtra("outputY", 640);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, PICK_GALLERY_RESULT);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(UserInformationActivity.this, "没有相册", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinformation);

        // Snapshot of the in-memory profile used to fill the form; its fields are read without a
        // null check.
        final UserBaseInfo userinfo = UserData.GetInstance(getApplicationContext())
                .GetUserBaseInfo();

        mHeightEditText = (EditText) findViewById(R.id.userinformation_editvalue_height);
        mWeightEditText = (EditText) findViewById(R.id.userinformation_editvalue_weight);
        mSexRadioGroup = (RadioGroup) findViewById(R.id.userinformation_radio_sex);
        mReturnButton = (Button) findViewById(R.id.userinformaiton_btn_returnback);
        mBtnHeightUp = (Button) findViewById(R.id.userinformation_btn_heightup);
        mBtnHeightDown = (Button) findViewById(R.id.userinfomation_btn_heightdown);
        mBtnWeightUp = (Button) findViewById(R.id.userinformation_btn_weightup);
        mBtnWeightDown = (Button) findViewById(R.id.userinfomation_btn_weightdown);
        mLogoutRelativeLayout = (RelativeLayout) findViewById(R.id.userinformation_lyt_logout);
        mBtnSave = (Button) findViewById(R.id.userinformation_btn_submit);
        mInterestTextView = (TextView) findViewById(R.id.userinformation_txt_interest);
        mImgHeadIcon = (ImageView) findViewById(R.id.userinformation_img_headicon);
        mSportsWords = (EditText) findViewById(R.id.userinformation_editvalue_declaration);
        mPhotoGridView = (GridView) findViewById(R.id.userinformation_gridview);
        mTitleTextView = (TextView) findViewById(R.id.userinformation_txt_nickname);
        mRunAgeEditText = (EditText) findViewById(R.id.userinformation_itemvalue_RunAge);
        mAgeEditText = (EditText) findViewById(R.id.userinformation_itemvalue_Age);

        mInterestTextView.setOnClickListener(this);
        mBtnHeightUp.setOnClickListener(this);
        mBtnHeightDown.setOnClickListener(this);
        mBtnWeightUp.setOnClickListener(this);
        mBtnWeightDown.setOnClickListener(this);
        mLogoutRelativeLayout.setOnClickListener(this);

        // Anonymous sessions have nothing to log out of, so the logout row is hidden; saving
        // prompts them to log in instead.
        if (UserData.GetInstance(getApplicationContext()).getIsAnonymousLogin()) {
            mLogoutRelativeLayout.setVisibility(View.GONE);
        }

        // 只能输入数字和‘.’
        DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false, true);
        // DigitsKeyListener(false, true) allows digits and a decimal point but no sign, so weight
        // can hold values such as 62.5.
        mWeightEditText.setKeyListener(numericOnlyListener);

        mHeightEditText.setText(String.valueOf(userinfo.height));
        mWeightEditText.setText(String.valueOf(userinfo.weight));
        mTitleTextView.setText(userinfo.nick);

        // A gender of 1 checks the first radio button and any other value the second; for example,
        // gender 0 checks index 1.
        sex = userinfo.gender;
        ((RadioButton) mSexRadioGroup.getChildAt((userinfo.gender == 1 ? 0 : 1))).setChecked(true);

        // 跑龄
        mRunAgeEditText.setText(String.valueOf(userinfo.runAge));
        mAgeEditText.setText(String.valueOf(userinfo.age));

        // Hobby and description are stored URL-encoded in UTF-8, so they are decoded for display
        // and encoded again when saved. A null value leaves the field empty.
        if (userinfo.hobby != null) {
            try {
                mInterestTextView.setText(URLDecoder.decode(userinfo.hobby, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (userinfo.descroption != null) {
            try {
                mSportsWords.setText(URLDecoder.decode(userinfo.descroption, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // 头像
        avatarObjects.clear();

        // Tile width is 92 by default. On screens narrower than 640 px it becomes (display width -
        // 200) / 4; for a width of 480 that gives 280 / 4 = 70.
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int width = mImgHeadIcon.getDrawable().getIntrinsicWidth();
        int imagewidth = 92;
        if (metric.widthPixels < 640) {
            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            imagewidth = (width - 200) / 4;
        }
        mUserAvatarGridViewAdapter = new UserAvatarGridViewAdapter(this, imagewidth, true);
        mUserAvatarGridViewAdapter.setAvaterList(avatarObjects);
        mPhotoGridView.setAdapter(mUserAvatarGridViewAdapter);

        // The reply arrives in mAvatarHander, which appends entries to avatarObjects and refreshes
        // the grid.
        IHttpTask taskOffset = new AvatarHttp(UserInformationActivity.this);
        NetUtil.DoHttpTask(UserInformationActivity.this, taskOffset, mAvatarHander);

        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position is used directly as an index into avatarObjects, which is the
                // list the adapter was given.
                AvatarObject avatarObject = avatarObjects.get(position);

                // The add tile opens the editor. Any other tile opens the browser at that image.
                if (avatarObject.avatarShowType == AvatarObject.AvatarShowType.Button) {
                    // 编辑头像

                    ArrayList<AvatarObject> avatars = new ArrayList<AvatarObject>();
                    mLargeAvatarAdded = false;

                    // 判断是否在服务器上
                    if (UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().get_icon_large != null) {
                        File file = new File(
                                UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().get_icon_large);
                        // A large icon whose file name is female_l.png is not put first;
                        // loadDefaultAvatar also shows the built-in head icon for that name.
                        if (!file.getName().equals("female_l.png")) {
                            AvatarObject largeAvatarObject = new AvatarObject();
                            largeAvatarObject.avatarShowType = AvatarObject.AvatarShowType.Image;
                            largeAvatarObject.avatarUrl = UserData.GetInstance(
                                    getApplicationContext()).GetUserBaseInfo().get_icon_large;
                            avatars.add(largeAvatarObject);
                            mLargeAvatarAdded = true;
                        }
                    }

                    // The editor receives the optional large icon followed by every current entry,
                    // including the add tile.
                    avatars.addAll(avatarObjects);

                    Intent newIntent = new Intent(UserInformationActivity.this,
                            AvatarEditActivity.class);
                    newIntent.putExtra("key_avatar_list", avatars);
                    startActivityForResult(newIntent, 0);
                } else {
                    // 头像浏览
                    Intent newIntent = new Intent(UserInformationActivity.this,
                            AvatarBrowseActivity.class);
                    // Only image URLs are passed. While the add tile is last, a tapped position is
                    // also the index of that image in this filtered list.
                    ArrayList<String> avatars = new ArrayList<String>();
                    for (AvatarObject avatar : avatarObjects) {
                        if (avatar.avatarShowType != AvatarObject.AvatarShowType.Button) {
                            avatars.add(avatar.avatarUrl);
                        }
                    }
                    newIntent.putStringArrayListExtra("key_avatar_list", avatars);
                    newIntent.putExtra("key_currentavatar_index", position);
                    startActivity(newIntent);
                }
            }
        });

        // Shows the large icon at once, or the built-in icon when the URL is empty or names one of
        // the female_* files.
        loadDefaultAvatar(userinfo.get_icon_large);

        mReturnButton.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        mCommonDialogDialog = new CommonDialog(this);

        // Registered after the initial setChecked call, so filling the form does not trigger
        // onCheckedChanged; sex already holds the stored gender.
        mSexRadioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.userinformaiton_btn_returnback:
                finish();
                break;
            case R.id.userinformation_btn_submit:
                // An anonymous user who confirms is sent to the welcome screen: the logout flag is
                // set, every tracked activity is closed, and WelcomeActivity starts in a new task.
                if (UserData.GetInstance(getApplicationContext()).getIsAnonymousLogin()) {
                    new CommonDialog(this).openYesNoAlertDialog("您尚未登录，是否立即登录?", null,
                            new CommonDialog.DialogButtonInterface() {

                                @Override
                                public void onDialogButtonClick(CommonDialog.DialogResult dialogResult) {
                                    if (dialogResult == CommonDialog.DialogResult.Yes) {
                                        WelcomeActivity.isLogout = true;
                                        finish();
                                        ActivityViewManager.closeAllActivity(getApplicationContext());
                                        Intent newIntent = new Intent(UserInformationActivity.this,
                                                WelcomeActivity.class);
                                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(newIntent);
                                    }
                                }
                            });
                    break;
                } else {
                    // nullVerify checks for empty fields and for the height and weight ranges
                    // before any field is parsed below.
                    if (nullVerify()) {
                        // 保存身高体重等
                        mCommonDialogDialog.openProgressDialog("正在保存...");
                        IHttpTask taskUpdateProfile = new UpdateProfileHttp(
                                UserInformationActivity.this);
                        UrlParameterCollection ParameterCollection = new UrlParameterCollection();

                        // A fresh object carries only the edited fields; the rest keep their Java
                        // defaults, and Gson leaves null reference fields out of the JSON.
                        UserBaseInfo userBaseInfo = new UserBaseInfo();
                        userBaseInfo.gender = sex;
                        userBaseInfo.height = Integer.valueOf(mHeightEditText.getText().toString());
                        userBaseInfo.weight = Float.valueOf(mWeightEditText.getText().toString());
                        userBaseInfo.age = Integer.valueOf(mAgeEditText.getText().toString());
                        userBaseInfo.runAge = Integer.valueOf(mRunAgeEditText.getText().toString());

                        try {
                            userBaseInfo.hobby = URLEncoder.encode(mInterestTextView
                                    .getText().toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {
                            userBaseInfo.descroption = URLEncoder.encode(mSportsWords
                                    .getText().toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        if (null != mAvatarByte) {
                            userBaseInfo.img_data = Base64.encode(mAvatarByte, 0,
                                    mAvatarByte.length);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                                    Locale.US);
                            // The name is fourteen digits of local date and time in US locale
                            // followed by .jpg.
                            userBaseInfo.img_name = dateFormat.format(new Date()) + ".jpg";
                        }

                        // The whole profile goes to the server as a single JSON string under the
                        // parameter name "param".
                        Gson gson = new Gson();
                        String tmp = gson.toJson(userBaseInfo, UserBaseInfo.class);
                        UrlParameter param = new UrlParameter("param", tmp);
                        ParameterCollection.Add(param);

                        taskUpdateProfile.AddParameters(ParameterCollection);
                        // The reply goes to mUpdateProfileHander, which closes the progress dialog
                        // opened above.
                        NetUtil.DoHttpTask(UserInformationActivity.this, taskUpdateProfile,
                                mUpdateProfileHander);
                    }
                }
                break;
            case R.id.userinformation_btn_heightup:
                // An empty field is set to 0 instead of incremented; otherwise the integer value
                // goes up by 1, so 170 becomes 171.
                if (mHeightEditText.getText().toString().length() == 0) {
                    mHeightEditText.setText("0");
                } else {
                    mHeightEditText.setText(String.valueOf((Integer.valueOf(mHeightEditText
                            .getText().toString()) + 1)));
                }
                break;
            case R.id.userinfomation_btn_heightdown:
                if (mHeightEditText.getText().toString().length() == 0) {
                    mHeightEditText.setText("0");
                } else {
                    // Decrements only while the value is above 1, so the buttons never take height
                    // below 1.
                    if (Float.valueOf(mHeightEditText.getText().toString()) > 1) {
                        mHeightEditText.setText(String.valueOf((Integer.valueOf(mHeightEditText
                                .getText().toString()) - 1)));
                    }
                }
                break;
            case R.id.userinformation_btn_weightup:
                if (mWeightEditText.getText().toString().length() == 0) {
                    mWeightEditText.setText("0");
                } else {
                    // Adds 0.1 and formats to one decimal with US symbols, so the separator stays
                    // '.', which the key listener and Float.valueOf accept. For example, 60.1
                    // becomes 60.2.
                    mWeightEditText.setText(String.valueOf(new DecimalFormat("0.0",
                            new DecimalFormatSymbols(Locale.US))
                            .format(Float.valueOf(mWeightEditText.getText().toString()) + 0.1)));
                }
                break;
            case R.id.userinfomation_btn_weightdown:
                if (mWeightEditText.getText().toString().length() == 0) {
                    mWeightEditText.setText("0");
                } else {
                    // Decrements only while the value is above 0.1; for example, 60.0 becomes
                    // 59.9.
                    if (Float.valueOf(mWeightEditText.getText().toString()) > 0.1) {
                        mWeightEditText.setText(String.valueOf(new DecimalFormat("0.0",
                                new DecimalFormatSymbols(Locale.US))
                                .format(Float.valueOf(mWeightEditText.getText().toString()) - 0.1)));
                    }
                }
                break;
            case R.id.userinformation_txt_interest:
                // Builds a new popup holding a wheel of interest entries each time the label is
                // tapped.
                LayoutInflater mLayoutInfalter = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View menuView = mLayoutInfalter.inflate(R.layout.popupwindow, null);
                mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                final WheelView mInterestWheelView = (WheelView) menuView
                        .findViewById(R.id.popupwindow_chooseinterest);
                mInterestWheelView
                        .setAdapter(new ArrayWheelAdapter<String>(getResources().getStringArray(
                                R.array.interest_array), 2));
                mInterestWheelView.setLabel("");
                mInterestWheelView.setCurrentItem(0);
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // Screens larger than 320 by 480 get text size 30 with no padding; smaller ones
                // get size 15 with padding 10.
                if (width > 320 && height > 480) {
                    mInterestWheelView.TEXT_SIZE = 30;
                    mInterestWheelView.PADDING = 0;
                } else {
                    mInterestWheelView.TEXT_SIZE = 15;
                    mInterestWheelView.PADDING = 10;
                }

                final String[] arrayString = getResources().getStringArray(R.array.interest_array);
                // Preselects the wheel entry that matches the current label. If the label is
                // empty, it is filled with the first entry right away, even if the popup is later
                // cancelled.
                if (mInterestTextView.getText().toString().length() != 0) {
                    for (int i = 0; i < arrayString.length; i++) {
                        if (arrayString[i].equals(mInterestTextView.getText().toString())) {
                            mInterestWheelView.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    mInterestTextView.setText(getResources().getStringArray(R.array.interest_array)[0]);
                }
                // The confirm and cancel views are found by their "ok" and "cancel" tags in the
                // popup layout.
                TextView okButton = (TextView) menuView.findViewWithTag("ok");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Copies the wheel's current entry into the label; cancel closes the popup
                        // without changing it.
                        mInterestTextView.setText(arrayString[mInterestWheelView
                                .getCurrentItemIndex()]);
                        mPopupWindow.dismiss();
                    }
                });

                TextView cancelButton = (TextView) menuView.findViewWithTag("cancel");
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.setFocusable(true);
                // With a background set and outside touch enabled, touching outside the popup
                // closes it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
                LinearLayout layout = (LinearLayout) findViewById(R.id.userinforcomplete_layout);
                // Shown at the bottom edge of the activity's root layout.
                mPopupWindow.showAtLocation((View) findViewById(R.id.userinformation_layout), Gravity.BOTTOM,
                        0, 0);
                break;
            case R.id.userinformation_lyt_logout:
                // Logout is refused while the application's main service reports a running sport
                // session.
                if (((CodoonApplication) getApplicationContext()).getMainService() != null
                        && ((CodoonApplication) getApplicationContext()).getMainService()
                                .getIsSportsRuning()) {
                    Toast.makeText(this, "运动正在进行中，不能注销用户!", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 清除推送服务
                BaiduPushDAO pushDAO = new BaiduPushDAO(this);
                // The stored push record is deleted and the push service unbound, so this device
                // stops receiving pushes for the user.
                pushDAO.delete();
                PushManager.unbind(getApplicationContext());

                // 清除登录及第三方登录信息
                UserConfig config = UserConfigManager.getInstance(getApplicationContext())
                        .getUserConfig();
                // Empties the login and refresh tokens and resets the third-party login fields;
                // the QQ expiry is set to "0", not emptied.
                config.userToken = "";
                config.userRefreshToken = "";
                config.qqExpiresin = "0";
                config.qqOpenid = "";
                config.qqToken = "";
                UserConfigManager.getInstance(getApplicationContext()).setUserConfig(config);
                // 清除用户信息
                UserInfoDAO mUserInfo = new UserInfoDAO(this);
                // The row is deleted by the user id before the in-memory profile is set to null,
                // since that id is read from the profile.
                mUserInfo.deleteByUserId(UserData.GetInstance(getApplicationContext())
                        .GetUserBaseInfo().id);
                UserData.GetInstance(getApplicationContext()).SetUserBaseInfo(null);

                // Tells the welcome screen that it was reached through a logout.
                WelcomeActivity.isLogout = true;

                ActivityViewManager.closeAllActivity(getApplicationContext());

                Intent newIntent = new Intent(this, WelcomeActivity.class);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);

                finish();
                break;
        }
    }

    @Override
    public void RefreshData(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        loadDefaultAvatar(UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().get_icon_large);

        ArrayList<AvatarObject> avatars = (ArrayList<AvatarObject>) data
                .getSerializableExtra("key_avatar_list");
        if (mLargeAvatarAdded && null != avatars && avatars.size() > 0) {
            // Element 0 is dropped when it is the large icon that the item click handler put first
            // when it opened the editor. This only holds if the returned list keeps that order.
            avatars.remove(0);
        }
        // The editor's list replaces the current entries completely.
        avatarObjects.clear();
        avatarObjects.addAll(avatars);
        // URLs are collected from the entries before the first add tile. If the list holds no add
        // tile, one is appended so the grid can still open the editor.
        boolean isAdd = true;

        List<String> avatarList = new ArrayList<String>();

        for (AvatarObject avatarObject : avatarObjects) {
            if (avatarObject.avatarShowType == AvatarObject.AvatarShowType.Button) {
                isAdd = false;
                break;
            } else {
                avatarList.add(avatarObject.avatarUrl);
            }
        }

        if (isAdd) {
            AvatarObject avatarButton = new AvatarObject();
            avatarButton.avatarShowType = AvatarObject.AvatarShowType.Button;
            avatarButton.avatarUrl = null;
            avatarObjects.add(avatarButton);
        }

        mUserAvatarGridViewAdapter.notifyDataSetChanged();

        // 保存头像列表
        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        // Written in the same JSON list format that mAvatarHander stores, and the user's row is
        // replaced by user id as it is there.
        String jsonString = gson.toJson(avatarList, listType);
        UserBaseInfo userinfo = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo();
        UserInfoDAO mUserInfoDAO = new UserInfoDAO(this);
        userinfo.portraitlist = jsonString;
        mUserInfoDAO.deleteByUserId(userinfo.id);
        mUserInfoDAO.Insert(userinfo);
    }

    /**
     * 空值判断
     */
    public boolean nullVerify() {
        boolean isRight = false;
        if (mHeightEditText.getText().length() == 0
                || Float.valueOf(mHeightEditText.getText().toString()) == 0
                || mWeightEditText.getText().length() == 0
                || mWeightEditText.getText().toString().indexOf(".") == 0
                || Float.valueOf(mWeightEditText.getText().toString()) == 0
                || mInterestTextView.getText().toString().length() == 0
                || mRunAgeEditText.getText().length() == 0 || mAgeEditText.getText().length() == 0) {
            Toast.makeText(this, "请将资料填写完整!", Toast.LENGTH_SHORT).show();
        } else if (Float.valueOf(mHeightEditText.getText().toString()) < 50
                || Float.valueOf(mHeightEditText.getText().toString()) > 200) {
            Toast.makeText(this, "请确保身高为50-200厘米!", Toast.LENGTH_SHORT).show();
        } else if (Float.valueOf(mWeightEditText.getText().toString()) < 20
                || Float.valueOf(mWeightEditText.getText().toString()) > 150) {
            Toast.makeText(this, "请确保体重为20~150公斤!", Toast.LENGTH_SHORT).show();
        } else {
            isRight = true;
        }

        return isRight;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.userinformation_radio_man:
                sex = 1;
                break;
            case R.id.userinformation_radio_female:
                sex = 0;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserAvatarGridViewAdapter.clearCaches();
        asyncHeadImageLoader.clearCaches();

    }

    /**
     * On OK, the in-memory profile takes the form values and the local row is replaced. Here the
     * row is keyed by tokenid, not by user id as elsewhere. hobby and descroption are kept
     * URL-encoded, as on the save path. The progress dialog is closed on every path.
     */
    private IHttpHandler mUpdateProfileHander = new IHttpHandler() {
        // A null reply shows "save failed", a reply that is not a ResponseJSON shows "update
        // failed", and a non-OK status shows the server's description.
        @Override
        public void Respose(Object object) {
            if (object == null) {
                Toast.makeText(UserInformationActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                mCommonDialogDialog.closeProgressDialog();
            } else {
                if (object instanceof ResponseJSON) {
                    ResponseJSON<?> responseJSON = (ResponseJSON<?>) object;
                    if (responseJSON.status.equals("OK")) {

                        // Values are parsed from the form again at reply time, not taken from the
                        // object that was sent.
                        UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().gender = sex;
                        UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().height = Integer
                                .valueOf(mHeightEditText.getText().toString());
                        UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().weight = Float
                                .valueOf(mWeightEditText.getText().toString());
                        UserData.GetInstance(UserInformationActivity.this).GetUserBaseInfo().age = Integer
                                .valueOf(mAgeEditText.getText().toString());
                        UserData.GetInstance(UserInformationActivity.this).GetUserBaseInfo().runAge = Integer
                                .valueOf(mRunAgeEditText.getText().toString());
                        try {
                            UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().hobby = URLEncoder
                                    .encode(mInterestTextView.getText().toString(), "UTF-8");
                            UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().descroption = URLEncoder
                                    .encode(mSportsWords.getText().toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        UserInfoDAO uInfoDAO = new UserInfoDAO(UserInformationActivity.this);
                        uInfoDAO.deleteByTokenId(UserData.GetInstance(
                                UserInformationActivity.this).GetUserBaseInfo().tokenid);
                        uInfoDAO.Insert(UserData.GetInstance(UserInformationActivity.this)
                                .GetUserBaseInfo());

                        Toast.makeText(UserInformationActivity.this, "更新成功", Toast.LENGTH_SHORT)
                                .show();
                        // A non-null photo is promoted to the public mPhoto only after the server
                        // has accepted the save.
                        if (photo != null) {
                            mPhoto = photo;
                        }

                    } else {
                        // 更新失败
                        Toast.makeText(UserInformationActivity.this, responseJSON.description,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserInformationActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
                }

                mCommonDialogDialog.closeProgressDialog();
            }
        }
    };

    /**
     * A null or empty URL, or one whose file name is female_m.png, female_t.png or female_l.png,
     * shows the built-in head icon. Any other URL is loaded from the server: a non-null bitmap
     * returned at once is shown, and a non-null bitmap passed to the callback later replaces it.
     */
    private void loadDefaultAvatar(String url) {

        if (null == url || url.length() == 0) {
            mImgHeadIcon.setImageResource(R.drawable.default_headicon);
        } else {
            if (null != url) {
                File file = new File(url);
                if (file.getName().equals("female_m.png") || file.getName().equals("female_t.png")
                        || file.getName().equals("female_l.png")) {
                    mImgHeadIcon.setImageResource(R.drawable.default_headicon);
                } else {
                    Bitmap bitmap = asyncHeadImageLoader.loadBitmapByServer(url,
                            new AsyncImageLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Bitmap imageDrawable) {
                                    if (imageDrawable != null) {
                                        mImgHeadIcon.setImageBitmap(imageDrawable);
                                    }
                                }
                            });
                    if (bitmap != null) {
                        mImgHeadIcon.setImageBitmap(bitmap);
                    }
                }
            }
        }

    }
}
