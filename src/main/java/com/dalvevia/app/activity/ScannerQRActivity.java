/*
 * Shows the camera preview and decodes each preview frame as a QR code until one reads. onResume
 * opens the camera and registers this activity for frames, and the surface callbacks report
 * whether the drawing surface exists. The preview starts in whichever of onResume or
 * surfaceCreated runs second, because both paths go through startPreview and the hasSurface flag.
 * The first frame that decodes closes the camera and finishes with RESULT_OK. onPause always
 * releases the camera, so each resume opens it again.
 */
package com.dalvevia.app.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.dalvevia.app.R;
import com.dalvevia.app.views.qrview.view.ScannerQRView;
import com.dalvevia.app.views.qrview.view.ScannerQRViewResultPointCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码: 解码相机的预览帧, 解出文字后以 RESULT_OK 返回, 文字放在 extra "result" 中
 */
public class ScannerQRActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume starts the preview only
	 * while this is true, otherwise surfaceCreated starts it later.
	 */
	private boolean hasSurface = false;
	/**
	 * Read from the camera in onResume and used by onPreviewFrame as the frame size, so they must
	 * match the frames the camera delivers.
	 */
	private int previewWidth;
	private int previewHeight;
	private ScannerQRView scannerQRView;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * Passed to every decode call, so the result-point callback put in onCreate stays active for
	 * each frame.
	 */
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scannerqr);
		setCustomerTitle(getString(R.string.scanner_qr_text), true);

		scannerQRView = $(R.id.viewfinder_view);
		SurfaceView surfaceView = $(R.id.preview_view);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// 解码时找到的定位点交给取景框画出来
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ScannerQRViewResultPointCallback(scannerQRView));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException if the camera can't be opened and returns null
			// if there is no back-facing camera; both cases end the screen below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		scannerQRView.setFrameSize(previewWidth, previewHeight);
		// 界面固定竖屏, 预览画面转 90 度; 二维码不分方向, 帧数据按原样解码
		camera.setDisplayOrientation(90);
		// From here each preview frame reaches onPreviewFrame, but only after startPreview has
		// run.
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause, so the next onResume can open it again.
		closeCamera();
		super.onPause();
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping so that no more frames reach onPreviewFrame
			// for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Null marks the camera as closed; startPreview and closeCamera check it, so later
			// calls do nothing.
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		// 预览帧是 YUV 格式, 前 width*height 个字节就是亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
				0, 0, previewWidth, previewHeight, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result;
		try {
			result = reader.decode(bitmap, hints);
		} catch (ReaderException e) {
			// 这一帧里没有可读的二维码, 等下一帧
			return;
		} finally {
			// Runs whether decode succeeded or threw, so each frame starts from a fresh reader.
			reader.reset();
		}
		// The camera is closed before finishing so that later frames can't decode again and set a
		// second result.
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

}
