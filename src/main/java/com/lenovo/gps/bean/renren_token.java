package com.lenovo.gps.bean;

/**
 * The token part of RenRenTokenJson; no field of it is read.
 */
public class renren_token {
}
