/*
 * Declares two callbacks without arguments: onLoadMore and onRefresh.
 */
package com.obdenix.xxuntong.widget;

public interface RefreshListener {

	/**
	 * 加载更多数据
	 */
	void onLoadMore();

	/**
	 * 刷新数据
	 */
	void onRefresh();
}
