package com.obdenix.xxuntong.ui.activity;

/**
 * Callback pair for a prompt that the user either confirms or cancels.
 */
public abstract interface ActionCallback
{
	public abstract void onCancel();
	
	public abstract void onConfirm();
}
