package com.obdenix.xxuntong.widget;

/**
 * 枚举 下拉刷新的状态
 * 
 */
enum PullRefreshState {
    LV_NORMAL, // 正常
    LV_PULL_REFRESH, // 下拉
    LV_RELEASE_REFRESH, // 释放
    LV_LOADING// 正在刷新
}
