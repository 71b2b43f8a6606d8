package com.dalvevia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevia.app.dialog.BottomDialog;
import com.dalvevia.app.dialog.TipDialog;
import com.dalvevia.app.view.SelectPhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of screens that let the user give a photo to a SelectPhotoView: a bottom dialog offers the
 * album or the camera, the picture that comes back is kept as a local file and shown scaled down
 * in the view, and a long press asks whether to delete it (onDeleteSureDialog).
 */
public abstract class BaseTakePhotoActivity extends AbstractAsyncActivity implements BottomDialog.ChoosePhotoListener {

	private static final int REQUEST_ALBUM = 1001;
	private static final int REQUEST_CAMERA = 1002;

	/**
	 * The shown picture is decoded scaled down towards this size on its longer side, so a large
	 * camera picture does not fill the memory.
	 */
	private static final int SHOWN_SIZE = 800;

	private BottomDialog bottomDialog;
	private TipDialog tipDialog;

	/**
	 * Id of the view the picture is chosen for; the dialogs carry it as their tag.
	 */
	private int photoViewId;

	/**
	 * The file the camera writes the picture to.
	 */
	private File cameraFile;

	/**
	 * Offers album or camera for the picture of the given view.
	 */
	protected void showBottomDialog(View v) {
		// The view id becomes the dialog's tag and comes back in onSelectPhoto or onTakingPhoto.
		bottomDialog = new BottomDialog.Builder(this).setListener(this).create(v.getId());
		bottomDialog.show();
		// The window sits at the bottom, full width, as tall as its content.
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Asks whether to delete the picture of the given view; OK calls onDeleteSureDialog(v).
	 */
	protected void showDeletePhotoDialog(final View v) {
		tipDialog = new TipDialog.Builder(this).setTitle("提示").setMessage("确定删除这张照片吗？")
				.setOkListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						tipDialog.dismiss();
						onDeleteSureDialog(v);
					}
				}).create(v.getId());
		tipDialog.show();
	}

	/**
	 * Called when the user confirmed deleting the picture of v.
	 */
	protected void onDeleteSureDialog(View v) {
	}

	@Override
	public void onSelectPhoto(int tag) {
		bottomDialog.dismiss();
		// Kept in a field because the picture arrives later, in onActivityResult.
		photoViewId = tag;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	public void onTakingPhoto(int tag) {
		bottomDialog.dismiss();
		photoViewId = tag;
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdirs returns false when the directory already exists; that result is not needed.
		dir.mkdirs();
		// The time in the name gives each shot its own file, so an earlier picture is not
		// overwritten.
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes to cameraFile and may return no data. The camera
		// branch therefore reads cameraFile, not the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or shot leaves the view as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path;
		if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			path = copyToFile(data.getData());
		} else if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			path = cameraFile.getAbsolutePath();
		} else {
			return;
		}

		Bitmap bitmap = path == null ? null : decodeScaled(path);
		if (bitmap == null) {
			showToast("无法读取该照片，请重新选择");
			return;
		}
		// Looked up by id at result time; only a SelectPhotoView takes the picture.
		View v = findViewById(photoViewId);
		if (v instanceof SelectPhotoView) {
			((SelectPhotoView) v).setRoundedImage(bitmap, path);
		}
	}

	/**
	 * Copies a picked picture into a file of the app, since the upload needs a file path; null if
	 * it cannot be read.
	 */
	private String copyToFile(Uri uri) {
		// The cache dir belongs to the app. The time in the name keeps copies apart.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// A content provider may hand back no stream.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				// Closed in finally, so both streams close after a failed read too.
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * Decodes the picture, halving it until its longer side is below twice SHOWN_SIZE; null if
	 * the file is no picture.
	 */
	private Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		int sampleSize = 1;
		// A 4000x3000 picture: 4000 and 2000 are at least 1600, 1000 is not, so sampleSize is 4
		// and the decode is 1000x750. A file that is no picture leaves the size at -1, so the loop
		// stops at 1.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize >= SHOWN_SIZE * 2) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return decodeFile(path, options);
	}

	/**
	 * BitmapFactory.decodeStream over a stream of our own, closed here.
	 */
	private Bitmap decodeFile(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
