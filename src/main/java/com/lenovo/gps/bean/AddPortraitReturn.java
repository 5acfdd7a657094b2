/*
 * Carries two portrait strings, portrait_l and portrait_x, as public fields.
 */
package com.lenovo.gps.bean;

/**
 * 用户上传头像到服务器成功后，服务器返回的头像的URL地址实体
 * 
 */
public class AddPortraitReturn {

    public String portrait_l;
    public String portrait_x;
}
