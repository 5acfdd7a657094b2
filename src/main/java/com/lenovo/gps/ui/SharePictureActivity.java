/*
 * Shows the photos a DAO query returns for one track count, lets the user toggle selections in a
 * grid, and uploads the selected photos one after another. Clicking upload copies the adapter's
 * selection into the mUploadPhotos queue, opens a progress dialog and calls uploadPhotos on the
 * queue head. A worker thread reads and Base64-encodes that file and serializes it with Gson, then
 * hands the JSON to mStartPostHander, which starts the HTTP task on the main thread.
 * mUploadPhotesHander takes the reply, marks and removes the head and starts the next photo, so
 * only one request is in flight at a time. Every failure closes the dialog, finishes the activity
 * and shows a toast.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.gps.R;
import com.lenovo.gps.adpater.SportsPictureGridViewAdapter;
import com.lenovo.gps.bean.GPSPhoto;
import com.lenovo.gps.bean.PhotoItemJSON;
import com.lenovo.gps.bean.PhotoJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.dao.GPSPhotoDAO;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 照片分享界面类。
 */
public class SharePictureActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{ 
    
    /**
     * Evaluates to 6 * 1024 * 1024 = 6,291,456 bytes.
     */
    private static final int CWJ_HEAP_SIZE = 6 * 1024* 1024 ; 
    
    /** 运动轨迹参照模式。 */
    private ShowMode mShowMode;
    
    /** 需要上传的照片列表。 */
    private List<GPSPhoto> photos;
    
    /** 照片分享界面照片gridview控件。 */
    private GridView mPhotoGridView;
    
    /** 上传按钮。 */
    private Button mUploadButton;
    
    /** 返回按钮。 */
    private Button mReturnBackButton;
    
    /** 运动结束后照片分享需要加载的gridview适配器。 */
    private SportsPictureGridViewAdapter mSportsPictureGridViewAdapter;
    
    /** 照片读取中 消息。 */
    private final int mOnReadingPhoto = 0;
    
    /**正在上传（请稍候）。 */
    private final int mOnUploadingPhoto = 1; 
    
    /** 照片读取完成。 */
    private final int mOnReadComplete = 2;     
    
    /** 当前正在处理的是第几张照片。*/
    private int mUploadPhotoCount = 0;        
    
    // 处理照片读取与上传消息。
    private Handler mStartPostHander =new Handler(){
        // Runs on the thread that created this Handler, which is the thread that built the
        // activity, so dialog and network calls made here stay off the worker thread.
        public void handleMessage(Message msg) {
            switch(msg.what){
                case mOnReadingPhoto:
                    // Reads the field rather than msg.obj; uploadPhotos increments it before
                    // posting, so the first photo shows as 1.
                    mCommonDialogDialog.setProgressDialogMessage("正在读取第"+mUploadPhotoCount+"张照片...");
                break;
                case mOnUploadingPhoto:
                    mCommonDialogDialog.setProgressDialogMessage("正在上传第"+mUploadPhotoCount+"张照片...");
            
                    // A new task is built for every photo, so no request state carries over
                    // between uploads.
                    IHttpTask taskSharePhoto= new SharePhotoHttp(SharePictureActivity.this);
              
                    String gpsJsonStr = (String)msg.obj;
                    // The whole serialized PhotoJSON travels as the single "param" parameter.
                    UrlParameter para = new UrlParameter("param", gpsJsonStr);
                    UrlParameterCollection urlParameterCollection = new UrlParameterCollection();
                    urlParameterCollection.Add(para);
                    taskSharePhoto.AddParameters(urlParameterCollection);
                    // The reply goes to mUploadPhotesHander, which is where the next upload in the
                    // queue is started.
                    NetUtil.DoHttpTask(SharePictureActivity.this, taskSharePhoto, mUploadPhotesHander);                
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Opened in onClick and closed by each branch of mUploadPhotesHander that ends the upload run.
     */
    private CommonDialog mCommonDialogDialog;
    
    /**
     * Queue of selected photos; index 0 is always the photo being uploaded. Filled in onClick and
     * drained one entry per successful reply.
     */
    private List<GPSPhoto> mUploadPhotos;
    
    private IHttpHandler mUploadPhotesHander = new IHttpHandler()
    {

        // Three outcomes: null (no reply or an unreadable file), a ResponseJSON, or any other
        // object. Only a ResponseJSON with status "OK" continues the queue.
        public void Respose(Object object)
        {
            if (object == null)
            {
                mCommonDialogDialog.closeProgressDialog();
                SharePictureActivity.this.finish();
                Toast.makeText(SharePictureActivity.this, "第" + mUploadPhotoCount + "张照片上传失败!", Toast.LENGTH_SHORT).show();                
            }
            else if (object instanceof ResponseJSON)
            {
                ResponseJSON<?> backJSON = (ResponseJSON<?>) object;
                // Only the exact string "OK" counts as success; any other status ends the run and
                // shows the server's description text.
                if (backJSON.status.equals("OK"))
                {
                    // 将上传的照片修改为已上传。
                    if (mUploadPhotos.size() > 0)
                    {
                        GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(SharePictureActivity.this);                        
                        // Sets the flag on the in-memory object first, then passes that object to
                        // the DAO to store the upload state.
                        mUploadPhotos.get(0).isUpload = 1;
                        gpsPhotoDAO.updateUpLoadState(mUploadPhotos.get(0));    
                    }                    
                    
                    if (mUploadPhotos.size() > 0)
                    {
                        // Removing the head makes the next photo index 0. With three selected
                        // photos the progress messages read 1, 2 and 3.
                        mUploadPhotos.remove(0);
                    }
                    
                    // 如果还有需要上传的照片，继续上传。
                    if (mUploadPhotos.size() > 0)
                    {
                        // Chained from the reply instead of looping in onClick, so each upload
                        // starts only after the previous one succeeded.
                        uploadPhotos(mUploadPhotos.get(0));                      
                    }
                    else
                    {
                        mCommonDialogDialog.closeProgressDialog();
                        SharePictureActivity.this.finish();
                        Toast.makeText(SharePictureActivity.this,"照片分享成功!", Toast.LENGTH_SHORT).show();                         
                    }
                    
                }
                else
                {
                    // 失败
                    mCommonDialogDialog.closeProgressDialog();
                    SharePictureActivity.this.finish();                    
                    // 错误返回的描述
                    Toast.makeText(SharePictureActivity.this,backJSON.description, Toast.LENGTH_SHORT).show();                   
                }
            }
            else
            {
                mCommonDialogDialog.closeProgressDialog();
                SharePictureActivity.this.finish();
                Toast.makeText(SharePictureActivity.this, "第" + mUploadPhotoCount + "张照片上传失败!", Toast.LENGTH_SHORT).show();                 
            }
            
        }
    };
   
    
 
     
    /**
     * 初始化界面。
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sharepicture);

        // 获取界面跳转参数。
        Bundle bundle = this.getIntent().getExtras();
        // Expects the launching Intent to carry extras; the int under this key is converted to a
        // ShowMode.
        mShowMode = ShowMode.getValue(bundle.getInt("showmode_string_key"));        

        mPhotoGridView = (GridView) findViewById(R.id.sharepicture_gridview);
                
        mUploadButton = (Button) findViewById(R.id.sharepicture_btn_upload);
        mUploadButton.setOnClickListener(this);
        
        mReturnBackButton = (Button) findViewById(R.id.sharepicture_btn_returnback);
        mReturnBackButton.setOnClickListener(this);

       
        // 获取需要显示的照片列表。
        
        GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(SharePictureActivity.this);        
        // The list order fixes the grid positions that onItemClick later uses as indexes into
        // photos.
        photos = gpsPhotoDAO
                .getNeedUploadPhotos(bundle.getInt("appusetrackercount_string_key")); 

        // 加载需要显示的图片
        mSportsPictureGridViewAdapter = new SportsPictureGridViewAdapter(this);
        
        // With a null list no adapter is set and the grid stays empty, so nothing can be selected.
        if (photos != null)
        {
            mSportsPictureGridViewAdapter.setSportsPhotoList(photos);
            mPhotoGridView.setAdapter(mSportsPictureGridViewAdapter);
        }

        mCommonDialogDialog = new CommonDialog(this);        
        mUploadPhotos =  new ArrayList<GPSPhoto>();
        // Kept disabled until onItemClick records at least one selection.
        mUploadButton.setEnabled(false);
        
        mPhotoGridView.setOnItemClickListener(this);
    }

    /**
     * 按钮点击事件触发函数。
     * 
     * @param view 被点击的控件。
     */
    @Override
    public void onClick(View view)
    {
        Iterator<Map.Entry<Integer, GPSPhoto>> iter;
        Map.Entry<Integer, GPSPhoto> entry;
        
        switch (view.getId())
        {
            case R.id.sharepicture_btn_returnback:
            {
                finish();
               
                break;
            }
            case R.id.sharepicture_btn_upload:
            {
                // The adapter keeps the selection as a map from grid position to photo.
                HashMap<Integer, GPSPhoto> photoList = this.mSportsPictureGridViewAdapter.getPhotos();
                if (photoList == null || photoList.size() == 0)
                {
                    Toast.makeText(this,"请选择需要上传的照片!", Toast.LENGTH_SHORT).show();
                }
                else
                { 
                    // HashMap iteration order is unspecified, so the upload order need not match
                    // the grid order.
                    iter = photoList.entrySet().iterator();
                    while (iter.hasNext())
                    {
                        Object key;
                        Object val;
                        
                        entry = iter.next();
                        key = entry.getKey();
                        val = entry.getValue();
                        
                        mUploadPhotos.add((GPSPhoto) val);
                    }   
                                               
                    mCommonDialogDialog.openProgressDialog("正在读取照片...");                    
                    
                   
                    // Restarts numbering so the progress messages of this run begin at 1.
                    mUploadPhotoCount = 0;    
                   
                    // The list is non-empty here because photoList had at least one entry; later
                    // photos are started from mUploadPhotesHander.
                    uploadPhotos(mUploadPhotos.get(0));
                
                }
                break;
            }
        }

    }
    
    /**
     * 上传文件。
     *
     */
    private void uploadPhotos(final GPSPhoto uploadPhoto)
    {
        
        // File reading and encoding run off the main thread; all UI and network work returns
        // through mStartPostHander.
        new Thread()
        {
            @Override
            public void run()
            {
                // Photo files are resolved relative to the zip-photos directory, joined with the
                // platform separator.
                String path = FilePathConstants.getZipPhotosPath(SharePictureActivity.this) + File.separator;
    
                Message message;
                
                // Incremented on this worker thread and read by handleMessage on the main thread.
                mUploadPhotoCount++;    // 上传的第几张照片。
    
                // 通知界面正在读取照片。
                message = mStartPostHander.obtainMessage();
                message.what = mOnReadingPhoto;
                message.obj = mUploadPhotoCount;
                mStartPostHander.sendMessage(message);
                
                // 构造上传PhotoJSON。
                PhotoJSON photoJSON = new PhotoJSON();               
                photoJSON.route_id = uploadPhoto.route_id;
                // product_id is filled from ConfigManager.getImei.
                photoJSON.product_id = ConfigManager.getImei(SharePictureActivity.this);
                
                PhotoItemJSON itemJSON = new PhotoItemJSON();
                // One-element array: each request carries exactly one photo.
                PhotoItemJSON[] mPhotoItemJSONs = new PhotoItemJSON[1]; 
                
                // Loads the whole file into memory; a null result means the read failed.
                byte[] byteRtn = BufferStreamForByte(path + uploadPhoto.photoPath, 1024);
                // A photo that can't be read is reported as this photo's failed upload.
                if (byteRtn == null)
                {
                    // Posting to the handler runs the failure path on the main thread, as for an
                    // HTTP reply; the return skips encoding and sending.
                    mStartPostHander.post(new Runnable()
                    {
                        public void run()
                        {
                            mUploadPhotesHander.Respose(null);
                        }
                    });
                    return;
                }
                
                itemJSON.image_name = uploadPhoto.photoPath;
                // Base64 turns every 3 bytes into 4 characters, so a 3 MB photo becomes a 4 MB
                // string before the JSON copy is made.
                itemJSON.image_data = Base64.encode(byteRtn, 0 , byteRtn.length);
                
                // Order is latitude first, then longitude.
                itemJSON.latlng = new double[] {
                    uploadPhoto.latitude, uploadPhoto.longitude
                };
                
                mPhotoItemJSONs[0]=itemJSON;
                
                photoJSON.image_data_list = mPhotoItemJSONs;
                // 将PhotoJSON序列化为json字符串。
                Gson gson = new Gson();
                String gpsJsonStr = gson.toJson(photoJSON,PhotoJSON.class);
                
                // 通知界面开始上传照片。
                message = mStartPostHander.obtainMessage();
                message.what = mOnUploadingPhoto;
                message.obj = gpsJsonStr;
                // handleMessage picks up this string and sends it as the request parameter.
                mStartPostHander.sendMessage(message);
                
                // 手动进行内存回收。
                System.gc();
            }
        }.start(); 
    }

    /**
     * Toggles the tapped cell between selected and unselected, keyed by its grid position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        ImageView imgView = (ImageView) view.findViewById(R.id.sportsphotogriditem_img);
        ImageView checkView = (ImageView) view.findViewById(R.id.sportsphotogriditem_imgchk);
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        
        // A position already in the adapter's map means the cell was selected, so this tap clears
        // it.
        if(this.mSportsPictureGridViewAdapter.getPhotos().containsKey(position))
        {
            checkView.setImageDrawable(null);
            
            // Fully transparent, which removes the green selection background.
            view.setBackgroundColor(Color.TRANSPARENT);
            
            this.mSportsPictureGridViewAdapter.removePhoto(position);
            
            // Zero margins let the image cover the whole cell again.
            lParams.setMargins(0, 0, 0, 0);
            
            imgView.setLayoutParams(lParams);
        }
        else
        {
            checkView.setImageResource(R.drawable.sharephoto_choose);
            // Opaque green background; the 4-pixel margins below leave it visible as a border
            // around the image.
            view.setBackgroundColor(Color.parseColor("#629b0c"));
            // Uses the same position as an index into photos, so grid positions must match the
            // list order given to the adapter.
            this.mSportsPictureGridViewAdapter.addPhoto(position, photos.get(position));
            lParams.setMargins(4, 4, 4, 4);
            imgView.setLayoutParams(lParams);
        }
        
        // The upload button is enabled exactly when at least one photo is selected.
        if(this.mSportsPictureGridViewAdapter.getPhotos().size() > 0)
        {
            this.mUploadButton.setEnabled(true);
        }
        else
        {
            this.mUploadButton.setEnabled(false);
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
            // read returns -1 at end of stream, which ends the loop; each pass copies only the c
            // bytes actually read.
            while ((c = is.read(buffer)) > 0)
            {
                bstream.write(buffer, 0, c);
            }
            
            is.close();

            bsRtn = bstream.toByteArray(); 
        }
        catch (IOException e)  
        {

            // The error is only logged; the null bsRtn tells the caller the read failed.
            e.printStackTrace();
            
        }
        finally
        {
            // Runs after success or failure, so the streams are closed on both paths.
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
}
