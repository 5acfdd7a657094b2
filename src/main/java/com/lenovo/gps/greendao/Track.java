/*
 * Holds one stored track record as a plain bean; DaoSession registers this class with TrackDao. It
 * carries identifiers, timing, distance and speed figures, sync markers, altitudes, watermark
 * paths and spare fields. Every field is a boxed type or String, so any of them can be null, and
 * getters return null for values never set. Java serialization covers all fields, since each type
 * is Serializable.
 */
package com.lenovo.gps.greendao;

import java.io.Serializable;

public class Track implements Serializable {

    /**
     * id is separate from trackId; the one-argument constructor sets only id and leaves every
     * other field null.
     */
    private Long id;
    private Long trackId;
    private String userId;
    private String eventId;
    /**
     * startTime and endTime are independent Long values; this class never checks that endTime
     * comes after startTime.
     */
    private Long startTime;
    private Long endTime;
    private Long totalTime;
    /**
     * Boolean, not boolean: an unset flag is null, and unboxing getIsShared() or getIsFinished()
     * into a boolean then throws NullPointerException.
     */
    private Boolean isShared;
    private Boolean isFinished;
    private Float rankDistance;
    private Float rankSpeedPace;
    private Float distance;
    /**
     * syncTime and syncStatus are independent; setting one never changes the other.
     */
    private Long syncTime;
    private Long syncStatus;
    private Long calories;
    private Long speedPace;
    private Float avgSpeed;
    private Float minAvgSpeed;
    private Float maxAvgSpeed;
    private Double highAltitude;
    private Double lowAltitude;
    /**
     * watermarkLocalPath and watermarkServerUrl are separate strings; setting one leaves the other
     * as it was.
     */
    private String watermarkLocalPath;
    private String watermarkServerUrl;
    private String weather;
    private String temp;
    private Long temp1;
    private Long temp2;

    /**
     * Leaves every field null.
     */
    public Track() {
    }

    public Track(Long id) {
        this.id = id;
    }

    /**
     * Assigns arguments by position in declaration order. Several neighbours share a type:
     * startTime, endTime and totalTime are all Long, and the speed figures are Float. Swapped
     * arguments therefore compile and are stored in the wrong fields.
     */
    public Track(Long id, Long trackId, String userId, String eventId, Long startTime, Long endTime, Long totalTime, Boolean isShared, Boolean isFinished, Float rankDistance, Float rankSpeedPace, Float distance, Long syncTime, Long syncStatus, Long calories, Long speedPace, Float avgSpeed, Float minAvgSpeed, Float maxAvgSpeed, Double highAltitude, Double lowAltitude, String watermarkLocalPath, String watermarkServerUrl, String weather, String temp, Long temp1, Long temp2) {
        this.id = id;
        this.trackId = trackId;
        this.userId = userId;
        this.eventId = eventId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.isShared = isShared;
        this.isFinished = isFinished;
        this.rankDistance = rankDistance;
        this.rankSpeedPace = rankSpeedPace;
        this.distance = distance;
        this.syncTime = syncTime;
        this.syncStatus = syncStatus;
        this.calories = calories;
        this.speedPace = speedPace;
        this.avgSpeed = avgSpeed;
        this.minAvgSpeed = minAvgSpeed;
        this.maxAvgSpeed = maxAvgSpeed;
        this.highAltitude = highAltitude;
        this.lowAltitude = lowAltitude;
        this.watermarkLocalPath = watermarkLocalPath;
        this.watermarkServerUrl = watermarkServerUrl;
        this.weather = weather;
        this.temp = temp;
        this.temp1 = temp1;
        this.temp2 = temp2;
    }

    /**
     * Accessors store and return the reference unchanged, with no validation or default, so a null
     * set here stays null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * totalTime is stored on its own; nothing here keeps it equal to endTime minus startTime.
     */
    public Long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Long totalTime) {
        this.totalTime = totalTime;
    }

    public Boolean getIsShared() {
        return isShared;
    }

    public void setIsShared(Boolean isShared) {
        this.isShared = isShared;
    }

    public Boolean getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(Boolean isFinished) {
        this.isFinished = isFinished;
    }

    public Float getRankDistance() {
        return rankDistance;
    }

    public void setRankDistance(Float rankDistance) {
        this.rankDistance = rankDistance;
    }

    public Float getRankSpeedPace() {
        return rankSpeedPace;
    }

    public void setRankSpeedPace(Float rankSpeedPace) {
        this.rankSpeedPace = rankSpeedPace;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public Long getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(Long syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Long getCalories() {
        return calories;
    }

    public void setCalories(Long calories) {
        this.calories = calories;
    }

    public Long getSpeedPace() {
        return speedPace;
    }

    public void setSpeedPace(Long speedPace) {
        this.speedPace = speedPace;
    }

    /**
     * avgSpeed is not derived from minAvgSpeed or maxAvgSpeed; each one is set separately.
     */
    public Float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(Float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public Float getMinAvgSpeed() {
        return minAvgSpeed;
    }

    public void setMinAvgSpeed(Float minAvgSpeed) {
        this.minAvgSpeed = minAvgSpeed;
    }

    public Float getMaxAvgSpeed() {
        return maxAvgSpeed;
    }

    public void setMaxAvgSpeed(Float maxAvgSpeed) {
        this.maxAvgSpeed = maxAvgSpeed;
    }

    /**
     * highAltitude and lowAltitude are not ordered against each other by this class.
     */
    public Double getHighAltitude() {
        return highAltitude;
    }

    public void setHighAltitude(Double highAltitude) {
        this.highAltitude = highAltitude;
    }

    public Double getLowAltitude() {
        return lowAltitude;
    }

    public void setLowAltitude(Double lowAltitude) {
        this.lowAltitude = lowAltitude;
    }

    public String getWatermarkLocalPath() {
        return watermarkLocalPath;
    }

    public void setWatermarkLocalPath(String watermarkLocalPath) {
        this.watermarkLocalPath = watermarkLocalPath;
    }

    public String getWatermarkServerUrl() {
        return watermarkServerUrl;
    }

    public void setWatermarkServerUrl(String watermarkServerUrl) {
        this.watermarkServerUrl = watermarkServerUrl;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public Long getTemp1() {
        return temp1;
    }

    public void setTemp1(Long temp1) {
        this.temp1 = temp1;
    }

    public Long getTemp2() {
        return temp2;
    }

    public void setTemp2(Long temp2) {
        this.temp2 = temp2;
    }

}
