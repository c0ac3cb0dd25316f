/*
 * Binder that hands bound clients the XXTService instance it wraps.
 */
package com.obdenix.xxuntong.service;

import android.os.Binder;

public class LocalBinder extends Binder{
	final XXTService service;
	
	public LocalBinder(XXTService service){
		this.service=service;
	}
}
