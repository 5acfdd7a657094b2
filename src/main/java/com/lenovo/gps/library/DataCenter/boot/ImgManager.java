/*
 * Keeps a single home-screen image cached on external storage. It asks a fixed server for
 * metadata, using the id and version stored in the "imginfo" preferences. Depending on the reply,
 * it downloads a newer image or falls back to the local copy. The bitmap, url and preference
 * fields are shared between the HTTP handler and the download thread. Every path of requestimg
 * ends in callback.onSuccess, so a failure still delivers a bitmap, possibly the old one or null.
 */
package com.lenovo.gps.library.DataCenter.boot;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lenovo.gps.library.DataCenter.http.IAsyncHttpResultCallback;
import com.lenovo.gps.library.bean.ContentBean;
import com.lenovo.gps.library.bean.ImgBean;

import org.apache.http.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImgManager {
	Context context;
	Bitmap bitmap;
	String imgurl;
	/**
	 * Every download is written here as tp.jpg, overwriting the previous image.
	 */
	private static final String ALBUM_PATH 
	= Environment.getExternalStorageDirectory() + "/mypic_data/";
	
	/**
	 * The query is appended after the '?' by the constructor and by isImgUseAble.
	 */
	String url="http://203.0.113.10/madrun/gethomeimg?";
	
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	
	public ImgManager(Context context) {
		this.context=context;
		sp = context.getSharedPreferences("imginfo", Context.MODE_PRIVATE);
		editor=sp.edit();
		// Stored values already carry their "id=" and "version=" prefixes, so with no saved data
		// the query reads "?id=0&version=0".
		url=url+sp.getString("id", "id=0")+"&"+sp.getString("version", "version=0");
	}
	

	/**
	 * 在后台线程请求网络图片并保存到本地
	 * @param imgurl 图片地址
	 * @param callback 下载结束后(在后台线程)得到新的bitmap,下载失败时得到之前的bitmap
	 * @return 当前的bitmap(下载在后台进行)
	 */
	final Bitmap getHttpBitmap(String imgurl, final IAsyncHttpResultCallback callback){
		// Kept in a field because the background thread reads it through ImgManager.this.
		this.imgurl=imgurl;
		// 定义一个URL对象
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL myFileUrl = new URL(com.lenovo.gps.ServerSetting.url(ImgManager.this.imgurl));
					
					InputStream is = myFileUrl.openStream();
					try {
						bitmap = BitmapFactory.decodeStream(is);
						saveFile(bitmap, "tp.jpg");
					} finally {
						is.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs after a failed download too, handing back whatever bitmap the field already
				// held.
				callback.onSuccess(bitmap);
			}
		}).start();
		// Returns before the thread finishes, so this is the previous bitmap, not the new one.
		return bitmap;
	}
	
	
	/**
	 * 读本地图片
	 */
	public Bitmap getlocalbitmap(){
		FileInputStream fis = null;
		try {
			// A missing file is only printed, and the method then returns the bitmap field
			// unchanged.
			fis = new FileInputStream(ALBUM_PATH+"tp.jpg");
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	
	/**
	 * 判断本地图片是否还可以用
	 * @return 当前时间在starttime与endtime之间时返回false，否则返回true
	 * @throws java.text.ParseException
	 */
	public Boolean isImgUseAble() throws java.text.ParseException{
		// Rebuilds the query from the text up to and including '?', so ids saved by requestimg
		// take effect.
		url=url.substring(0, url.indexOf('?')+1)+sp.getString("id", "id=0")+"&"+sp.getString("version", "version=0");

		// The "0" defaults do not match the pattern, so with no saved dates parse throws
		// ParseException.
		String starttime=sp.getString("starttime","0");
		String endtime=sp.getString("endtime","0");
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
		Date startdate=sdf.parse(starttime);
		Date enddate=sdf.parse(endtime);
		Date now = new Date(System.currentTimeMillis());
		// Gives false only when now lies strictly between the two dates; a time equal to either
		// bound gives true.
		if(startdate.getTime()<now.getTime()&&enddate.getTime()>now.getTime()){
			return false;
		}
		return true;
	}
	
	/**
	 * 请求图片并通过回调返回
	 * @param callback
	 */
	public void requestimg( final IAsyncHttpResultCallback callback){
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is 50000 milliseconds.
		client.setTimeout(50000);
		client.get(com.lenovo.gps.ServerSetting.url(url),new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A non-200 success reply falls back to the cached image; the two status checks
				// never both run.
				if(statusCode!=200){
					bitmap=getlocalbitmap();
					callback.onSuccess(bitmap);
				}
				if(statusCode==200){
					ImgBean imgBean=JSON.parseObject(new String(responseBody), ImgBean.class);
					Log.e("MainActivity2", "state::"+imgBean.state);
					Log.e("MainActivity", "message::"+ imgBean.message);
					Log.e("MainActivity", "content::"+imgBean.content);
					//获取要过期的id
					Log.e("MainActivity", "expiredid::"+imgBean.expiredid);
					int state=imgBean.state;
					// A state of 304 inside the JSON body, not the HTTP status, means the cached
					// image is current.
					if(state==304){
						bitmap=getlocalbitmap();
						callback.onSuccess(bitmap);
					}
					if(state!=304){
						ContentBean homeimg=JSON.parseObject(imgBean.content, ContentBean.class);
						Log.e("MainActivity2", homeimg.imgurl);
						//比较id
						int remoteid=homeimg.id;
						// A non-numeric expiredid throws NumberFormatException.
						int expiredid=Integer.parseInt(imgBean.expiredid);
						Log.e("MainActivity33", remoteid+"::::"+expiredid);
						// For example, remote id 5 and expiredid 3 trigger a download, while id 3
						// and expiredid 3 reuse the local file.
						if(remoteid>expiredid){
							//服务器上的版本大于删除标识,网络获取图片
							//把新图片的返回id,version,startime,endtime保存下来
							editor.putString("id", "id="+homeimg.id);
							editor.putString("version","version="+homeimg.version);
							editor.putString("starttime", homeimg.starttime);
							editor.putString("endtime", homeimg.endtime);
							// commit writes synchronously, so the new id and version are saved
							// before the download starts.
							editor.commit();
							// 下载线程设置bitmap并回调
							getHttpBitmap(homeimg.imgurl, callback);
							Log.e("MainActivity444", homeimg.imgurl);
							
						}else{
							//读本地的图片
							bitmap=getlocalbitmap();
							callback.onSuccess(bitmap);
						}
						
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On a network error, the cached image is delivered through onSuccess, not an
				// error callback.
				bitmap=getlocalbitmap();
				Log.e("MainActivity_neterror", "failure"+statusCode);
				callback.onSuccess(bitmap);
				
			}
		});
	}

	

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if(!dirFile.exists()){
			// mkdir creates only the last directory level and its result is not checked.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
				myCaptureFile));
		try {
			// Quality 100 keeps maximum JPEG quality; close in finally releases the file even if
			// compression throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
}
