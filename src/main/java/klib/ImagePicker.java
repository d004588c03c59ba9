/*
 * Lets native code take a photo with the camera or pick one or more gallery images, and returns
 * them as JPEG bytes through native callbacks. openImagePicker registers one shared listener on
 * first use and starts the chosen activity. onActivityResult then matches the request code and
 * turns each URI into a reoriented, downscaled JPEG through handleImageWithUri and ensureImage.
 * The bytes go to ImagePickerResult, or as a length-prefixed buffer to ImagePickerMultipleResult.
 * The camera path is held in a static field between the two calls, so only one capture can be
 * pending at a time.
 */
package klib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.norvanex.lib.NorvanexEngine;

public class ImagePicker implements PreferenceManager.OnActivityResultListener {
	/**
	 * Any mode other than MODE_CAMERA or MODE_MULTIPLE_IMAGE opens the single-image chooser.
	 */
	private static final int MODE_CAMERA = 0;
	private static final int MODE_SINGLE_IMAGE = 1;
	private static final int MODE_MULTIPLE_IMAGE = 2;
	
    private static final int RC_CAMERA = 2001;
    private static final int RC_PICK_IMAGE = 2002;
    private static final int RC_PICK_MULTI_IMAGE = 2003;
    /**
     * Written by openImagePicker before the camera starts and read back in onActivityResult; a
     * second camera request overwrites it.
     */
    private static String m_strPictureFile = "";
    private static boolean initialized = false;
    
	public static void openImagePicker(String provider, int mode) {
		if (!initialized) {
			initialized = true;
			// Only the first call registers a listener; later calls reuse that instance, so
			// repeated calls add no further listeners.
			NorvanexEngine.addOnActivityResultListener(new ImagePicker());
		}
		
		AppCompatActivity activity = NorvanexEngine.getActivity();
		if (mode == MODE_CAMERA) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				File file = null;
				try {
					file = File.createTempFile("IMG_" + String.valueOf(System.currentTimeMillis()), ".jpg",
							activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
					m_strPictureFile = file.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (file != null) {
					// The camera app writes the full photo into this file through the FileProvider
					// authority passed as provider. If the temp file could not be created, no
					// activity starts and no result callback follows.
					Uri imageUri = FileProvider.getUriForFile(activity, provider, file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					activity.startActivityForResult(intent, RC_CAMERA);
				}
			}
		} else {
			Intent intent = new Intent();
			intent.setType("image/*");
			if (mode == MODE_MULTIPLE_IMAGE)
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(Intent.createChooser(intent, (mode == MODE_MULTIPLE_IMAGE)? "Select Pictures": "Select Picture"), 
					(mode == MODE_MULTIPLE_IMAGE)? RC_PICK_MULTI_IMAGE: RC_PICK_IMAGE);
		}
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RC_CAMERA: {
				if (resultCode == Activity.RESULT_OK) {
					byte[] bytes = handleImageWithUri(Uri.fromFile(new File(m_strPictureFile)));
					// The temp file is deleted right after reading, whether or not decoding
					// worked.
					new File(m_strPictureFile).delete();
					if (bytes != null) {
						ImagePickerResult(bytes);
						return true;
					}
				}
				// A cancel, an empty capture and a decode failure all report null, so each camera
				// result produces exactly one callback.
				ImagePickerResult(null);
				return true;
			}
			
			case RC_PICK_IMAGE: {
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						byte[] bytes = handleImageWithUri(uri);
						if (bytes != null) {
							ImagePickerResult(bytes);
							return true;
						}
					}
				}
				ImagePickerResult(null);
				return true;
			}
					
			case RC_PICK_MULTI_IMAGE: {
				if (resultCode == Activity.RESULT_OK && data != null) {
					List<Uri> uris = new ArrayList<Uri>();
					// A single selection can arrive as data.getData(), while several arrive only
					// in ClipData, so both are checked.
					Uri uri = data.getData();
					if (uri != null) {
						 uris.add(uri);
					} else {
					    ClipData clipData = data.getClipData();
					    if (clipData != null) {
					        int clipItemCount = clipData.getItemCount();
					        for (int i = 0; i < clipItemCount; i++) {
							    ClipData.Item clipItem = clipData.getItemAt(i);
							    uri = clipItem.getUri();
							    uris.add(uri);
					        }
					    }
					}
					
					// Layout: image count, then for each image its byte length followed by the JPEG bytes (little-endian ints)
					try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
						// Two images of 1000 and 2000 bytes give 4 + 4 + 1000 + 4 + 2000 = 3012
						// bytes. The count is written before any decoding, so it assumes every URI
						// succeeds.
						outputStream.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(uris.size()).array());
						int imageCount = 0;
						for (Uri u: uris) {
							byte[] bytes = handleImageWithUri(u);
							if (bytes != null) {
								outputStream.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bytes.length).array());
								outputStream.write(bytes);
								imageCount++;
							}
						}
						
						// If any image failed, the count in the header would be wrong, so the
						// buffer is discarded and null is reported through the single-image
						// callback instead.
						if (imageCount == uris.size()) {
							ImagePickerMultipleResult(outputStream.toByteArray());
							return true;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				ImagePickerResult(null);
				return true;
			}
		}
		
		// Returning false leaves request codes this class does not own to other handlers.
		return false;
	}
	
	public native void ImagePickerResult(byte[] data);
	public native void ImagePickerMultipleResult(byte[] data);

	/**
	 * Opens the URI twice because ExifInterface consumes the first stream to read the orientation
	 * tag, and BitmapFactory needs a fresh stream from the start. Any failure returns null,
	 * including an undecodable image, because a null bitmap makes ensureImage throw.
	 */
	private byte[] handleImageWithUri(Uri uri) {
		InputStream inputStream = null;
		InputStream inputStream2 = null;
		
		try ( ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
			inputStream = NorvanexEngine.getActivity().getContentResolver().openInputStream(uri);
			inputStream2 = NorvanexEngine.getActivity().getContentResolver().openInputStream(uri);
			ExifInterface exif = new ExifInterface(inputStream);
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream2);
			Bitmap resizedBitmap = ensureImage(bitmap, rotation);
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
			byte[] pixelData = outputStream.toByteArray();
			resizedBitmap.recycle();
			return pixelData;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream2 != null)
					inputStream2.close();
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Fits the image within 2048 by 2048 while keeping its aspect ratio, and applies the EXIF
	 * orientation. A 4096 x 3072 image gives scales 0.5 and 0.667, so s = 0.5 and the output is
	 * 2048 x 1536. A 1000 x 800 image gives s above 1, which is clamped to 1, so small images are
	 * never enlarged.
	 */
	private Bitmap ensureImage(Bitmap bitmap, int rotation) {
		float max_width = 2048;
		float max_height = 2048;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale_width = max_width / width;
		float scale_height = max_height/ height;
		float s = Math.min(scale_width, scale_height);
		if (s > 1) 
			s = 1;
	
		Matrix m = new Matrix();
		// The flip cases combine a rotation with a negative x scale. createBitmap fits the mapped
		// bounds into the new bitmap, so a negative scale mirrors the image rather than moving it
		// off the canvas.
		switch (rotation) {
		case ExifInterface.ORIENTATION_NORMAL:
			m.postScale (s, s);
			break;
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			m.postScale (-s, s);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			m.postRotate(180);
			m.postScale(s, s);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			m.postRotate(180);
			m.postScale(-s, s);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			m.postRotate(90);
			m.postScale(-s, s);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			m.postRotate(90);
			m.postScale(s, s);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			m.postRotate(270);
			m.postScale(-s, s);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			m.postRotate(270);
			m.postScale(s, s);
			break;
		default:
			m.postScale (s, s);
			break;
		}
	
		// A copy is made only when scaling down or when any orientation tag is present; an
		// untagged image within the limit is returned as is.
		if ((s < 1) || (rotation != ExifInterface.ORIENTATION_UNDEFINED)) {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
		} else {
			return bitmap;
		}
	}
}
