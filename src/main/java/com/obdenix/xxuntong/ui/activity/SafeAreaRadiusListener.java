/*
 * Turns seek bar movement into a safe-area radius on an AddSafeAreaView and redraws the area each
 * time.
 */
package com.obdenix.xxuntong.ui.activity;

import android.widget.SeekBar;

class SafeAreaRadiusListener implements SeekBar.OnSeekBarChangeListener{
    
	final AddSafeAreaView areaView;
	
	SafeAreaRadiusListener(AddSafeAreaView areaView){
		
		this.areaView = areaView;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
   
		// Progress 0 gives 300 and each step adds 50, so progress 4 gives 500. The fromUser flag
		// is ignored, so changes set from code also redraw.
		areaView.radius = progress * 50 + 300;
		areaView.drawSafeArea();
	}
 
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
 
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
