/*
 * Plain holder for one record's summary figures (average speed, distance, pace, total time and
 * fast or slow flags). The values are set and read back unchanged, with no checks and no derived
 * values.
 */
package com.lenovo.gps.track;

/**
 * Holds the record data to be displayed
 *
 */
public class TrackData {
    
    private float aveSpeed;

    private float distNum;

    /**
     * isFast and isSlow are separate flags, and nothing here stops both from being true at once.
     */
    private boolean isFast;

    private boolean isSlow;

    private long paceSpeed;

    private long totalTime;

    public float getAverageSpeed() 
	{
        return aveSpeed;
    }

    public float getDistanceNumber()  
	{
        return distNum;
    }

    public long getPaceSpeed() 
	{
        return paceSpeed;
    }

    public long getTotalTime() 
	{
        return totalTime;
    }

    public boolean isFast() 
	{
        return isFast;
    }

    public boolean isSlow()
	{
        return isSlow;
    }

    public void setAverageSpeed(float aveSpeed) 
	{
        this.aveSpeed = aveSpeed;
    }

    public void setDistanceNumber(float distNum) 
	{
        this.distNum = distNum;
    }

    public void setFast(boolean isFast)
	{
        this.isFast = isFast;
    }
    public void setPaceSpeed(long paceSpeed) 
	{
        this.paceSpeed = paceSpeed;
    }

    public void setSlow(boolean isSlow)
	{
        this.isSlow = isSlow;
    }

    public void setTotalTime(long totalTime)
	{
        this.totalTime = totalTime;
    }
}
