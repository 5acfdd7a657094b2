/*
 * Builds the upload JSON for one stored sports record. getSportsDataJson loads the summary row by
 * id and fills the upload-only fields: location, app version, device id, mode codes and start/end
 * times. It then attaches per-km times, track points, energy values and the heart-rate map, each
 * read from its own table, and serializes the result with Gson. Units are converted on the way:
 * milliseconds to seconds, km/ms to km/h, and km to m.
 */
package com.lenovo.gps.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.HeartRateDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.util.DateTimeHelper;
import com.lenovo.gps.util.VisionManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

//Json转换，处理需要上传的对象，转换字段名称、单位等
public class JOSNHelper 
{
	public JOSNHelper(){}
	
	/**
	 * Reads several tables, so callers run it off the UI thread. The conversions assume TotalTime
	 * is in milliseconds and TotalDistance in kilometres; the distance is rescaled only at the
	 * very end.
	 */
	public String getSportsDataJson(Context context,int sportsid)
	{
		//取数据
		GPSMainDAO gpsMainDB = new GPSMainDAO(context);		
		GPSTotal mGPSTotal = gpsMainDB.getByID(sportsid);
		//拼接字段
		mGPSTotal.location = ConfigManager.getStringValue(context, "cityname_config_key");
		
		// When no city name is configured, a fixed placeholder place name is uploaded instead.
		if(mGPSTotal.location.equals("")||mGPSTotal.location.length()==0)
			mGPSTotal.location = "未知地";
		
		mGPSTotal.custom_words = "";
		mGPSTotal.is_open = 1;
		mGPSTotal.version = VisionManager.getAppVersionName(context);
		mGPSTotal.total_time = mGPSTotal.TotalTime/1000.0f;//ms-->s
		
		// Average speed comes from km per ms times 3,600,000. For example, 5 km in 1,800,000 ms
		// gives 10.00 km/h. A zero duration yields 0 instead of dividing by zero, and the result
		// is rounded half-up to 2 decimals.
		BigDecimal speBigDecimal = new BigDecimal(mGPSTotal.TotalTime != 0 ? (mGPSTotal.TotalDistance / mGPSTotal.TotalTime) * 1000.0 * 3600.0 : 0.0);
		mGPSTotal.AverageSpeed = speBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();//km/ms-->km/h
		
		//check 是否支持google map，不支持时is_baidu为1
		boolean isSuportGoogleMap = true;
		try
		{
			// The lookup succeeds only if the maps add-on class is on the device. Any exception
			// marks it as unavailable, which makes is_baidu 1.
			Class.forName("com.google.android.maps.MapActivity"); 
		} 
		catch (Exception e) 
		{ 
			isSuportGoogleMap = false; 
		} 
		mGPSTotal.is_baidu = (!isSuportGoogleMap)?1:0;	
		mGPSTotal.offset_text = mGPSTotal.disLocation;
		mGPSTotal.product_id = ConfigManager.getImei(context);
		//运动模式 0：基本模式 1：目标模式； 2：挑战模式 3：训练模式
		int sportsmode = 0;
		//0：距离 1：时间
		int sportstype  = 0;
		// Folds the detailed mode into activity_type and goal_type. For example,
		// Challenge_Run_Time gives 2 and 1, and Target_Distance gives 1 and 0. Normal, Program and
		// unmatched modes keep goal_type 0.
		SportsMode mode = SportsMode.getValue(mGPSTotal.sportsMode);
		switch(mode)
		{
			case Normal:
			{
				sportsmode = 0;
				break;
			}
			case Target_Distance:
			{				
				sportsmode = 1;
				sportstype = 0;
				break;
			}
			case Target_Time:
			{
				sportsmode = 1;
				sportstype = 1;
				break;
			}
			case Challenge_Riding_Distance:
			{				
				sportsmode = 2;
				sportstype = 0;
				break;
			}
			case Challenge_Riding_Time:
			{
				sportsmode = 2;
				sportstype = 1;
				break;
			}
			case Challenge_Run_Distance:
			{
				sportsmode = 2;
				sportstype = 0;
				break;
			}
			case Challenge_Run_Time:
			{
				sportsmode = 2;
				sportstype = 1;
				break;
			}
			case Challenge_Walk_Distance:
			{
				sportsmode = 2;
				sportstype = 0;
				break;
			}
			case Challenge_Walk_Time:
			{
				sportsmode = 2;
				sportstype = 1;
				break;
			}
			case Challenge_Skiing_Distance:
			{
				sportsmode = 2;
				sportstype = 0;
				break;
			}
			case Challenge_Skiing_Time:
			{
				sportsmode = 2;
				sportstype = 1;
				break;
			}
			case Challenge_Skating_Distance:
			{
				sportsmode = 2;
				sportstype = 0;
				break;
			}
			case Challenge_Skating_Time:
			{
				sportsmode = 2;
				sportstype = 1;
				break;
			}
			case Program:
			{
				sportsmode = 3;
				break;
			}
			default:
				break;
		}
		mGPSTotal.activity_type = sportsmode;
		mGPSTotal.goal_type = sportstype;
		mGPSTotal.goal_value = mGPSTotal.goal_value;

		// Times are formatted by DateTimeHelper, and the space between date and time is replaced
		// with "T".
		mGPSTotal.start_time = DateTimeHelper.get_fullTime_String(mGPSTotal.StartDateTime).replace(" ", "T");
		mGPSTotal.end_time = DateTimeHelper.get_fullTime_String(mGPSTotal.EndDateTime).replace(" ", "T");
		// The fastest kilometre is the smallest per-km time, converted from ms to seconds.
		mGPSTotal.highest_speed_perkm = new MileUseTimeDAO(context).getMinUseTime(mGPSTotal.id)/1000;//ms-->s
		mGPSTotal.usettime_per_km = new MileUseTimeDAO(context).getById(mGPSTotal.id);
		
		if(mGPSTotal.usettime_per_km!=null)
		{
			for(GPSMilePoint item:mGPSTotal.usettime_per_km)
			{
				// Kilometre numbers are 1-based, so stored index 0 is uploaded as distance 1. The
				// speed is 1 km over the time in hours: 300,000 ms is 0.0833 h, giving 12 km/h.
				item.distance = item.index+1;
				//km/h = 1km/(ms/1000/3600)
				item.speed = 1.0f/(item.useTime/1000.0f/3600.0f);
			}
		}
		mGPSTotal.history_version = 5;
		
		GsonBuilder builder = new GsonBuilder();  
		
		// Only @Expose fields are written, under the names GPSFieldNamingStrategy returns.
		builder.excludeFieldsWithoutExposeAnnotation();  
		builder.setFieldNamingStrategy(new GPSFieldNamingStrategy()).create();
		
		Gson gson = builder.create();	
		
		List<GPSPoint> gpsData = new GPSDetailDAO(context).getById(mGPSTotal.id);
		if(gpsData!=null)
		{
			for(int gpsIndex = 0; gpsIndex<gpsData.size();gpsIndex++)
			{
				GPSPoint gpspoint = gpsData.get(gpsIndex);
				// Each point's timestamp is the record start plus its own offset, formatted the
				// same way as start_time.
				gpspoint.time_stamp = DateTimeHelper.get_fullTime_String(mGPSTotal.StartDateTime + (long) gpspoint.tostartcostTime).replace(" ", "T");
				gpspoint.type = gpspoint.pointflag;
				// The last point is sent with type 0 when its flag is 1; every other point keeps
				// its flag as its type.
				if(gpsIndex == gpsData.size()-1&&gpspoint.pointflag==1)
					gpspoint.type = 0;
			}
			mGPSTotal.points = gpsData.toArray(new GPSPoint[gpsData.size()]);
		}

		//cal pre m
		List<GPSEnergy> entity_energy = new GPSEnergyDAO(context).getById(mGPSTotal.id);
		if(entity_energy!=null)
		{
			float[] arrayEnergy = new float[entity_energy.size()];
			for(int eIndex = 0;eIndex<entity_energy.size();eIndex++)
			{
				arrayEnergy[eIndex] = entity_energy.get(eIndex).energy ;
			}
			mGPSTotal.calories_per_m = arrayEnergy;
		}
		HeartRateDAO heartRateDAO = new HeartRateDAO(context);
		HashMap<Integer, Integer> heartRateMap = heartRateDAO.getMapById(mGPSTotal.id);
		if(heartRateMap!=null)
		{
			mGPSTotal.heart_rate = heartRateMap;
		}
		//单位：km-->m
		mGPSTotal.TotalDistance *= 1000.0;
		return gson.toJson(mGPSTotal ,GPSTotal.class);
	}
}
