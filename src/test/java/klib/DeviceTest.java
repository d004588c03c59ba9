/*
 * Drives PlatformFunc's device queries inside a started game activity. Between calls it changes
 * Robolectric's Build values, secure settings, sticky broadcasts and connectivity, which shows
 * that each query reads the current platform state.
 */
package klib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.cpp.AppActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.UUID;

import klib.other.Tools;
import klib.util.KUtil;
import testutil.Game;
import testutil.NativeLog;

/** Device and app identity, device state, screen metrics, App Set ID. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void identityComesFromThePackageBuildAndSettings() {
        AppActivity activity = Game.start();
        assertEquals("com.pelredex.classic.mahjong.card.solitaire", PlatformFunc.getBundleID());
        // With no ANDROID_ID in secure settings the id is empty text; once one is set it comes
        // back lower-cased, and getDeviceID and KUtil.getAndroidID give the same value.
        assertEquals("", PlatformFunc.getAndroidID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774D56D682E549C");
        assertEquals("9774d56d682e549c", PlatformFunc.getAndroidID());
        assertEquals("9774d56d682e549c", PlatformFunc.getDeviceID());
        assertEquals("9774d56d682e549c", KUtil.getAndroidID(activity));

        // Each call makes a new random UUID in canonical lower-case form, so the second call gives
        // a different value.
        String guid = PlatformFunc.getGUID();
        assertEquals(guid, UUID.fromString(guid).toString());
        assertNotEquals(guid, PlatformFunc.getGUID());

        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setProduct("x1eea");
        ShadowBuild.setFingerprint("acme/x1eea/x1:15/AP3A/1:user/release-keys");
        // The name is the manufacturer, then model and product in brackets, then the SDK level the
        // test runs at.
        assertEquals("Acme [X1,x1eea] 35", PlatformFunc.getOSName());
        assertEquals("35", PlatformFunc.getOSVersion());
        // The unique id is the build fingerprint itself.
        assertEquals("acme/x1eea/x1:15/AP3A/1:user/release-keys", PlatformFunc.getUniqueID());
        assertEquals("1.17.119", PlatformFunc.getVersion());

        assertFalse(PlatformFunc.isDebug());
        assertFalse(Tools.isDebug());
        // Setting FLAG_DEBUGGABLE on the installed package info flips isDebug, so the flag is read
        // afresh on each call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(PlatformFunc.isDebug());
    }

    @Test
    public void deviceStateFromBuildBatteryAndNetwork() {
        AppActivity activity = Game.start();
        ShadowBuild.setManufacturer("Genymotion");
        ShadowBuild.setProduct("vbox86p");
        // Manufacturer and product alone don't count as an emulator here; adding the vbox86
        // hardware value does.
        assertFalse(PlatformFunc.isEmulator());
        ShadowBuild.setHardware("vbox86");
        assertTrue(PlatformFunc.isEmulator());

        // Without a sticky ACTION_BATTERY_CHANGED broadcast the status is empty text.
        assertEquals("", PlatformFunc.getBatteryStatus());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The status code 2 (charging) comes first, then the percentage: level 37 of scale 50
        // gives 74.
        assertEquals("2,74", PlatformFunc.getBatteryStatus());

        assertTrue(PlatformFunc.getNetworkConnection());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A null active network reads as no connection.
        assertFalse(PlatformFunc.getNetworkConnection());
    }

    @Test
    public void screenMetricsInPixels() {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        Game.start();
        // 360 by 640 dp at xhdpi density 2.0 gives 720 by 1280 pixels; with no display cutout, all
        // four insets are 0.
        assertEquals(720, PlatformFunc.getScreenWidth());
        assertEquals(1280, PlatformFunc.getScreenHeight());
        assertEquals(2.0f, PlatformFunc.getDensity(), 0f);
        assertArrayEquals(new int[4], PlatformFunc.getCutout());
    }

    @Test
    public void appSetIdReachesTheGame() throws InterruptedException {
        Game.start();
        PlatformFunc.getAppSetID();
        // The App Set ID arrives asynchronously, so the test idles until the native callback line
        // appears; that line carries 1 and a 36-character id.
        Game.idleUntil(() -> !NativeLog.lines().isEmpty());
        List<String> lines = NativeLog.lines();
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("nativeAppSetID\\(1, [0-9a-f-]{36}\\)"));
    }
}
