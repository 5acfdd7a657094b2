/*
 * Holds one user profile: a database key, four text fields and four numbers. UserInfoDao maps it
 * to the UserInfo table in the order of the full constructor's parameters. The text fields are
 * nullable, while gender, age, height and weight are primitives. An unset number is therefore 0
 * and is stored as 0, which matches the table's NOT NULL columns.
 */
package com.lenovo.gps.greendao;

/**
 * The signed-in user as the account server returns it (parsed from its JSON by property name).
 */
public class UserInfo {

    /**
     * Boxed so it can be null before insert; UserInfoDao sets it from the new row id.
     */
    private Long id;
    private String userId;
    private String loginType;
    private String nickName;
    private String avatarLargeUrl;
    private int gender;
    private int age;
    private int height;
    /**
     * Stored in a REAL column through bindDouble and read back with getFloat, so it keeps float
     * precision.
     */
    private float weight;

    public UserInfo() {
    }

    /**
     * Argument order follows UserInfoDao.Properties, positions 0 to 8.
     */
    public UserInfo(Long id, String userId, String loginType, String nickName, String avatarLargeUrl, int gender, int age, int height, float weight) {
        this.id = id;
        this.userId = userId;
        this.loginType = loginType;
        this.nickName = nickName;
        this.avatarLargeUrl = avatarLargeUrl;
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarLargeUrl() {
        return avatarLargeUrl;
    }

    public void setAvatarLargeUrl(String avatarLargeUrl) {
        this.avatarLargeUrl = avatarLargeUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

}
