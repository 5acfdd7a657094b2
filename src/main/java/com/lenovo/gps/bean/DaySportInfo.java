package com.lenovo.gps.bean;

/**
 * All counters start at zero, and day and time start as empty strings.
 */
public class DaySportInfo {

    public int id = 0;
    public int hour = 0;
    public long datetime = 0;

    // step = 步数
    public long steps = 0;
    // 消耗 = calorie卡
    public long calorie = 0;
    // 距离 =distance米
    public long distance = 0;

    // 是否上传 0 未上传，1 已上传
    public int isupload = 0;
    public String day = "";
    public String time = "";
    public int tenMinutesId = 0;
}
