/*
 * Gives native engine code a set of static Android services. It reads device facts (ids, screen
 * size, cutout, density, battery, network), stores values in the SharedPreferences file named
 * after the package, shows dialogs, toasts and snackbars on the UI thread, launches intents,
 * downloads files and schedules alarm notifications. Nearly every method gets its activity from
 * the engine's getActivity(), so callers need an activity to be current. Work that finishes later
 * reports back through the native callbacks nativeAppSetID, nativeAlertConfirmResult,
 * nativeDownloadFileComplete and nativeGenThumbResult. Lists passed in either direction are joined
 * with the '\1' character.
 */
package klib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import klib.other.CryptText;

import org.norvanex.lib.NorvanexEngine;

/**
 * Only static members; the one field is the verifier captured when the class is initialized, so
 * there is no per-instance state.
 */
public class PlatformFunc {

    /**
     * Captured once, when the class is first initialized, so any default verifier set later can be
     * put back to this one.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Sets the process-wide default used by HttpsURLConnection objects created after this call
     * back to the verifier captured at class load; connections that already exist keep the
     * verifier they were given.
     */
    public static void setHttpsAllowAll() {
        HttpsURLConnection.setDefaultHostnameVerifier(PLATFORM_HOSTNAME_VERIFIER);
    }

    public static boolean isDebug() {
        Context ctx = NorvanexEngine.getActivity();
        PackageManager pm = ctx.getPackageManager();
        // Starts as true, so a failed package lookup makes the method report a debuggable build.
        boolean debuggable = true;

        try {
            int flags = pm.getApplicationInfo(ctx.getPackageName(), 0).flags;

            // FLAG_DEBUGGABLE is set on the installed app's info when the package was built as
            // debuggable.
            debuggable = (0 != (flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return debuggable;
    }

    public static boolean isEmulator() {
        // Each group of build properties that looks like an emulator adds one point
        int score = 0;
        // Eight groups are checked in all, and each adds at most one point. For example, product
        // "vbox86p", manufacturer "Genymotion" and hardware "vbox86" give a score of 3, which is
        // enough for true.
        String product = Build.PRODUCT;

        if (product.contains("sdk") ||
                product.contains("Andy") ||
                product.contains("ttVM_Hdragon") ||
                product.contains("google_sdk") ||
                product.contains("Droid4X") ||
                product.contains("nox") ||
                product.contains("sdk_x86") ||
                product.contains("sdk_google") ||
                product.contains("vbox86p")) {

            score++;
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("unknown") ||
                manufacturer.equals("Genymotion") ||
                manufacturer.contains("Andy") ||
                manufacturer.contains("MIT") ||
                manufacturer.contains("nox") ||
                manufacturer.contains("TiantianVM")) {

            score++;
        }
        String brand = Build.BRAND;
        if (brand.equals("generic") ||
                brand.equals("generic_x86") ||
                brand.equals("TTVM") ||
                brand.contains("Andy")) {

            score++;
        }
        String device = Build.DEVICE;
        if (device.contains("generic") ||
                device.contains("generic_x86") ||
                device.contains("Andy") ||
                device.contains("ttVM_Hdragon") ||
                device.contains("Droid4X") ||
                device.contains("nox") ||
                device.contains("generic_x86_64") ||
                device.contains("vbox86p")) {

            score++;
        }
        String model = Build.MODEL;
        if (model.equals("sdk") ||
                model.equals("google_sdk") ||
                model.contains("Droid4X") ||
                model.contains("TiantianVM") ||
                model.contains("Andy") ||
                model.equals("Android SDK built for x86_64") ||
                model.equals("Android SDK built for x86")) {

            score++;
        }
        String hardware = Build.HARDWARE;
        if (hardware.equals("goldfish") ||
                hardware.equals("vbox86") ||
                hardware.contains("nox") ||
                hardware.contains("ttVM_x86")) {

            score++;
        }
        String fingerprint = Build.FINGERPRINT;
        if (fingerprint.contains("generic/sdk/generic") ||
                fingerprint.contains("generic_x86/sdk_x86/generic_x86") ||
                fingerprint.contains("Andy") ||
                fingerprint.contains("ttVM_Hdragon") ||
                fingerprint.contains("generic_x86_64") ||
                fingerprint.contains("generic/google_sdk/generic") ||
                fingerprint.contains("vbox86p") ||
                fingerprint.contains("generic/vbox86p/vbox86p")) {

            score++;
        }
        try {
            // Reads the renderer string of the GL context current on the calling thread; a null
            // string adds no point, and a thrown exception is printed and also adds none.
            String rendererName = GLES20.glGetString(GLES20.GL_RENDERER);
            if (rendererName != null) {
                if (rendererName.contains("Bluestacks") ||
                        rendererName.contains("Translator") ||
                        rendererName.contains("Emulator")) {

                    score++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        // Three or more groups must match, so a single odd property, such as an "unknown"
        // manufacturer, does not count as an emulator.
        return score >= 3;
    }

    /**
     * Receives the scope and id that getAppSetID looks up asynchronously.
     */
    public static native void nativeAppSetID(int scope, String id);

    public static String getBundleID() {
        Activity a = NorvanexEngine.getActivity();

        return a.getPackageName(); //com.xxx.xxx
    }

    public static String getDeviceID() {
        // Returns exactly the same value as getAndroidID.
        return getAndroidID();
    }

    public static String getAndroidID() {
        try {
            Activity a = NorvanexEngine.getActivity();
            String id = Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Any exception, including a null id whose toLowerCase throws, falls through to the
            // empty string below.
            return id.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return "";
    }

    public static String getGUID() {
        // A new random UUID on every call; nothing is stored, so repeated calls never return the
        // same value.
        return UUID.randomUUID().toString().toLowerCase();
    }

    /**
     * Returns before the id is known. The result arrives later through nativeAppSetID from the
     * success listener, which Play services runs on the main thread; a failed task has no listener
     * here, so no callback is made.
     */
    public static void getAppSetID() {
        try {
            Activity a = NorvanexEngine.getActivity();

            AppSetIdClient client = AppSet.getClient(a.getApplicationContext());
            Task<AppSetIdInfo> task = client.getAppSetIdInfo();
            task.addOnSuccessListener(appSetIdInfo -> {
                int scope = appSetIdInfo.getScope();
                String id = appSetIdInfo.getId();
                nativeAppSetID(scope, id);
            });
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public static int getScreenWidth() {
        Activity a = NorvanexEngine.getActivity();
        int width = 0;
        // From API 30 the width is the current window's bounds; before that it comes from the
        // default display's metrics. Both are in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = a.getWindowManager().getCurrentWindowMetrics();
            Rect r = metrics.getBounds();
            width = r.width();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            a.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    public static int getScreenHeight() {
        Activity a = NorvanexEngine.getActivity();
        int height = 0;
        // Uses the same two paths as getScreenWidth, so both dimensions always come from the same
        // source on a given API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = a.getWindowManager().getCurrentWindowMetrics();
            Rect r = metrics.getBounds();
            height = r.height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            a.getWindowManager().getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels;
        }
        return height;
    }

    /**
     * Returns insets in the order bottom, left, right, top, not the usual left, top, right, bottom
     * order, so callers must index them that way. Every value stays 0 below API 28, or when no
     * cutout applies.
     */
    public static int[] getCutout() {
        var win = NorvanexEngine.getActivity().getWindow();
        int[] cutout = new int[4];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = NorvanexEngine.getActivity().getWindowManager().getCurrentWindowMetrics();
            WindowInsets insets = metrics.getWindowInsets();

            // From API 30 the cutout insets are read while ignoring visibility, whatever the
            // window's layoutInDisplayCutoutMode is.
            var safeInsets = insets.getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout());
            cutout[0] = safeInsets.bottom;
            cutout[1] = safeInsets.left;
            cutout[2] = safeInsets.right;
            cutout[3] = safeInsets.top;
        } else {
            // The display cutout is available from API 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                var imode = win.getAttributes().layoutInDisplayCutoutMode;
                // On API 28 and 29 insets are reported only when the window draws into the
                // short-edge cutout area; in any other mode the array stays all zeros.
                if (imode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                    var decorView = win.getDecorView();
                    var insets = decorView.getRootWindowInsets();
                    var cutoutDisp = insets.getDisplayCutout();
                    // A cutout object with no bounding rectangles leaves the array at zero as
                    // well.
                    if (cutoutDisp != null && !cutoutDisp.getBoundingRects().isEmpty()) {
                        cutout[0] = cutoutDisp.getSafeInsetBottom();
                        cutout[1] = cutoutDisp.getSafeInsetLeft();
                        cutout[2] = cutoutDisp.getSafeInsetRight();
                        cutout[3] = cutoutDisp.getSafeInsetTop();
                    }
                }
            }
        }

        return cutout;
    }

    public static float getDensity() {
        AppCompatActivity a = NorvanexEngine.getActivity();
        float density = 1.0f;
        // From API 30 the density comes from the activity's own display; when the activity has no
        // display, it falls back to the resources' metrics. Older versions use the default
        // display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = a.getDisplay();
            if (display != null) {
                display.getRealMetrics(displayMetrics);
                density = displayMetrics.density;
            } else {
                density = a.getResources().getDisplayMetrics().density;
            }
            return density;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = a.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            return dm.density;
        }
    }

    public static String getOSVersion() {
        // The API level as text, e.g. "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOSName() {
        // Produces text such as "maker [model,product] 33", always in US locale, so the digits are
        // ASCII.
        return String.format(Locale.US, "%s [%s,%s] %d", Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.VERSION.SDK_INT);
    }

    public static String getVersion() {
        try {
            Context context = NorvanexEngine.getActivity();

            // The package info is looked up twice, once for the name and once for the code.
            String verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            int verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            return verName + "." + verCode;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return "";
    }

    public static String getUniqueID() {
        // The build fingerprint names the OS build, so every device running the same build returns
        // the same value.
        return Build.FINGERPRINT;
    }

    public static String getBatteryStatus() {
        String battery = "";

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for this sticky broadcast registers nothing; it only returns
        // the last battery intent, or null if there is none, in which case "" is returned.
        Intent batteryStatus = NorvanexEngine.getActivity().registerReceiver(null, iFilter);

        if (batteryStatus != null) {
            int charging = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // If the extra is missing, scale defaults to 100, so the level is taken as already a
            // percentage.
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100); //max

            // A scale of 0 or less leaves the raw level unchanged and avoids a division by zero.
            if (scale > 0) {
                float percent = level * 100.0f / scale;
                level = (int) percent;
            }

            // For example, status 2 with level 45 out of scale 50 gives 90.0 percent and the text
            // "2,90".
            battery = String.format(Locale.US, "%d,%d", charging, level);
        }
        return battery;
    }

    public static boolean getNetworkConnection() {
        Activity a = NorvanexEngine.getActivity();

        ConnectivityManager connMgr = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) return false;
        NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a missing service
        // or no active network gives false.
        return (networkinfo != null && networkinfo.isConnected());
    }

    //Get all files for folder name
    public static String getFileByPath(String path) {
        try {
            StringBuilder result = new StringBuilder(128);
            File f = new File(path);
            // listFiles returns null when the path is not a readable directory; that case gives an
            // empty string.
            File[] list = f.listFiles();
            if (list == null) {
                return result.toString();
            }
            for (File file : list) {
                // Absolute paths are returned, and subdirectories are listed as well as files,
                // without descending into them.
                String name = file.getAbsolutePath();
                String[] fields = name.split("\\.");
                if (fields.length > 0) {
                    // The separator goes only between entries, so there is no leading or trailing
                    // '\1'.
                    if (result.length() > 0)
                        result.append('\1');
                    result.append(name);
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return "";
    }

    //Get all files for folder name
    public static String getFileByAsset(String path) {
        try {
            StringBuilder result = new StringBuilder(128);

            AssetManager assetManager = NorvanexEngine.getActivity().getAssets();
            // Names come back relative to the asset folder and include subfolders.
            String[] list = assetManager.list(path);
            if (list == null) {
                return result.toString();
            }
            for (String name : list) {
                if (result.length() > 0)
                    result.append('\1');
                // Each name is prefixed with the folder, e.g. folder "img" holding a.png and b.png
                // gives "img/a.png\1img/b.png"; an empty folder argument gives "/a.png".
                result.append(path).append('/').append(name);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return "";
        }
    }

    /**
     * Changes only this window's brightness override, not the system setting; false hands control
     * back to the system value through BRIGHTNESS_OVERRIDE_NONE.
     */
    public static void setMaxBrightness(boolean enable) {
        Activity activity = NorvanexEngine.getActivity();
        // Window attributes are changed on the UI thread, so the call can be made from any thread
        // and returns before the change is applied.
        activity.runOnUiThread(() -> {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = enable ? 1.0f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(layoutParams);
        });
    }

    /**
     * Receives true for YES and false for NO from showAlertConfirm's dialog.
     */
    public static native void nativeAlertConfirmResult(boolean result);

    /**
     * Returns at once; the answer reaches native code later, on the UI thread, through
     * nativeAlertConfirmResult. A null activity means no dialog and no callback.
     */
    public static void showAlertConfirm(String message) {
        Activity activity = NorvanexEngine.getActivity();
        if (activity == null) return;

        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            nativeAlertConfirmResult(true);
                        }
                    });
            builder.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            nativeAlertConfirmResult(false);
                        }
                    });
            // The dialog cannot be cancelled with back or an outside touch, so it closes only
            // through YES or NO, and each of these sends a result.
            builder.setCancelable(false);
            builder.show();
        });
    }

    /**
     * Copies every boolean, float, int, long and string entry from the named file into the
     * package-named file that the getProfile and setProfile methods use. Keys that already exist
     * are overwritten, other keys are kept, and the old file is not cleared. String-set values
     * have no branch and are not copied.
     */
    public static void mergeProfileFrom(String oldPrefName) {
        Context a = NorvanexEngine.getActivity();
        if (a == null) return;

        try {
            SharedPreferences oldpref = a.getSharedPreferences(oldPrefName, Context.MODE_PRIVATE);

            SharedPreferences pref = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();

            Map<String, ?> keys = oldpref.getAll();
            for (Map.Entry<String, ?> v : keys.entrySet()) {
                String key = v.getKey();
                Object val = v.getValue();
                if (val instanceof Boolean) {
                    ed.putBoolean(key, (Boolean) val);
                } else if (val instanceof Float) {
                    ed.putFloat(key, (Float) val);
                } else if (val instanceof Integer) {
                    ed.putInt(key, (Integer) val);
                } else if (val instanceof Long) {
                    ed.putLong(key, (Long) val);
                } else if (val instanceof String) {
                    ed.putString(key, (String) val);
                }
            }

            // commit writes synchronously, so the merged values are on disk when this method
            // returns, unlike the apply used by the setters below.
            ed.commit();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Returns 0 when epwd is null or empty, when decrypt returns null, or on any exception, such
     * as text that is not hex or is larger than Integer.MAX_VALUE.
     */
    public static int decryptNumber(String ek, String url, String epwd) {
        int id = 0;
        try {
            if (epwd != null && epwd.length() != 0) {
                // The class-level init with ek and url runs before the decryptor is built, and it
                // is repeated on each call.
                CryptText.init(ek, url);

                CryptText cl = new CryptText();
                String pwd = cl.decrypt(epwd);
                if (pwd != null) {
                    String[] arr = pwd.split("_");
                    if (arr.length > 0) {
                        String sid = arr[0];
                        // Only the text before the first underscore is used, read as hexadecimal:
                        // "ff_abc" gives 255.
                        id = Integer.parseInt(sid, 16);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return id;
    }

    public static boolean getProfileBool(String key, boolean defVal) {
        Context a = NorvanexEngine.getActivity();
        if (a == null) return defVal;

        try {
            // All profile getters and setters share the SharedPreferences file named after the
            // package.
            SharedPreferences pref = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
            // A value stored under this key with another type throws ClassCastException, which is
            // caught, so defVal is returned.
            return pref.getBoolean(key, defVal);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return defVal;
    }

    public static void setProfileBool(String key, boolean value) {
        Context a = NorvanexEngine.getActivity();
        if (a == null) return;

        try {
            SharedPreferences pref = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean(key, value);
            // apply updates the in-memory values at once and writes to disk in the background.
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public static int getProfileInt(String key, int defVal) {
        Context a = NorvanexEngine.getActivity();
        if (a == null) return defVal;

        try {
            SharedPreferences pref = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
            // As with the boolean getter, a key that holds a different type returns defVal.
            return pref.getInt(key, defVal);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return defVal;
    }

    public static void setProfileInt(String key, int value) {
        Context a = NorvanexEngine.getActivity();
        if (a == null) return;

        try {
            SharedPreferences pref = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            ed.putInt(key, value);
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public static String getProfileString(String key, String defVal) {
        Context a = NorvanexEngine.getActivity();
        if (a == null) return defVal;

        try {
            SharedPreferences pref = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
            // Returns defVal when the key is missing, when the activity is null, or when the key
            // holds a non-string value.
            return pref.getString(key, defVal);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return defVal;
    }

    public static void setProfileString(String key, String value) {
        Context a = NorvanexEngine.getActivity();
        if (a == null) return;

        try {
            SharedPreferences pref = a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            ed.putString(key, value);
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public static void showToast(String message) {
        Activity activity = NorvanexEngine.getActivity();
        if (activity == null) return;

        activity.runOnUiThread(() -> {
            // The toast is built on the UI thread, so callers on engine threads can use it;
            // LENGTH_LONG sets the display time.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        });
    }

    public static void showSnackbar(String message) {
        Activity activity = NorvanexEngine.getActivity();
        if (activity == null) return;

        activity.runOnUiThread(() -> {
            // The snackbar is attached to the decor view, so it needs no layout of its own.
            Snackbar.make(activity.getWindow().getDecorView(), message, Snackbar.LENGTH_SHORT).show();
        });
    }

    public static void initFunc() {
    }

    /**
     * keys and values are parallel lists joined by '\1'. For example, "a\1b" with "1\12" logs a=1
     * and b=2, and every parameter is sent as a string.
     */
    public static void firebaseLogEvent(String eventName, String keys, String values) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(NorvanexEngine.getActivity());

            String[] f1 = keys.split("\1");
            String[] f2 = values.split("\1");

            Bundle evt = new Bundle();
            // Unequal counts log nothing. Because split drops trailing empty strings, keys "x\1y"
            // with values "1\1" also log nothing, since that gives 2 keys and 1 value.
            if (f1.length == f2.length) {
                for (int i = 0; i < f1.length; i++) {
                    evt.putString(f1[i], f2[i]);
                }
                firebaseAnalytics.logEvent(eventName, evt);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public static void makePhoneCall(String phone) {
        // Every non-digit is removed, so "+1 (555) 010-0199" becomes "15550100199"; the plus sign
        // is lost too.
        phone = phone.replaceAll("[^\\d]", "").trim();

        Activity activity = NorvanexEngine.getActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(callIntent);
    }

    public static void sendEmail(String email) {
        Activity activity = NorvanexEngine.getActivity();
        // fromParts encodes the address into the mailto URI, and the chooser lets the user pick a
        // mail app.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    public static void openGoogleMap(String location) {
        AppCompatActivity activity = NorvanexEngine.getActivity();
        String mapAPI = "geo:0,0?q=%s";
        // The location is URL-encoded into the query of the geo URI, so spaces and commas are
        // kept.
        Uri url = Uri.parse(String.format(Locale.US, mapAPI, Uri.encode(location)));
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        // Restricted to the Maps app package; if that package cannot handle the intent,
        // resolveActivity returns null and nothing is launched.
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Returns true once the chooser has been started, not when the text is sent. The header is
     * used as the subject, as the title and as the chooser title.
     */
    public static boolean shareText(String header, String content) {
        try {
            Activity activity = NorvanexEngine.getActivity();
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, header);
            i.putExtra(Intent.EXTRA_TITLE, header);
            i.putExtra(Intent.EXTRA_TEXT, content);
            activity.startActivity(Intent.createChooser(i, header));
            return true;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return false;
    }

    public static String getGalleryDir() {
        // A shared public directory; the path is returned whether or not it exists.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return dir.getAbsolutePath();
    }

    public static String getDownloadDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return dir.getAbsolutePath();
    }

    public static void openFile(String furl) {
        AppCompatActivity activity = NorvanexEngine.getActivity();
        Intent intent = new Intent();

        // The MIME type is chosen from the URL's extension only; an unknown extension opens the
        // system downloads list instead of the file.
        String extension = MimeTypeMap.getFileExtensionFromUrl(furl);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String myMimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        if (myMimeType == null) {
            intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            activity.startActivity(intent);
        } else {
            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(furl), myMimeType);
            } catch (Exception e) {
                return;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void downloadFile(String url) {
        // An empty name makes downloadFile derive the saved name from the URL.
        downloadFile(url, "");
    }

    public static void downloadFile(String url, String savedName) {
        Activity a = NorvanexEngine.getActivity();

        DownloadManager manager = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) return;
        //if url contains n=*NAME => download the part before it and save with NAME
        String sep = url.contains("n=*") ? "n=\\*" : "/";
        String[] arr = url.split(sep);

        String dlurl = url.contains("n=*") ? arr[0] : url;
        String savename = savedName.isEmpty() ? arr[arr.length - 1] : savedName;

        // A one-element array lets the anonymous receiver read the id that is only assigned after
        // enqueue, below.
        final long[] downloadId = new long[1];

        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                String action = intent.getAction();
                // Each download's completion reaches every receiver: only this one's is handled here.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                        && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId[0]) {
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId[0]);
                    Cursor c = manager.query(query);
                    if (c != null && c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // Success passes the local URI of the downloaded file, while failure
                            // passes the save name instead. If the cursor has no row, no callback
                            // is made.
                            nativeDownloadFileComplete(true, url, uriString);
                        } else {
                            nativeDownloadFileComplete(false, url, savename);
                        }
                    }
                    if (c != null) c.close();
                    // The receiver removes itself after handling its own download, so each call
                    // registers exactly one receiver and later removes it.
                    a.unregisterReceiver(this);
                }
            }
        };

        // The receiver is registered before enqueue so a fast completion cannot be missed. It is
        // exported because the completion is sent by the download provider, another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            a.registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        } else {
            a.registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(dlurl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        // The file is saved under the public Downloads directory with the derived or given name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, savename);
        request.allowScanningByMediaScanner();

        // The id is stored only after enqueue returns; until then the receiver's filter compares
        // against 0.
        downloadId[0] = manager.enqueue(request);
    }

    private static native void nativeDownloadFileComplete(boolean status, String url, String uri);

    public static void registerFirebaseToken() {
    }

    public static native void nativeSendFirebaseToken(String token);

    public static void adjustLogEvent(String eventName, String keys, String values) {
    }

    public static native void nativeGenThumbResult(String videoPath, byte[] data);

    /**
     * Each call starts its own thread and returns immediately; the JPEG bytes, or null when there
     * is no frame or an error, arrive through nativeGenThumbResult on that thread.
     */
    public static void genThumb(final String videoPath, final int width, final int height) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                    try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                        retriever.setDataSource(videoPath, new HashMap<String, String>());
                        // The time is in microseconds, so the frame is taken about one second into
                        // the video.
                        Bitmap original = retriever.getFrameAtTime(1000000);
                        if (original != null) {
                            Matrix matrix = new Matrix();
                            float sx = width / (float) original.getWidth();
                            float sy = height / (float) original.getHeight();
                            // The smaller ratio keeps the aspect ratio and fits the frame inside
                            // width by height; 1920x1080 into 320x320 gives sx 0.167 and sy 0.296,
                            // so scale is 0.167 and the result is 320x180.
                            float scale = Math.min(sx, sy);
                            matrix.postScale(scale, scale);
                            Bitmap bitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
                            // Encoded as JPEG at quality 85 into the in-memory stream before the
                            // bytes are handed to native code.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                            byte[] buf = bos.toByteArray();
                            nativeGenThumbResult(videoPath, buf);
                            bitmap.recycle();
                        } else {
                            nativeGenThumbResult(videoPath, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    nativeGenThumbResult(videoPath, null);
                }
            }
        }).start();
    }

    /**
     * Schedules a broadcast to BaseBroadcastReceiver timeInSecond from now, carrying the title,
     * text, color and request code as extras; requestId identifies the alarm, so the same id
     * replaces an earlier one.
     */
    public static void setNotification(String title, String text, int color, int timeInSecond, int requestId) {
        Activity a = NorvanexEngine.getActivity();
        try {
            AlarmManager alarmManager = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intent = new Intent(a, BaseBroadcastReceiver.class);
                intent.putExtra("notification_title", title);
                intent.putExtra("notification_text", text);
                intent.putExtra("notification_color", color);
                intent.putExtra("notification_request_code", requestId);
                PendingIntent pend;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent that
                    // has the same request code, and FLAG_IMMUTABLE stops receivers from changing
                    // it.
                    pend = PendingIntent.getBroadcast(a, requestId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pend = PendingIntent.getBroadcast(a, requestId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Cancelling first removes any alarm already set for this request code before the
                // new one is set.
                alarmManager.cancel(pend);
                // The multiplication uses a long, so large delays such as 3,000,000 seconds do not
                // overflow int. RTC_WAKEUP wakes the device, and since API 19 set() may deliver
                // the alarm slightly late.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timeInSecond * 1000L), pend);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * PendingIntent matching ignores extras, so this bare intent to the same receiver with the
     * same requestId finds the alarm set by setNotification.
     */
    public static void cancelNotification(int requestId) {
        Activity a = NorvanexEngine.getActivity();
        try {
            AlarmManager alarmManager = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intent = new Intent(a, BaseBroadcastReceiver.class);
                PendingIntent pend;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pend = PendingIntent.getBroadcast(a, requestId, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pend = PendingIntent.getBroadcast(a, requestId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }
                alarmManager.cancel(pend);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public static void firebaseLogEvent() {
    }
}
