/*
 * Opens the camera while resumed, shows its preview on the SurfaceView and runs ZXing on each
 * preview frame until one decodes. The preview starts only when both the camera field and
 * hasSurface are set, so onResume and surfaceCreated each check for the other. Every exit goes
 * through finishWith, whether from a decode, a camera error or the cancel button.
 */
package com.dalrizo.enjoyextreme.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.dalrizo.enjoyextreme.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描条形码或二维码: 成功返回RESULT_OK, 相机无法打开或取消返回2, 附加"barcode"
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	/**
	 * Returned when no code was read; the extra then holds the reason text instead of a barcode.
	 */
	public static final int RESULT_SCAN_FAILED = 2;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera is busy or fails, and returns
			// null without a back-facing camera; both cases end up in the null check.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			finishWith(RESULT_SCAN_FAILED, "相机无法打开");
			return;
		}
		camera.setPreviewCallback(this);
		// If the surface does not exist yet, surfaceCreated starts the preview later.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before release so no frame reaches a released camera;
			// nulling the field keeps surfaceCreated from using it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			finishWith(RESULT_SCAN_FAILED, e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame, uncropped and not mirrored, is the luminance source; only its leading Y
		// plane is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			finishWith(RESULT_OK, result.getText());
		} catch (ReaderException e) {
			// 本帧没有可识别的码, 继续扫描
		} finally {
			// Reset after each attempt so no decoding state carries into the next frame.
			reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		finishWith(RESULT_SCAN_FAILED, "取消扫描");
	}

	private void finishWith(int resultCode, String barcode) {
		Intent intent = new Intent();
		intent.putExtra("barcode", barcode);
		setResult(resultCode, intent);
		finish();
	}
}
