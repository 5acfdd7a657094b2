/*
 * Serialises one stored activity from three databases into a big-endian binary file, builds upload
 * and download file paths under the app's files directory, and parses a server XML reply into a
 * result object. It also maps EXIF orientation to degrees and looks up a coordinate offset from a
 * bundled text resource. getInstance must run before the static writer and the offset lookup,
 * because it sets the shared context and base path they read. Each call overwrites that context,
 * so the latest caller's context is the one used.
 */
package com.lenovo.gps.logic;

import android.content.Context;
import android.location.Location;
import android.media.ExifInterface;
import android.util.Log;
import android.util.Xml;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ResponseResultInfo;
import com.lenovo.gps.db.GPSDetailDB;
import com.lenovo.gps.db.GPSEnergyDB;
import com.lenovo.gps.db.GPSMainDB;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileManager {
	/**
	 * Base directory from the latest getInstance call; the path getters use it only when no
	 * context is set.
	 */
	private static String m_path;
	private static Context m_context;
	private static FileManager mFileManager;

	// 单例模式
	public static FileManager getInstance(Context context) {
		m_context = context;
		m_path = m_context.getFilesDir().getAbsolutePath() ;
		if (mFileManager == null) {
			mFileManager = new FileManager();
		}

		return mFileManager;
	}

	/**
	 * Loads the summary, points and energy rows for the id, closing each database before writing.
	 * It then writes a leading 0, the header fields, and then per-point columns grouped by kind
	 * rather than interleaved per point.
	 */
	public static void WriteGPSFile(String FilePath, int id) throws IOException {
		GPSMainDB _gPSMainDB = new GPSMainDB(m_context);
		_gPSMainDB.open();
		GPSTotal _gPSTotal = _gPSMainDB.getByID(id);
		_gPSMainDB.close();
		GPSDetailDB _gpsDetailDB = new GPSDetailDB(m_context);
		_gpsDetailDB.open();
		List<GPSPoint> gpsinfo = _gpsDetailDB.getById(id);
		_gpsDetailDB.close();
		GPSEnergyDB _GPSEnergyDB=new GPSEnergyDB( m_context);
		_GPSEnergyDB.open();
		List<GPSEnergy> gpsenergy = _GPSEnergyDB.getById(id);
		_GPSEnergyDB.close();

		GPSPoint gPSPoint;

		File _file;
		_file = new File(FilePath);
		 if(!_file.exists()){ //如果文件不存在
			 _file.createNewFile(); //创建文件
		 };
		FileOutputStream stream = null;
		DataOutputStream out = null;
		try {
			stream = new FileOutputStream(FilePath);//创建输出流，用于向文件中写入数据
			out = new DataOutputStream(new BufferedOutputStream(stream));
			out.writeInt(0);
		    out.writeInt(_gPSTotal.sportsType);
			out.writeInt(_gPSTotal.LocationCount);
			
			// Milliseconds are truncated to whole seconds, so 1,500,000,000,999 becomes
			// 1,500,000,000.
			out.writeInt((int) (_gPSTotal.StartDateTime/ 1000));//UTCDate
			out.writeInt((int) (_gPSTotal.EndDateTime/ 1000));//UTCDate
			
			out.writeDouble(_gPSTotal.TotalDistance*1000.0);
			out.writeDouble(_gPSTotal.TotalContEnergy);
			
			Log.v("begin------------", "begin------------");
			Log.v("TotalDistance",String.valueOf(_gPSTotal.TotalDistance));

			
			for (int i = 0; i < gpsinfo.size(); i++) {
				gPSPoint = gpsinfo.get(i);
				out.writeDouble(gPSPoint.latitude);
				out.writeDouble(gPSPoint.longitude);
			}
			for (int i = 0; i < gpsinfo.size(); i++) {
				gPSPoint = gpsinfo.get(i);
				out.writeDouble(gPSPoint.altitude);
			}
			for (int i = 0; i < gpsinfo.size(); i++) {
				gPSPoint = gpsinfo.get(i);
				// The distance to the previous point is truncated toward zero, so 12.9 is written
				// as 12.
				out.writeInt((int) gPSPoint.topreviousdistance);
			}
			for (int i = 0; i < gpsinfo.size(); i++) {
				gPSPoint = gpsinfo.get(i);
				// Absolute time is elapsed seconds, truncated, plus start seconds. For example,
				// 65,400 elapsed with a start of 1,000,000 gives 1,000,065.
				out.writeInt((int) (gPSPoint.tostartcostTime/1000.0f)+(int)(_gPSTotal.StartDateTime/ 1000));
				Log.v("Time1----",String.valueOf((int) (_gPSTotal.StartDateTime/ 1000)));
				Log.v("Time2----",String.valueOf((int) (gPSPoint.tostartcostTime/1000.0f)));
				Log.v("Time3----",String.valueOf((int) (gPSPoint.tostartcostTime/1000.0f)+(int)(_gPSTotal.StartDateTime/ 1000)));
			}
			Log.v("end------", String.valueOf("end-----"));

			for (int i = 0; i < gpsenergy.size(); i++) {
				GPSEnergy gEnergy = gpsenergy.get(i);
				out.writeDouble(gEnergy.energy);// energy
			}
			Log.d("energy--------", String.valueOf(_gPSTotal.StartDateTime/ 1000));
			Log.d("record count--------", String.valueOf(_gPSTotal.EndDateTime/ 1000));
		} catch (Exception ex) {
			// Any exception raised while writing, checked or not, is rethrown wrapped in an
			// IOException.
			throw new IOException(ex);
		} finally {
			// Closing the outer stream flushes the buffer and closes the file stream under it.
			out.close();
		}

	}
	
	/**
	 * Uses the live context's files directory, creates the update folder with a single-level mkdir
	 * if it is missing, and returns the file path without creating the file.
	 */
	public String getGPSUpdateloadPath() {
		String path = m_path;
		if(m_context != null ) {
			path = m_context.getFilesDir().getAbsolutePath() ;
		}
		path = path + "/update/";

		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
        
		path = path + "gps_infor";
		
		return path;
	}
	
	public String getResponseFilePath() {
		String path = m_path;
		if(m_context != null ) {
			path = m_context.getFilesDir().getAbsolutePath() ;
		}
		path = path + "/download/";

		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
        
		path = path + "response.xml";
		
		return path;
	}
	
	/**
	 * Splits an int into four bytes, least significant first, so 0x12345678 gives 78, 56, 34, 12
	 * in hex, the reverse of DataOutputStream order.
	 */
	public static byte[] toLH(int n) {   
	    byte[] b = new byte[4];   
	    b[0] = (byte) (n & 0xff);   
	    b[1] = (byte) (n >> 8 & 0xff);   
	    b[2] = (byte) (n >> 16 & 0xff);   
	    b[3] = (byte) (n >> 24 & 0xff);   
	    return b;   
	} 
   
	/**
	 * An rsp tag whose first attribute is not "fail" returns stat 1 at once. A "fail" creates stat
	 * 0 and keeps reading so that a later err tag fills code, msg and detail. The result is null
	 * if no rsp tag is reached.
	 */
	public ResponseResultInfo getResponseResultInfo(InputStream is) {
		ResponseResultInfo res = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "utf-8");
			int eventCode = parser.getEventType();
			// 一直循环，直到文档结束
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("rsp".equals(parser.getName())) {
						String attr = parser.getAttributeValue(0);
						if ("fail".equals(attr)) {
							res = new ResponseResultInfo();
							res.stat = 0;
							// This break leaves only the switch, so parsing continues.
							break;
						}
						res = new ResponseResultInfo();
						res.stat = 1;
						return res;
					}
					// err is only read after a failing rsp, because res is still null before that
					// and success has already returned.
					if (res != null && "err".equals(parser.getName())) {
						String codeStr = parser.getAttributeValue(null, "code");
						if (codeStr != null && codeStr.length() > 0) {
							try {
								res.code = Integer.parseInt(codeStr);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								// A non-numeric code is recorded as 999.
								res.code = 999;
							}
						}
						res.msg = parser.getAttributeValue(null, "msg");
						res.detail = parser.getAttributeValue(null, "detail");
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventCode = parser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	  /**
	   * A null interface, a missing tag, or any orientation other than the three rotations gives
	   * 0.
	   */
	  public static int getExifOrientation(ExifInterface exif) {
	        int degree = 0;

	        if (exif != null) {
	            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	            if (orientation != -1) {
	                switch (orientation) {
	                    case ExifInterface.ORIENTATION_ROTATE_90:
	                        degree = 90;
	                        break;

	                    case ExifInterface.ORIENTATION_ROTATE_180:
	                        degree = 180;
	                        break;

	                    case ExifInterface.ORIENTATION_ROTATE_270:
	                        degree = 270;
	                        break;

	                    default:
	                        break;
	                }
	            }
	        }

	        return degree;
	    }
	  
	  
	   /**
	    * Keeps the offset of the nearest reference point within 200000 metres whose offset parts
	    * are both at most 0.01 in magnitude. If no line qualifies, a fresh GPSLocation is
	    * returned, and loc is never changed.
	    */
	   public GPSLocation getDisLocationByFile(GPSLocation loc){
	        float mindistance=1000000;
	        String line;
	       
	        GPSLocation gpsLocation = new GPSLocation();
	       
	        InputStream is = m_context.getResources().openRawResource(R.raw.city_offset_txt);
	        BufferedReader reader=null;
	        try {
	            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
	        } catch (UnsupportedEncodingException e1) {
	            e1.printStackTrace();
	        }
	        try {
	        	 while ((line = reader.readLine()) != null) {
	        		 if (line.length() > 0) {
	        			 String[] locs = line.split(";");
						 // Lines that do not split into exactly two parts, or whose first part
						 // lacks exactly two coordinates, are skipped.
						 if (locs.length == 2) {
							 
							 String[] yloc = locs[0].split(",");
							 if(yloc.length == 2){
								 
								 float[] results = new float[1];
								 Location.distanceBetween(Double.parseDouble(yloc[0]), Double.parseDouble(yloc[1]), loc.latitude, loc.longitude, results);
								 
								 // mindistance drops only when an entry qualifies, so a skipped
								 // entry does not block a later qualifying one.
								 if(results[0]<mindistance){
									 if(results[0]>200000){
										 continue;
									 }
	        					String[] dis = locs[1].split(",");
													
								if(dis.length == 2){
								 // An offset of 0.005,-0.02 is rejected because of its second
								 // value.
								 if(Math.abs(Double.parseDouble(dis[0])) > 0.01 || Math.abs(Double.parseDouble(dis[1])) > 0.01){
									continue;
								}
	        					gpsLocation.latitude=Double.parseDouble(dis[0]);
	        					gpsLocation.longitude=Double.parseDouble(dis[1]);
	        					mindistance=results[0];
							}
	        					
	        				}
	        			}
	        		}
	        	}
	        	}
	        	reader.close();
	        	is.close();
	        }catch (IOException e) {
				e.printStackTrace();
				try {
					reader.close();
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	        }catch (Throwable e) {
	        	try {
					reader.close();
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();				
				}
	        	// Other errors, such as a malformed number, close both streams and are rethrown.
	        	throw e;
	        }
	        
	        return gpsLocation;
	    }

}
