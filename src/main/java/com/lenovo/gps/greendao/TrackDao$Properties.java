package com.lenovo.gps.greendao;

import de.greenrobot.dao.Property;

/**
 * Column descriptors for TRACK, used to name columns in queries. Each ordinal must equal the
 * column's position in createTable and its cursor offset in TrackDao. Each type must match the
 * wrapper type that TrackDao binds and reads.
 */
public class TrackDao$Properties {
        /**
         * Only Id is flagged as primary key. Its column is "_id" while the property is "id", so
         * SQL must use the column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "TRACK_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property EventId = new Property(3, String.class, "eventId", false, "EVENT_ID");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property TotalTime = new Property(6, Long.class, "totalTime", false, "TOTAL_TIME");
        public final static Property IsShared = new Property(7, Boolean.class, "isShared", false, "IS_SHARED");
        public final static Property IsFinished = new Property(8, Boolean.class, "isFinished", false, "IS_FINISHED");
        public final static Property RankDistance = new Property(9, Float.class, "rankDistance", false, "RANK_DISTANCE");
        public final static Property RankSpeedPace = new Property(10, Float.class, "rankSpeedPace", false, "RANK_SPEED_PACE");
        public final static Property Distance = new Property(11, Float.class, "distance", false, "DISTANCE");
        public final static Property SyncTime = new Property(12, Long.class, "syncTime", false, "SYNC_TIME");
        public final static Property SyncStatus = new Property(13, Long.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property Calories = new Property(14, Long.class, "calories", false, "CALORIES");
        public final static Property SpeedPace = new Property(15, Long.class, "speedPace", false, "SPEED_PACE");
        public final static Property AvgSpeed = new Property(16, Float.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property MinAvgSpeed = new Property(17, Float.class, "minAvgSpeed", false, "MIN_AVG_SPEED");
        public final static Property MaxAvgSpeed = new Property(18, Float.class, "maxAvgSpeed", false, "MAX_AVG_SPEED");
        public final static Property HighAltitude = new Property(19, Double.class, "highAltitude", false, "HIGH_ALTITUDE");
        public final static Property LowAltitude = new Property(20, Double.class, "lowAltitude", false, "LOW_ALTITUDE");
        public final static Property WatermarkLocalPath = new Property(21, String.class, "watermarkLocalPath", false, "WATERMARK_LOCAL_PATH");
        public final static Property WatermarkServerUrl = new Property(22, String.class, "watermarkServerUrl", false, "WATERMARK_SERVER_URL");
        public final static Property Weather = new Property(23, String.class, "weather", false, "WEATHER");
        public final static Property Temp = new Property(24, String.class, "temp", false, "TEMP");
        public final static Property Temp1 = new Property(25, Long.class, "temp1", false, "TEMP1");
        public final static Property Temp2 = new Property(26, Long.class, "temp2", false, "TEMP2");
    }
