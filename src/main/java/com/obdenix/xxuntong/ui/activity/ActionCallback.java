package com.obdenix.xxuntong.ui.activity;

/**
 * The current page's actions for the main screen's title-bar buttons.
 */
public abstract interface ActionCallback
{
	public abstract void onUserHeadClick();
	
	public abstract void onOtherFunctionClick();
}
