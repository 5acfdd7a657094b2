/*
 * Defines field descriptors, each a name string plus an integer format code, along with shared
 * constants that FitDataType assembles into record layouts. The format codes 0 to 3 are the same
 * numbers as FitValue's own format constants, so a field's getFormat result can be compared
 * directly with a FitValue's getFormat.
 */
package com.lenovo.fit.sdk.data;

public class FitField {

    /**
     * The format is a plain int and the constructor does no range check, so any number can be
     * stored. These four are the only codes the constants below use.
     */
    public static final int FORMAT_FLOAT = 0;
    public static final int FORMAT_INT32 = 1;
    public static final int FORMAT_STRING = 2;
    public static final int FORMAT_DOUBLE = 3;

    public static final FitField FIELD_ACTIVITY = new FitField("activity", FORMAT_STRING);
    public static final FitField FIELD_ACCURACY = new FitField("accuracy", FORMAT_FLOAT);

    public static final FitField FIELD_AVERAGE = new FitField("average", FORMAT_FLOAT);
    public static final FitField FIELD_MAX = new FitField("max", FORMAT_FLOAT);
    public static final FitField FIELD_MIN = new FitField("min", FORMAT_FLOAT);

    public static final FitField FIELD_CALORIE = new FitField("calorie", FORMAT_FLOAT);
    public static final FitField FIELD_DISTANCE = new FitField("distance", FORMAT_FLOAT);
    public static final FitField FIELD_WATER_CONSUMED = new FitField("water_consumed", FORMAT_FLOAT);
    public static final FitField FIELD_WEIGHT = new FitField("weight", FORMAT_FLOAT);
    public static final FitField FIELD_HEIGHT = new FitField("height", FORMAT_FLOAT);
    public static final FitField FIELD_HIGH_BLOOD_PRESSURE = new FitField("high_blood_pressure", FORMAT_FLOAT);
    public static final FitField FIELD_LOW_BLOOD_PRESSURE = new FitField("low_blood_pressure", FORMAT_FLOAT);
    /**
     * Steps uses the float format code, like the other measurements, not INT32.
     */
    public static final FitField FIELD_STEPS = new FitField("steps", FORMAT_FLOAT);
    public static final FitField FIELD_RPM = new FitField("rpm", FORMAT_FLOAT); //revolutions per minute
    public static final FitField FIELD_BPM = new FitField("bpm", FORMAT_FLOAT); //beat per minute
    public static final FitField FIELD_BMI = new FitField("bmi", FORMAT_FLOAT); //body mass index


    /********
     * location
     *******/
    public static final FitField FIELD_LATITUDE = new FitField("latitude", FORMAT_DOUBLE);
    /**
     * Latitude, longitude and altitude are the only FORMAT_DOUBLE constants in this class.
     */
    public static final FitField FIELD_LONGITUDE = new FitField("longitude", FORMAT_DOUBLE);
    public static final FitField FIELD_ALTITUDE = new FitField("altitude", FORMAT_DOUBLE);
    public static final FitField FIELD_BEARING = new FitField("bearing", FORMAT_FLOAT); //度数，正北方向的夹角
    public static final FitField FIELD_IMG_URL = new FitField("imgUrl", FORMAT_STRING);
    public static final FitField FIELD_THUMB_URL = new FitField("thumbUrl", FORMAT_STRING);



    public static final FitField FIELD_OPEN_ID = new FitField("openid", FORMAT_STRING);
    public static final FitField FIELD_USER_TYPE = new FitField("usertype", FORMAT_STRING);
    /**
     * Age and gender are the only INT32 fields here.
     */
    public static final FitField FIELD_AGE = new FitField("age", FORMAT_INT32);
    public static final FitField FIELD_GENDER = new FitField("gender", FORMAT_INT32);


    public static final FitField FIELD_NICK_NAME = new FitField("nickname", FORMAT_STRING);
    public static final FitField FIELD_SIGN = new FitField("sign", FORMAT_STRING);

    public static final FitField FIELD_OTHER = new FitField("other", FORMAT_STRING);



    /**
     * Name and format are set only in the constructor and have no setters, so a FitField never
     * changes after creation, unlike FitDataType.
     */
    private String name;
    private int format;

    public FitField(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public String getName() {
        return name;
    }


}
