/*
 * Carries access and refresh tokens with their scope, type and expire_in, all as strings.
 */
package com.lenovo.gps.bean;

public class AuthorizationJSON {
    public String access_token;
    public String refresh_token;
    public String scope;
    public String token_type;
    public String expire_in;
}
