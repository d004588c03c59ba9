/*
 * Lets native code record a video with the system camera app into a temp MP4 under the app's
 * movies directory, with optional duration, size and quality limits. The first call registers one
 * result listener. The file path is held in a static field until onActivityResult passes it to
 * videoRecorderResult, or passes an empty string when the result is not OK.
 */
package klib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import org.norvanex.lib.NorvanexEngine;

public class VideoRecorder implements PreferenceManager.OnActivityResultListener {
    private static final int RC_VIDEO = 3001;
    private static String m_strVideoFile = "";
    private static boolean initialized = false;
    
	public static void openCamera(String provider, int durationLimit, long sizeLimit, int quality) {
		if (!initialized) {
			initialized = true;
			NorvanexEngine.addOnActivityResultListener(new VideoRecorder());
		}
		
		AppCompatActivity activity = NorvanexEngine.getActivity();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			File file = null;
			try {
				file = File.createTempFile("REC_" + String.valueOf(System.currentTimeMillis()), ".mp4",
						activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES));
				m_strVideoFile = file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (file != null) {
				Uri videoUri = FileProvider.getUriForFile(activity, provider, file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
				// Non-positive limits leave the camera app's defaults in place; the duration is in
				// seconds and the size in bytes.
				if (durationLimit > 0)
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
				if (sizeLimit > 0)
					intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
				// Quality 0 requests low quality; every other value maps to 1, high quality.
				if (quality == 0)
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				else
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				activity.startActivityForResult(intent, RC_VIDEO);
			}
		}
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RC_VIDEO: {
				String fname = "";
				// Only a successful result reports the path; anything else sends an empty string,
				// so each result for this request yields exactly one callback.
				if (resultCode == Activity.RESULT_OK)
					fname = m_strVideoFile;
				videoRecorderResult(fname);
				return true;
			}
		}
		
		return false;
	}
	
	public native void videoRecorderResult(String fname);
}
