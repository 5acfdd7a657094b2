/*
 * One avatar entry: its URL, a loading flag that starts true, and whether it displays as an image
 * or a button.
 */
package com.lenovo.gps.bean;

import java.io.Serializable;

public class AvatarObject implements Serializable
{
    public enum AvatarShowType
    {
        Image,
        Button
    }

    public String avatarUrl;
    public boolean isLoading = true;
    public AvatarShowType avatarShowType;
}
