/*
 * Login fields that SoapClient.login sends; deviceType defaults to ANDROID.
 */
package com.obdenix.xxuntong.model;

/**
 * deviceType 设备类型
 */
public class LoginRequest {

    public String mobile;
    public String password;
    public String clientId;
    public String deviceType = "ANDROID";
}
