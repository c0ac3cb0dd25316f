package com.obdenix.xxuntong.model;

/**
 * uuid and deviceToken start as empty strings, not null.
 */
public class RequestParams {

    public String mobile;
    public String password;
    public String uuid = "";
    public String deviceToken = "";
}
