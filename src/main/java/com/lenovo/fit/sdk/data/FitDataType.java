/*
 * Builds a fixed catalogue of shared record types, each a name string paired with an ordered list
 * of FitField entries. The static initializer fills all of them in once, when the class is first
 * loaded. Each public constant is its own mutable instance: the static block calls setName and
 * then addFitField repeatedly, so a list's order is the order shown. Because getFitFields returns
 * the live list and the setters are public, a change made through any constant is seen by every
 * other user of it. Several types share the same FitField objects; for example, FIELD_WEIGHT
 * appears in the weight, BMI and user info types.
 */
package com.lenovo.fit.sdk.data;

import java.util.ArrayList;

/********************************************
 * 文件名称: FitDataType
 * 说    明：用于描述数据类型的信息，主要定义名称和字段
 ********************************************/

public class FitDataType {

    /**
     * Each constant is created here with a null name and an empty list. Java runs static field
     * initializers before the static block in source order, so every constant exists before the
     * block below fills it in.
     */
    public static final FitDataType TYPE_ACTIVITY = new FitDataType();
    public static final FitDataType TYPE_ACTIVITY_SLEEP = new FitDataType();
    public static final FitDataType TYPE_WALKING = new FitDataType();
    public static final FitDataType TYPE_RUNNING = new FitDataType();
    public static final FitDataType TYPE_CYCLING = new FitDataType();
    public static final FitDataType TYPE_SWIMMING = new FitDataType();

    //desc water data
    public static final FitDataType TYPE_WATER_CONSUMED = new FitDataType();

    //desc weight data
    public static final FitDataType TYPE_WEIGHT = new FitDataType();

    //desc height data
    public static final FitDataType TYPE_HEIGHT = new FitDataType();

    //desc bmi data
    public static final FitDataType TYPE_BMI = new FitDataType();

    //desc calorie data
    public static final FitDataType TYPE_CALORIE_IN = new FitDataType();
    public static final FitDataType TYPE_CALORIE_BURNED = new FitDataType();

    //desc blood pressure data
    public static final FitDataType TYPE_BLOOD_PRESSURE = new FitDataType();

    public static final FitDataType TYPE_STEP_COUNT_DELTA = new FitDataType();
    public static final FitDataType TYPE_STEP_COUNT_CADENCE = new FitDataType();
    public static final FitDataType TYPE_PEDALING_RATE = new FitDataType();

    //desc heart data
    public static final FitDataType TYPE_HEART_RATE = new FitDataType();

    //desc location data
    public static final FitDataType TYPE_LOCATION = new FitDataType();

    //desc location photo data
    public static final FitDataType TYPE_LOCATION_PHOTO = new FitDataType();

    //desc user info
    public static final FitDataType TYPE_USERINFO = new FitDataType();

    static{
        //desc activity data
        TYPE_ACTIVITY.setName("com.lenovo.activity");
        // Reading a FitField constant triggers FitField's class initialization first, so the
        // shared field objects already exist when they are added.
        TYPE_ACTIVITY.addFitField(FitField.FIELD_ACTIVITY);

        // Sleep reuses the single activity field of TYPE_ACTIVITY, so the two types differ only by
        // name.
        TYPE_ACTIVITY_SLEEP.setName("com.lenovo.activity.sleep");
        TYPE_ACTIVITY_SLEEP.addFitField(FitField.FIELD_ACTIVITY);

        //desc walking step data
        TYPE_WALKING.setName("com.lenovo.walking");
        // Walking and running get the same six fields in the same order, so their field lists
        // match position by position.
        TYPE_WALKING.addFitField(FitField.FIELD_AVERAGE);
        TYPE_WALKING.addFitField(FitField.FIELD_MAX);
        TYPE_WALKING.addFitField(FitField.FIELD_MIN);
        TYPE_WALKING.addFitField(FitField.FIELD_CALORIE);
        TYPE_WALKING.addFitField(FitField.FIELD_DISTANCE);
        TYPE_WALKING.addFitField(FitField.FIELD_STEPS);

        //desc running step data
        TYPE_RUNNING.setName("com.lenovo.running");
        TYPE_RUNNING.addFitField(FitField.FIELD_AVERAGE);
        TYPE_RUNNING.addFitField(FitField.FIELD_MAX);
        TYPE_RUNNING.addFitField(FitField.FIELD_MIN);
        TYPE_RUNNING.addFitField(FitField.FIELD_CALORIE);
        TYPE_RUNNING.addFitField(FitField.FIELD_DISTANCE);
        TYPE_RUNNING.addFitField(FitField.FIELD_STEPS);

        //desc cycling step data
        TYPE_CYCLING.setName("com.lenovo.cycling");
        // Cycling puts FIELD_RPM in the last slot where walking and running have FIELD_STEPS.
        // Swimming below stops after distance, with five fields.
        TYPE_CYCLING.addFitField(FitField.FIELD_AVERAGE);
        TYPE_CYCLING.addFitField(FitField.FIELD_MAX);
        TYPE_CYCLING.addFitField(FitField.FIELD_MIN);
        TYPE_CYCLING.addFitField(FitField.FIELD_CALORIE);
        TYPE_CYCLING.addFitField(FitField.FIELD_DISTANCE);
        TYPE_CYCLING.addFitField(FitField.FIELD_RPM);

        //desc swimming step data
        TYPE_SWIMMING.setName("com.lenovo.swimming");
        TYPE_SWIMMING.addFitField(FitField.FIELD_AVERAGE);
        TYPE_SWIMMING.addFitField(FitField.FIELD_MAX);
        TYPE_SWIMMING.addFitField(FitField.FIELD_MIN);
        TYPE_SWIMMING.addFitField(FitField.FIELD_CALORIE);
        TYPE_SWIMMING.addFitField(FitField.FIELD_DISTANCE);

        //desc water data
        TYPE_WATER_CONSUMED.setName("com.lenovo.water.consumed");
        TYPE_WATER_CONSUMED.addFitField(FitField.FIELD_WATER_CONSUMED);

        //desc weight data
        TYPE_WEIGHT.setName("com.lenovo.weight");
        TYPE_WEIGHT.addFitField(FitField.FIELD_WEIGHT);

        //desc height data
        TYPE_HEIGHT.setName("com.lenovo.height");
        TYPE_HEIGHT.addFitField(FitField.FIELD_HEIGHT);

        //desc bmi data
        TYPE_BMI.setName("com.lenovo.bmi");
        // BMI carries three fields in this order: bmi first, then weight and height.
        TYPE_BMI.addFitField(FitField.FIELD_BMI);
        TYPE_BMI.addFitField(FitField.FIELD_WEIGHT);
        TYPE_BMI.addFitField(FitField.FIELD_HEIGHT);

        //desc calorie data
        TYPE_CALORIE_IN.setName("com.lenovo.calorie.in");
        TYPE_CALORIE_IN.addFitField(FitField.FIELD_CALORIE);
        TYPE_CALORIE_BURNED.setName("com.lenovo.calorie.burned");
        TYPE_CALORIE_BURNED.addFitField(FitField.FIELD_CALORIE);

        //desc blood pressure data
        TYPE_BLOOD_PRESSURE.setName("com.lenovo.blood_pressure");
        TYPE_BLOOD_PRESSURE.addFitField(FitField.FIELD_HIGH_BLOOD_PRESSURE);
        TYPE_BLOOD_PRESSURE.addFitField(FitField.FIELD_LOW_BLOOD_PRESSURE);

        // Step delta and step cadence both hold only FIELD_STEPS, so their field lists are
        // identical and only the name separates them.
        TYPE_STEP_COUNT_DELTA.setName("com.lenovo.step_count.delta");
        TYPE_STEP_COUNT_DELTA.addFitField(FitField.FIELD_STEPS);

        TYPE_STEP_COUNT_CADENCE.setName("com.lenovo.step_count.cadence");
        TYPE_STEP_COUNT_CADENCE.addFitField(FitField.FIELD_STEPS);

        TYPE_PEDALING_RATE.setName("com.lenovo.pedaling_rate");
        TYPE_PEDALING_RATE.addFitField(FitField.FIELD_RPM);

        //desc heart data
        TYPE_HEART_RATE.setName("com.lenovo.heart_rate");
        // Heart rate pairs the float-format bpm field with the string-format activity field.
        TYPE_HEART_RATE.addFitField(FitField.FIELD_BPM);
        TYPE_HEART_RATE.addFitField(FitField.FIELD_ACTIVITY);


        //desc location data
        TYPE_LOCATION.setName("com.lenovo.location");
        // Location mixes formats across its six fields: latitude, longitude and altitude are
        // FORMAT_DOUBLE, while accuracy, average and bearing are FORMAT_FLOAT.
        TYPE_LOCATION.addFitField(FitField.FIELD_LATITUDE);
        TYPE_LOCATION.addFitField(FitField.FIELD_LONGITUDE);
        TYPE_LOCATION.addFitField(FitField.FIELD_ACCURACY);
        TYPE_LOCATION.addFitField(FitField.FIELD_ALTITUDE);
        TYPE_LOCATION.addFitField(FitField.FIELD_AVERAGE);
        TYPE_LOCATION.addFitField(FitField.FIELD_BEARING);

        //desc location photo data
        TYPE_LOCATION_PHOTO.setName("com.lenovo.location_photo");
        TYPE_LOCATION_PHOTO.addFitField(FitField.FIELD_LATITUDE);
        TYPE_LOCATION_PHOTO.addFitField(FitField.FIELD_LONGITUDE);
        TYPE_LOCATION_PHOTO.addFitField(FitField.FIELD_ALTITUDE);
        TYPE_LOCATION_PHOTO.addFitField(FitField.FIELD_IMG_URL);
        TYPE_LOCATION_PHOTO.addFitField(FitField.FIELD_THUMB_URL);

        //desc other user info
        TYPE_USERINFO.setName("com.lenovo.userinfo");
        // User info has nine fields. Openid, usertype, nickname, sign and other are strings; age
        // and gender are INT32; height and weight are float.
        TYPE_USERINFO.addFitField(FitField.FIELD_OPEN_ID);
        TYPE_USERINFO.addFitField(FitField.FIELD_USER_TYPE);
        TYPE_USERINFO.addFitField(FitField.FIELD_AGE);
        TYPE_USERINFO.addFitField(FitField.FIELD_HEIGHT);
        TYPE_USERINFO.addFitField(FitField.FIELD_WEIGHT);
        TYPE_USERINFO.addFitField(FitField.FIELD_GENDER);
        TYPE_USERINFO.addFitField(FitField.FIELD_NICK_NAME);
        TYPE_USERINFO.addFitField(FitField.FIELD_SIGN);
        TYPE_USERINFO.addFitField(FitField.FIELD_OTHER);
    }

    /**
     * Stays null until setName runs. Every constant above gets a name in the static block, but an
     * instance made with new starts unnamed.
     */
    private String name;
    /**
     * Each instance starts with its own empty list. addFitField appends without checking for
     * duplicates, so adding the same FitField twice lists it twice.
     */
    private ArrayList<FitField> fitFields = new ArrayList<FitField>();

    public void addFitField(FitField fitField) {
        fitFields.add(fitField);
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this type, including
     * the shared constants.
     */
    public ArrayList<FitField> getFitFields() {
        return fitFields;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces the whole list reference, so later addFitField calls append to the caller's list.
     * Passing null makes the next addFitField throw NullPointerException.
     */
    public void setFitFields(ArrayList<FitField> fitFields) {
        this.fitFields = fitFields;
    }

    public void setName(String name) {
        this.name = name;
    }

}
