/*
 * Reminder settings for one user: four switches, all off by default, plus weekday, start and end
 * time strings that stay null until set.
 */
package com.obdenix.xxuntong.model;

public class ReminderSettings {

    /**
     * 用户ID
     */
    public String uid;

    /**
     * 自定义提醒
     **/
    public boolean enabled = false;
    /**
     * 提示音
     **/
    public boolean sound = false;

    /**
     * 震动
     **/
    public boolean vibration = false;

    /**
     * 夜间自动屏蔽
     * **/
    public boolean night = false;

    /**
     * 星期
     */
    public String weekDays;
    /**
     * 开始时间
     **/
    public String startTime;
    /**
     * 结束时间
     **/
    public String endTime;
}
