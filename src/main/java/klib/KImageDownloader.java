/*
 * Fetches an image from a URL, either blocking the caller on a worker thread or asynchronously
 * with a delegate callback. The blocking download first tries to decode the bytes as a Movie. If
 * that works, it draws the Movie onto a new ARGB bitmap sized from the decoded bounds; otherwise
 * it decodes a plain bitmap. One options object is shared by every download on an instance and
 * guarded by its own lock.
 */
package klib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class KImageDownloader { 	
	/**
	 * Used only with inJustDecodeBounds to read sizes. Locked because setting the flags and
	 * reading the sizes must not interleave across threads that use this instance.
	 */
	private BitmapFactory.Options m_BmpOpt = new BitmapFactory.Options();
	
	
	// Downloads the image on a worker thread and blocks until it has finished.
	public Bitmap download(String url) {
		try  {

        	// A one-element array lets the worker thread hand its result back to the enclosing
        	// method.
        	final Bitmap[] bitmap = new Bitmap[1];
    		Thread t = new Thread(new Runnable() {
    			public void run() {
						try {
							URL       imgURL  = new URL(url);
			                URLConnection conn = imgURL.openConnection();
			                conn.connect();

		                    ByteArrayOutputStream output = new ByteArrayOutputStream();

		                    InputStream is  = null;

		                    try {
		                        is = conn.getInputStream();

		                        byte[] buffer = new byte[4096];
		                        int read;
		                        while ((read = is.read(buffer)) > 0) {
		                            output.write(buffer, 0, read);
		                        }
		                    } catch (IOException e) {
		                        e.printStackTrace();
		                        // A body cut short is not decoded: the result stays null.
		                        return;
		                    } finally {
		                        if (is != null) is.close();
		                    }

		                    byte[] arData = output.toByteArray();
		    	            // Movie decoding yields null for data it cannot read, which selects
		    	            // the plain BitmapFactory path below.
		    	            Movie movie = Movie.decodeByteArray(arData, 0, arData.length);

		    	            if(movie != null) {					
		    					synchronized (m_BmpOpt) {
		    					m_BmpOpt.inScaled = false;
		    					m_BmpOpt.inJustDecodeBounds = true;
		    	                // With inJustDecodeBounds set, no pixels are allocated; only
		    	                // outWidth and outHeight are filled, and they size the target
		    	                // bitmap.
		    	                BitmapFactory.decodeByteArray(arData, 0, arData.length, m_BmpOpt);
		    	                bitmap[0] = Bitmap.createBitmap(m_BmpOpt.outWidth, m_BmpOpt.outHeight, Bitmap.Config.ARGB_8888);    	            
		    					}
		    	                Canvas canvas = new Canvas(bitmap[0]);
		    	                // Draws the movie's current frame at the canvas's top-left corner.
		    	                movie.draw(canvas, 0, 0);
		    	            } else {
		    	                bitmap[0] = BitmapFactory.decodeByteArray(arData, 0, arData.length);
		    	            }
						} catch (Exception e) {
							e.printStackTrace();
						}
    			}
    		}, "IconDownloader");
    			
				// As a daemon thread, the worker does not keep the VM running at exit.
				t.setDaemon(true);
				t.start();
				
				try {
					// join makes the worker's write to bitmap[0] visible here. If the wait is
					// interrupted, the flag is restored and whatever the array holds, possibly
					// null, is returned.
					t.join();
				} catch(Exception e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
	        return bitmap[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface Delegate {
		static public class Data {
			public Object obj1;
			public Object obj2;
			public int int1;
			public int int2;
			public String str1;
			public String str2;
			public long long1;
			public long long2;
			public double double1;
			public double double2;
		}
		
		void onDownloadComplete(Delegate.Data data, Bitmap bitmap);
		void onDownloadError(Delegate.Data data, Exception e);
	}

	/**
	 * Returns at once. Both callbacks run on the new thread, not the caller's, and data is passed
	 * back unchanged so the delegate can tell requests apart. A body that BitmapFactory cannot
	 * decode reaches onDownloadComplete as a null bitmap rather than as an error.
	 */
	public void downloadAsync(final String url, final Delegate delegate, final Delegate.Data data) {
		Thread t = new Thread(new Runnable() {
			public void run() {			
	    		Bitmap bitmap = null;
				try {
						URL imageUrl = new URL(url);
		                URLConnection conn = imageUrl.openConnection();

		                conn.connect();
		                
		                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 256*1024);   		                
		                bitmap = BitmapFactory.decodeStream(bis);
						bis.close();
		                
		    			if(delegate != null) {
		    				delegate.onDownloadComplete(data, bitmap);
		    			}
				} catch (Exception e) {
					if(delegate != null) {
						delegate.onDownloadError(data, e);
					}
				}
        		return;
			}
		}, "KImageDownloaderAsyncTask");
		t.setDaemon(true);
		t.start();
	}

}
