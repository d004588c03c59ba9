/*
 * Covers the PlatformFunc calls that go through the started activity: profile values in the
 * package-named SharedPreferences, toast, snackbar and confirm alert, window brightness, intents
 * handed to other apps, file and asset listing, analytics events, and decrypting a number. Lists
 * travel as single strings split on the \1 character. Results the game has to wait for come back
 * as NativeLog lines.
 */
package klib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.cpp.AppActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import klib.http.HttpTools;
import klib.other.CryptText;
import testutil.Game;
import testutil.NativeLog;

/** Profile, messages, hand-over, files, analytics, decrypt a number. */
@RunWith(RobolectricTestRunner.class)
public class PlatformFuncTest {
    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Game.start();
    }

    /**
     * Opens the same private SharedPreferences file that the profile calls use, named after the
     * package, so the test can read the raw stored values.
     */
    private SharedPreferences profile() {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void profileKeepsValuesAndGivesDefaults() {
        PlatformFunc.setProfileBool("sound", true);
        PlatformFunc.setProfileInt("level", 12);
        PlatformFunc.setProfileString("name", "Ann");
        assertTrue(PlatformFunc.getProfileBool("sound", false));
        assertEquals(12, PlatformFunc.getProfileInt("level", 0));
        assertEquals("Ann", PlatformFunc.getProfileString("name", ""));
        assertEquals(12, profile().getInt("level", 0));

        assertEquals(5, PlatformFunc.getProfileInt("missing", 5));
        // A key stored with another type gives the caller's default instead of failing: "level" is
        // an int, so the bool and string reads fall back, as does the int read of "name".
        assertTrue(PlatformFunc.getProfileBool("level", true));
        assertEquals("d", PlatformFunc.getProfileString("level", "d"));
        assertEquals(3, PlatformFunc.getProfileInt("name", 3));
    }

    @Test
    public void mergeProfileFromCopiesTheOldValues() {
        PlatformFunc.setProfileInt("level", 1);
        activity.getSharedPreferences("old", Context.MODE_PRIVATE).edit()
                .putBoolean("sound", false).putFloat("speed", 1.5f).putInt("level", 9).putLong("coins", 1L << 40)
                .putString("name", "Bo").putStringSet("set", new HashSet<>(Arrays.asList("x"))).commit();

        // Every boolean, float, int, long and string in "old" is copied over, so "level" 1 is
        // replaced by 9; the string set is skipped, and the source file keeps all six entries.
        PlatformFunc.mergeProfileFrom("old");

        Map<String, ?> merged = profile().getAll();
        assertEquals(false, merged.get("sound"));
        assertEquals(1.5f, merged.get("speed"));
        assertEquals(9, merged.get("level"));
        assertEquals(1L << 40, merged.get("coins"));
        assertEquals("Bo", merged.get("name"));
        assertFalse(merged.containsKey("set"));
        assertEquals(6, activity.getSharedPreferences("old", Context.MODE_PRIVATE).getAll().size());
    }

    /**
     * Searches the view tree depth-first for a TextView showing exactly the given text, and
     * returns null if there is none.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void messagesShowAndTheAlertReportsTheAnswer() {
        PlatformFunc.showToast("Hello");
        PlatformFunc.showSnackbar("Saved");
        // The messages show only after the main looper runs, so the test idles before each check.
        Game.idle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertTrue(findText(activity.getWindow().getDecorView(), "Saved").isShown());

        PlatformFunc.showAlertConfirm("Quit?");
        Game.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
        // The alert can't be dismissed without a button; the positive button reports true and the
        // negative one false.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        PlatformFunc.showAlertConfirm("Quit?");
        Game.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertEquals(Arrays.asList("nativeAlertConfirmResult(true)", "nativeAlertConfirmResult(false)"), NativeLog.lines());

        PlatformFunc.setMaxBrightness(true);
        Game.idle();
        // true sets full brightness 1.0, and false restores BRIGHTNESS_OVERRIDE_NONE so the system
        // setting applies again.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        PlatformFunc.setMaxBrightness(false);
        Game.idle();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void handOverStartsTheIntentsOfOtherApps() {
        PlatformFunc.makePhoneCall("+1 (555) 010-99");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The plus sign, spaces, brackets and dashes are dropped, so "+1 (555) 010-99" dials
        // tel:155501099.
        assertEquals("tel:155501099", dial.getDataString());

        PlatformFunc.sendEmail("help@example.com");
        // The email intent arrives wrapped in a chooser and is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("help@example.com", mail.getData().getSchemeSpecificPart());

        assertTrue(PlatformFunc.shareText("Score", "I won"));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Score", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I won", share.getStringExtra(Intent.EXTRA_TEXT));

        // A known extension sets the MIME type on the view intent; an unknown one, such as qqq,
        // opens the downloads list instead.
        PlatformFunc.openFile("https://example.com/rules.pdf");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("https://example.com/rules.pdf", view.getDataString());
        PlatformFunc.openFile("https://example.com/rules.qqq");
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, started().getAction());

        HttpTools.openURL(activity, "https://example.com/news");
        Intent browse = started();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/news", browse.getDataString());
    }

    @Test
    public void openGoogleMapStartsOnlyTheMapsApp() {
        // Nothing starts until an app in the maps package handles geo views; the intent is then
        // tied to that package.
        PlatformFunc.openGoogleMap("Eiffel Tower, Paris");
        assertNull(started());

        Game.installHandler("com.google.android.apps.maps", Intent.ACTION_VIEW, "geo");
        PlatformFunc.openGoogleMap("Eiffel Tower, Paris");

        Intent intent = started();
        assertEquals("com.google.android.apps.maps", intent.getPackage());
        // The place is percent-encoded into the geo query, so a space becomes %20 and the comma
        // %2C.
        assertEquals("geo:0,0?q=Eiffel%20Tower%2C%20Paris", intent.getDataString());
    }

    @Test
    public void filesAndFoldersAreListed() throws Exception {
        File dir = new File(activity.getFilesDir(), "saves");
        assertTrue(dir.mkdirs());
        File a = new File(dir, "slot1.sav");
        File b = new File(dir, "notes");
        assertTrue(a.createNewFile() && b.createNewFile());
        // The absolute paths of the folder's entries are joined with \1 in no fixed order, hence
        // the set comparison; a missing folder gives empty text.
        assertEquals(new HashSet<>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())),
                new HashSet<>(Arrays.asList(PlatformFunc.getFileByPath(dir.getAbsolutePath()).split("\1"))));
        assertEquals("", PlatformFunc.getFileByPath(new File(dir, "none").getAbsolutePath()));

        String[] assets = activity.getAssets().list("images");
        assertTrue(assets.length > 1);
        // Asset names keep AssetManager's order and each one is prefixed with the folder, for
        // example images/a.png\1images/b.png.
        assertEquals("images/" + String.join("\1images/", assets), PlatformFunc.getFileByAsset("images"));

        assertTrue(PlatformFunc.getGalleryDir().endsWith("/DCIM"));
        assertTrue(PlatformFunc.getDownloadDir().endsWith("/Download"));
    }

    @Test
    public void analyticsEventsCarryTheirPairedParameters() {
        // Names and values are split on \1 and paired into one parameter map; the second event,
        // whose second value is empty, logs nothing.
        PlatformFunc.firebaseLogEvent("level_up", "level\1mode", "3\1hard");
        PlatformFunc.firebaseLogEvent("skipped", "a\1b", "1\1");
        assertEquals(Arrays.asList("logEvent(level_up, {level=3, mode=hard})"), NativeLog.lines("FirebaseAnalytics"));
    }

    @Test
    public void decryptNumberReadsTheHexBeforeTheFirstUnderscore() {
        String iv = "0123456789abcdef";
        String key = "fedcba9876543210";
        // CryptText.init sets the iv and key that encrypt uses; the test encrypts with them and
        // hands the same pair to decryptNumber.
        CryptText.init(iv, key);
        CryptText crypt = new CryptText();

        // The part of the decrypted text before the first underscore is read as hex, so 1a2b gives
        // 6699; non-hex text, empty or null input, and text that doesn't decrypt all give 0.
        assertEquals(0x1a2b, PlatformFunc.decryptNumber(iv, key, crypt.encrypt("1a2b_77_x")));
        assertEquals(0, PlatformFunc.decryptNumber(iv, key, crypt.encrypt("zz_1")));
        assertEquals(0, PlatformFunc.decryptNumber(iv, key, ""));
        assertEquals(0, PlatformFunc.decryptNumber(iv, key, null));
        assertEquals(0, PlatformFunc.decryptNumber(iv, key, "nothex"));
    }
}
