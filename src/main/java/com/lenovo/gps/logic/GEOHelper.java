/*
 * Finds the point at each whole kilometer along a recorded track. Both public methods sum
 * per-point distances and skip points flagged 2. Each time the total passes a new multiple of
 * 1000, they interpolate a position inside the current segment through locate_exact_spot.
 * dynamicCal_miles_points resumes after the last stored kilometer point and also records indices,
 * times and the owning id.
 */
package com.lenovo.gps.logic;

import android.location.Location;

import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;

import java.util.ArrayList;
import java.util.List;

public class GEOHelper {

	// 根据GPS点序列计算每1公里轨迹点
	public static List<GPSLocation> calculate_miles_points(List<GPSPoint> points) {
		// 保存计算出来所有的公里点
		List<GPSLocation> mils_points = new ArrayList<GPSLocation>();
		// 每当前多少公里点
		int current_miles = 0;
		// 已经走过的点
		double total_distances = 0;
		// 遍历所有的点，然后计算出在前后两个点之间的公里点
		for (int i = 0; i < points.size(); i++) {
			// 有可能会有断开的点，需要过滤掉
			if (points.get(i).pointflag == 2)
				continue;

			// 点到上个点距离
			total_distances += points.get(i).topreviousdistance;

			// 查询两个点之间需要插入多少个公里点,大于等于零
			int adding_point_count = ((int) total_distances) / 1000
					- current_miles;

			// One segment can cross several boundaries: a total rising from 900 to 2500 gives 2
			// points in this segment.
			for (int j = 0; j < adding_point_count; j++) {
				// 定位出轨迹点,计算出在两个点的距离比
				current_miles += 1;

				// Fraction of the segment that lies before the boundary: 900 before plus a 300
				// segment gives 1 - (1200 - 1000) / 300 = 0.333, a third of the way from the
				// previous point.
				float ratio = (float) (1- (total_distances - current_miles * 1000)
						/ (float) points.get(i).topreviousdistance);

				mils_points.add(locate_exact_spot(points.get(i - 1),
						points.get(i), ratio));
			}
		}

		return mils_points;
	}
	
	//计算db保存的公里点
	/**
	 * @param id 该运动的id
	 * @param points 轨迹点
	 * @param milePoints 已有的公里点
	 * @return 新计算出的公里点
	 */
	public static List<GPSMilePoint> dynamicCal_miles_points(
			int id,
			List<GPSPoint> points,
			List<GPSMilePoint> milePoints) {
		// 保存计算出来所有的公里点
		List<GPSMilePoint> gpsMilePoints = new ArrayList<GPSMilePoint>();

		 // 每当前多少公里点
		int current_miles = 0;
		// 已经走过的点
		double total_distances = 0;
		
		
		
		GPSMilePoint lastMilePoint;
		//之前没有公里点
		if(milePoints.size() == 0)
		{
			 // With no stored points, the first track point is the starting mark with zero time,
			 // so points must not be empty.
			 lastMilePoint = new GPSMilePoint();
			 lastMilePoint.gpsLocation = new GPSLocation();
			 lastMilePoint.gpsLocation.latitude = points.get(0).latitude;
			 lastMilePoint.gpsLocation.longitude = points.get(0).longitude;
			 lastMilePoint.atLineIndexPre = 0;
			 lastMilePoint.atLineIndexNext = 1;
			 
			 //已用时长
			 lastMilePoint.useTime = 0;
			 lastMilePoint.totalUseTime = 0;
		}
		else
		{
			 lastMilePoint = milePoints.get(milePoints.size() - 1);
		}
		

		

		// 遍历所有的点，然后计算出在前后两个点之间的公里点
		for (int i = lastMilePoint.atLineIndexNext; i < points.size(); i++) {
			// 有可能会有断开的点，需要过滤掉
			if (points.get(i).pointflag == 2)
				continue;

			// 点到上个点距离
			//第一次计算的时候不应该加上整个路径的两个轨迹点间的公里数，而应该是最后一个标志点到下一个点的距离
			if(i == lastMilePoint.atLineIndexNext)
			{
				float[] results = new float[1];
				// The first segment is measured in meters from the mark itself rather than from
				// the previous track point, because kilometers in this call count from the mark.
				Location.distanceBetween(lastMilePoint.gpsLocation.latitude, lastMilePoint.gpsLocation.longitude, points.get(i).latitude,
						points.get(i).longitude, results);
				total_distances += results[0];
			}
			else
			{
			    total_distances += points.get(i).topreviousdistance;
			}

			// 查询两个点之间需要插入多少个公里点,大于等于零
			int adding_point_count = ((int) total_distances) / 1000
					- current_miles;

			for (int j = 0; j < adding_point_count; j++) {
				// 定位出轨迹点,计算出在两个点的距离比
				current_miles += 1;

				float ratio = (float) (1 - (total_distances - current_miles * 1000)
						/ (float) points.get(i).topreviousdistance);

                GPSMilePoint milePoint = new GPSMilePoint();
                milePoint.atLineIndexNext = i;
                milePoint.atLineIndexPre = i - 1;
				milePoint.gpsLocation = locate_exact_spot(points.get(i - 1),points.get(i), ratio);
                // Numbering continues after the stored points: with 3 stored, the new ones get 3,
                // 4 and so on.
                milePoint.index = milePoints.size() + gpsMilePoints.size();
                
                //计算公里点用时
                milePoint.totalUseTime = (long) points.get(i).tostartcostTime;
                // Times come from the segment's end point and are not interpolated; useTime is
                // measured from the previous mark, and each new point replaces that mark.
                milePoint.useTime  = (long) (points.get(i).tostartcostTime - lastMilePoint.totalUseTime);
                
                milePoint.id = id;
                
                gpsMilePoints.add(milePoint);
                lastMilePoint = milePoint;
			}
		}

		return gpsMilePoints;
	}
	
	

	private static GPSLocation locate_exact_spot(GPSPoint spot,
			GPSPoint next_spot, float ratio) {
		// Linear interpolation in degrees: ratio 0 gives spot and ratio 1 gives next_spot.
		GPSLocation point = new GPSLocation();
		point.latitude = ratio * (next_spot.latitude - spot.latitude)
				+ (spot.latitude);
		point.longitude = ratio * (next_spot.longitude - spot.longitude)
				+ (spot.longitude);
		
		return point;
	}
}
