/*
 * Fragment that overrides BaseFragment's request-result and barcode hooks and the click listener
 * with empty bodies, so none of these events does anything.
 */
package com.obdenix.xxuntong.ui.fragment;

import android.view.View;

import com.obdenix.xxuntong.BaseFragment;

public class BlankFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onRequestResult(int methodId, String response) {
		
	}

	@Override
	protected void onBarcodeScanned(String barcode) {
		
	}

}
