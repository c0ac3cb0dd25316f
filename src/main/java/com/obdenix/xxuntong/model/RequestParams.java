package com.obdenix.xxuntong.model;

/**
 * sendTime and replyTime start as empty strings, not null.
 */
public class RequestParams {

    public String message;
    public String direction;
    public String sendTime = "";
    public String replyTime = "";
}
