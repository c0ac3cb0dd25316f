package com.obdenix.xxuntong.widget;

/**
 * 枚举 刷新、加载的状态
 * 
 */
enum LoadViewState {
	RE_LV_OVER, // 刷新结束
	LV_NORMAL, // 初始
	LV_LOADING, // 正在刷新
	LV_OVER
// 没有数据线
}
