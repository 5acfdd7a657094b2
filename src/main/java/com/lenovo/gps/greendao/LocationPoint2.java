/*
 * Holds one position in the LocationPoint2 table. It has the same eight fields and column layout
 * as LocationPoint, but its own table and its own DAO, LocationPoint2Dao. The DAO builds it
 * through the full constructor in column order and writes it back field by field. Boxed fields let
 * each value be null, which the DAO stores as NULL.
 */
package com.lenovo.gps.greendao;

/**
 * A fix of the track being recorded, kept until the run is saved or discarded.
 */
public class LocationPoint2 {

    /**
     * Null before insert, so SQLite assigns the key; LocationPoint2Dao.updateKeyAfterInsert then
     * copies the row id back here.
     */
    private Long id;
    private Long trackId;
    private Double latitude;
    private Double longitude;
    private Double altitude;
    private Float speed;
    private Long time;
    private Float accuracy;

    public LocationPoint2() {
    }

    /**
     * Arguments follow the order of LocationPoint2Dao.Properties, positions 0 to 7.
     */
    public LocationPoint2(Long id, Long trackId, Double latitude, Double longitude, Double altitude, Float speed, Long time, Float accuracy) {
        this.id = id;
        this.trackId = trackId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.time = time;
        this.accuracy = accuracy;
    }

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

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

}
