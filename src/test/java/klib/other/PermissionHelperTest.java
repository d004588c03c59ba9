/*
 * Checks PermissionHelper against a game activity started by Game.start, with grants, rationale
 * flags and started intents set and read through Robolectric shadows. Permission lists come back
 * joined by the \1 character. The results sent to the game are read from NativeLog in call order.
 * One test changes Build.VERSION.SDK_INT by reflection to check the version rules, and it puts the
 * value back afterwards.
 */
package klib.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.cpp.AppActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import testutil.Game;
import testutil.NativeLog;

/** Which permissions, asking for them, the app's permission settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String INTERNET = Manifest.permission.INTERNET;
    private static final String NETWORK = Manifest.permission.ACCESS_NETWORK_STATE;
    private static final String READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String MEDIA = Manifest.permission.READ_MEDIA_IMAGES;
    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Game.start();
    }

    @Test
    public void listsTheManifestPermissionsAndThoseNotGranted() {
        // All five manifest permissions are listed, granted or not.
        assertEquals(String.join("\1", INTERNET, NETWORK, READ_STORAGE, WRITE_STORAGE, MEDIA),
                PermissionHelper.checkPermissionsNeed());
        // The two storage permissions are missing from this list without any grant, because
        // isPermissionGranted counts them as granted at this SDK level (see the next test).
        assertEquals(String.join("\1", INTERNET, NETWORK, MEDIA), PermissionHelper.getPermissionsNoGrant());
        assertFalse(PermissionHelper.isAllPermissionsGranted());

        // Granting the three remaining permissions through the shadow application empties the
        // list.
        shadowOf(activity.getApplication()).grantPermissions(INTERNET, NETWORK, MEDIA);
        assertEquals("", PermissionHelper.getPermissionsNoGrant());
        assertTrue(PermissionHelper.isAllPermissionsGranted());

        // shouldShowRequestPermission follows the shadow package manager's rationale flag, which
        // is false until it is set.
        assertFalse(PermissionHelper.shouldShowRequestPermission(MEDIA));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA, true);
        assertTrue(PermissionHelper.shouldShowRequestPermission(MEDIA));
    }

    @Test
    public void isPermissionGrantedFollowsTheSdkRules() {
        // SDK_INT is a static field changed by reflection below; the finally puts the runner's
        // value back so later code sees it.
        int sdk = Build.VERSION.SDK_INT;
        try {
            // At the runner's SDK level the two storage permissions count as granted without a
            // grant, and READ_MEDIA_IMAGES does not.
            assertTrue(PermissionHelper.isPermissionGranted(WRITE_STORAGE));
            assertTrue(PermissionHelper.isPermissionGranted(READ_STORAGE));
            assertFalse(PermissionHelper.isPermissionGranted(MEDIA));
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
            // At S_V2 the outcome flips: READ_MEDIA_IMAGES counts as granted and
            // READ_EXTERNAL_STORAGE does not.
            assertTrue(PermissionHelper.isPermissionGranted(MEDIA));
            assertFalse(PermissionHelper.isPermissionGranted(READ_STORAGE));
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
            // At P neither storage permission counts as granted until it really is granted.
            assertFalse(PermissionHelper.isPermissionGranted(WRITE_STORAGE));
            assertFalse(PermissionHelper.isPermissionGranted(READ_STORAGE));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void askingReportsEachAnswerToTheGame() {
        shadowOf(activity.getApplication()).grantPermissions(INTERNET);
        // INTERNET is already granted, so no request is made, yet true is still reported to the
        // game (the first expected line).
        PermissionHelper.requestPermission(INTERNET);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionHelper.requestPermission(MEDIA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Requests go out with code 3001; the answers are fed back by hand through
        // onRequestPermissionsResult.
        assertEquals(3001, request.requestCode);
        assertArrayEquals(new String[]{MEDIA}, request.requestedPermissions);
        activity.onRequestPermissionsResult(3001, new String[]{MEDIA}, new int[]{PackageManager.PERMISSION_DENIED});

        // Only the permissions still missing are asked for: INTERNET was granted above, and the
        // storage permissions count as granted.
        PermissionHelper.requestAllPermissions();
        assertArrayEquals(new String[]{NETWORK, MEDIA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Two results give two reports, one per permission, in array order.
        activity.onRequestPermissionsResult(3001, new String[]{NETWORK, MEDIA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Of these two calls, one passes fewer results than permissions and the other an unknown
        // request code; together they add exactly one report, with an empty permission and false.
        activity.onRequestPermissionsResult(3001, new String[]{NETWORK, MEDIA}, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(7, new String[]{NETWORK}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(Arrays.asList(
                "nativeRequirePermissionResult(" + INTERNET + ", true)",
                "nativeRequirePermissionResult(" + MEDIA + ", false)",
                "nativeRequirePermissionResult(" + NETWORK + ", true)",
                "nativeRequirePermissionResult(" + MEDIA + ", false)",
                "nativeRequirePermissionResult(, false)"), NativeLog.lines());
    }

    @Test
    public void showPermissionSettingOpensThisAppsDetails() {
        PermissionHelper.showPermissionSetting();

        // The shadow activity records the intent instead of starting anything.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_DEFAULT));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        // The mask allows extra flags on the intent while requiring all three of these.
        assertEquals(flags, intent.getFlags() & flags);
    }
}
