/*
 * Shares one photo, named by the "PhotoName" Intent extra, together with text the user types,
 * through the same SharePhotoHttp request used for track photos. Tapping upload opens a progress
 * dialog and starts a worker thread that reads the file from the zip-photos directory,
 * Base64-encodes it, packs it with the text into a PhotoJSON and serializes it with Gson.
 * mStartPostHander then sends the request on the main thread and mUploadPhotesHander handles the
 * reply. Every reply, and an unreadable file, closes the dialog, finishes the activity and shows a
 * toast; a missing or empty photo name finishes the activity at once. A text listener keeps a
 * length label current.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.PhotoItemJSON;
import com.lenovo.gps.bean.PhotoJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.SharePhotoHttp;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.util.Base64;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.FilePathConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 新浪微博照片分享界面。
 */
public class ShareSinaPhotoActivity extends Activity implements View.OnClickListener
{
    
    /** 上传文本框。 */
    private EditText mContentEditText;
        
    /** 上传按钮。 */
    private Button mUploadButton;
    
    /** 取消按钮。 */
    private Button mCancelButton;
        
    /** 照片读取中 消息。 */
    private final int mOnReadingPhoto = 0;
    
    /**正在上传（请稍候）。 */
    private final int mOnUploadingPhoto = 1; 
    
    /** 文本框长度提示 */
    private TextView mContentLengthText;
    
    /**
     * Read from the Intent in onCreate; null or "" makes uploadPhotos finish the activity without
     * sending.
     */
    private String photoName;
    
    // 处理照片读取与分享消息。
    private Handler mStartPostHander =new Handler(){
        // Runs on the thread that built the activity, so the dialog update and the HTTP call
        // happen there, not on the worker thread.
        public void handleMessage(Message msg) {
            switch(msg.what){
                case mOnReadingPhoto:
                    mCommonDialogDialog.setProgressDialogMessage("正在读取照片...");
                 break;
                case mOnUploadingPhoto:
                    mCommonDialogDialog.setProgressDialogMessage("正在分享照片...");
            
                    IHttpTask taskSharePhoto= new SharePhotoHttp(ShareSinaPhotoActivity.this);
              
                    // The worker thread puts the serialized PhotoJSON string in msg.obj.
                    String gpsJsonStr = (String)msg.obj;
                    UrlParameter para = new UrlParameter("param", gpsJsonStr);
                    UrlParameterCollection urlParameterCollection = new UrlParameterCollection();
                    urlParameterCollection.Add(para);
                    taskSharePhoto.AddParameters(urlParameterCollection);
                    // The reply is delivered to mUploadPhotesHander.
                    NetUtil.DoHttpTask(ShareSinaPhotoActivity.this, taskSharePhoto, mUploadPhotesHander);                
                    break;
                default:
                    break;
            }
        }
    };

    private CommonDialog mCommonDialogDialog;
    
    /**
     * Handles the single share reply; every branch closes the dialog and finishes the activity.
     */
    private IHttpHandler mUploadPhotesHander = new IHttpHandler()
    {

        public void Respose(Object object)
        {
            if (object == null)
            {
                mCommonDialogDialog.closeProgressDialog();
                ShareSinaPhotoActivity.this.finish();
                Toast.makeText(ShareSinaPhotoActivity.this, "分享照片失败!", Toast.LENGTH_SHORT).show();                
            }
            else if (object instanceof ResponseJSON)
            {
                ResponseJSON<?> backJSON = (ResponseJSON<?>) object;
                // Only the exact status "OK" counts as success; any other status shows the
                // server's description.
                if (backJSON.status.equals("OK"))
                {
                    mCommonDialogDialog.closeProgressDialog();
                    ShareSinaPhotoActivity.this.finish();
                    Toast.makeText(ShareSinaPhotoActivity.this,"照片已成功分享至新浪微博!", Toast.LENGTH_SHORT).show();                   
                }
                else
                {
                    // 失败
                    mCommonDialogDialog.closeProgressDialog();
                    ShareSinaPhotoActivity.this.finish();                    
                    // 错误返回的描述
                    Toast.makeText(ShareSinaPhotoActivity.this,backJSON.description, Toast.LENGTH_SHORT).show();                       
                }
            }
            else
            {
                mCommonDialogDialog.closeProgressDialog();
                ShareSinaPhotoActivity.this.finish();
                Toast.makeText(ShareSinaPhotoActivity.this, "分享照片失败!", Toast.LENGTH_SHORT).show();                 
            }
            
        }
    };   
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sharesinaphoto);
        
        mContentEditText = (EditText)findViewById(R.id.sportssinaphoto_txt_uploadcontent);
        // watcher is set by a field initializer, which runs during construction, so it is already
        // non-null when onCreate runs.
        mContentEditText.addTextChangedListener(watcher);
        
        mContentLengthText = (TextView)findViewById(R.id.sportssinaphoto_txtLength);
        
        mCommonDialogDialog = new CommonDialog(this);
        
        mCancelButton = (Button)findViewById(R.id.sharesinaphoto_btn_returnback);
        mCancelButton.setOnClickListener(this);
        
        mUploadButton = (Button)findViewById(R.id.sharesinaphoto_btn_upload);
        mUploadButton.setOnClickListener(this);
       
        // Read once here; uploadPhotos checks it for null or empty.
        photoName = this.getIntent().getStringExtra("PhotoName");
    }
    
    /**
     * 实时显示文本输入框内文字数量。
     *
     */
    private TextWatcher watcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
            ;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            // Uses the field's current length rather than the callback arguments; 12 typed
            // characters show as "12/140".
            mContentLengthText.setText(mContentEditText.length() + "/" + "140"); 
        }
    };
    
    /**
     * 上传文件。
     *
     */
    private void uploadPhotos()
    {
        
        // 弹出上传圆圈提示框。
        mCommonDialogDialog.openProgressDialog("正在分享照片...");
       
        // Only a non-empty name starts the worker thread.
        if(this.photoName != null
                && !this.photoName.equals(""))
        {
            new Thread()
            {
                @Override
                public void run()
                {                    
                    String path = FilePathConstants.getZipPhotosPath(ShareSinaPhotoActivity.this) + File.separator;
        
                    Message message;
        
                    // 通知界面正在读取照片。
                    message = mStartPostHander.obtainMessage();
                    message.what = mOnReadingPhoto;
                    mStartPostHander.sendMessage(message);
                    
                    // 构造上传PhotoJSON。
                    PhotoJSON photoJSON = new PhotoJSON();               
                    // No route is sent: route_id is the empty string, and latlng below is (0, 0).
                    photoJSON.route_id = "";
                    photoJSON.product_id = ConfigManager.getImei(ShareSinaPhotoActivity.this);
                    
                    PhotoItemJSON itemJSON = new PhotoItemJSON();
                    PhotoItemJSON[] mPhotoItemJSONs = new PhotoItemJSON[1]; 
                    
                    // The name is resolved relative to the zip-photos directory; a null result
                    // means the read failed.
                    byte[] byteRtn = BufferStreamForByte(path + ShareSinaPhotoActivity.this.photoName, 1024);
                    // A photo that can't be read ends the share as a failed one.
                    if (byteRtn == null)
                    {
                        // Posting to the handler runs the failure path on the main thread, where
                        // it closes the dialog and finishes; the return skips the upload.
                        mStartPostHander.post(new Runnable()
                        {
                            public void run()
                            {
                                mUploadPhotesHander.Respose(null);
                            }
                        });
                        return;
                    }
                    
                    itemJSON.image_name = ShareSinaPhotoActivity.this.photoName;
                    itemJSON.image_data = Base64.encode(byteRtn, 0 , byteRtn.length);
                    
                    // The typed text goes with the image as custom_words; a null Editable becomes
                    // an empty string.
                    itemJSON.custom_words = mContentEditText.getText() == null ? "" : mContentEditText.getText().toString();
                    itemJSON.latlng = new double[] {
                        0, 0
                    };
                    
                    mPhotoItemJSONs[0]=itemJSON;
                    
                    photoJSON.image_data_list = mPhotoItemJSONs;
                    // 将PhotoJSON序列化为json字符串。
                    Gson gson = new Gson();
                    String gpsJsonStr = gson.toJson(photoJSON,PhotoJSON.class);
                    
                    // 通知界面开始分享照片。
                    message = mStartPostHander.obtainMessage();
                    message.what = mOnUploadingPhoto;
                    message.obj = gpsJsonStr;
                    // handleMessage picks up this string and sends it as the "param" request
                    // parameter.
                    mStartPostHander.sendMessage(message);
                    
                    // 手动进行内存回收。
                    System.gc();
                }
            }.start(); 
        }
        else
        {
            // The progress dialog opened above is not closed on this path before the activity
            // finishes.
            this.finish();
        }
    }    
    
    /** 
     * 以字节数组的形式读取文件内容。 
     *  
     * @param path
     *            : 文件路径。
     * @param bufferSize
     *            : 缓冲区大小。 
     * @return 读取的文件内容，读取失败时为null。 
     */  
    public static byte[] BufferStreamForByte(String path, int bufferSize)
    {  
        // Stays null unless the whole file is read; an empty file gives a zero-length array,
        // because the first read returns -1.
        byte[] bsRtn = null;
        BufferedInputStream is = null;
        ByteArrayOutputStream bstream = null;
        
        try  
        {  
            is = new BufferedInputStream(new FileInputStream(path), bufferSize);
            int c;  
            byte[] buffer = new byte[1024];

            bstream = new ByteArrayOutputStream();
            // read returns -1 at end of stream; each pass copies only the c bytes actually read.
            while ((c = is.read(buffer)) > 0)
            {
                bstream.write(buffer, 0, c);
            }
            
            is.close();

            bsRtn = bstream.toByteArray(); 
        }
        catch (IOException e)  
        {

            // The error is only logged; the null result makes uploadPhotos take the failure path.
            e.printStackTrace();
            
        }
        finally
        {
            // Runs after success or failure, so both streams are closed on either path.
            try
            {
                if(is != null)
                {
                    is.close();
                }
                
                if(bstream != null)
                {
                    bstream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return bsRtn;  
    }  

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.sharesinaphoto_btn_returnback:
            {
                finish();
                
                break;
            }
            case R.id.sharesinaphoto_btn_upload:
            {
                // Starts the share; uploadPhotos itself finishes the activity when there is no
                // photo name.
                uploadPhotos();
                
                break;
            }
        }
    }

}
