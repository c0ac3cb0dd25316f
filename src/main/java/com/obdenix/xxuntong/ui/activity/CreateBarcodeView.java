/*
 * Shows the current baby's barcode as a QR code image under the title 手表二维码; the imgRight button
 * closes the screen.
 */
package com.obdenix.xxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.obdenix.xxuntong.BaseFragmentActivity;
import com.obdenix.xxuntong.R;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

public class CreateBarcodeView extends BaseFragmentActivity implements
		OnClickListener {
	ImageView barcodeImage;

	/**
	 * If encoding throws WriterException, the error is only logged and the image stays empty.
	 */
	private void showBarcode() {
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("手表二维码");
		barcodeImage = (ImageView) findViewById(R.id.img_barcode);
		try {
			barcodeImage.setImageBitmap(Utils
					.createQrCode(AppState.currentBaby.barcode));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRequestSuccess(int action, String json) {

	}

	@Override
	protected void onRequestError(int method, int errorCode) {
	}

	@Override
	protected void onRequestFailed(String json) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRight:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_barcode_view);
		// Called after setContentView, because it looks up the title and image views.
		showBarcode();
	}
}
