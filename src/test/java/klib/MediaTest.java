/*
 * Exercises the media features that hand work to other apps or background threads: DownloadManager
 * downloads, video thumbnails, the camera and gallery image picker, the video recorder and
 * text-to-speech. Their native callbacks show up as NativeLog lines. Most tests therefore carry
 * out the outside step themselves, such as a completion broadcast, an activity result or a speech
 * engine callback, and then check the recorded lines. A camera intent only starts after
 * Game.installHandler has registered an app for it, and content URIs are checked against the
 * PROVIDER authority.
 */
package klib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.cpp.AppActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import testutil.Game;
import testutil.NativeLog;

/** Download, video thumbnail, image picker, video recorder, speech. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * The FileProvider authority that the picker and the recorder put into their EXTRA_OUTPUT
     * content URIs.
     */
    private static final String PROVIDER = "com.pelredex.classic.mahjong.card.solitaire.fileprovider";
    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Game.start();
        // Each test gets new app folders; FileProvider would keep the roots of the first one.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void downloadFileReportsCompletionAndFailure() {
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        // The text after "n=*" names the saved file and is cut from the request URL; the
        // two-argument form takes the file name directly.
        PlatformFunc.downloadFile("https://example.com/get?id=3&n=*score.dat");
        PlatformFunc.downloadFile("https://example.com/files/level.bin", "saved.bin");

        // Requests are held in enqueue order, so index 0 is the download named by its URL and
        // index 1 the one named explicitly.
        DownloadManager.Request first = shadowManager.getRequest(0);
        DownloadManager.Request second = shadowManager.getRequest(1);
        assertEquals("https://example.com/get?id=3&", shadowOf(first).getUri().toString());
        assertTrue(shadowOf(first).getDestination().getPath().endsWith("/Download/score.dat"));
        assertTrue(shadowOf(second).getDestination().getPath().endsWith("/Download/saved.bin"));
        // The download provider, another app, sends the completions.
        assertEquals(Arrays.asList(Context.RECEIVER_EXPORTED, Context.RECEIVER_EXPORTED),
                shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                        .filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                        .map(r -> r.flags).collect(Collectors.toList()));

        // A download that is still running produces no line, so at this point only the first
        // completion has been reported.
        shadowOf(first).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(second).setStatus(DownloadManager.STATUS_RUNNING);
        complete(first);
        assertEquals(1, NativeLog.lines().size());
        // The failed completion reports false; the later successful broadcast for the same id adds
        // nothing, so each download is reported only once.
        shadowOf(second).setStatus(DownloadManager.STATUS_FAILED);
        complete(second);
        shadowOf(second).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(second);

        // The first line carries the original URL, "n=*" part included, and the destination URI;
        // the second carries the name that was given to downloadFile.
        assertEquals(Arrays.asList(
                "nativeDownloadFileComplete(true, https://example.com/get?id=3&n=*score.dat, "
                        + shadowOf(first).getDestination() + ")",
                "nativeDownloadFileComplete(false, https://example.com/files/level.bin, saved.bin)"), NativeLog.lines());
    }

    /**
     * Broadcasts the completion for one request's id, then runs the main looper so the registered
     * receiver handles it.
     */
    private void complete(DownloadManager.Request request) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        Game.idle();
    }

    @Test
    public void genThumbSendsAFrameScaledToFitOrNull() throws Exception {
        // A 1920 by 1080 frame fitted into 320 by 320 keeps its 16:9 shape: the scale is 320/1920,
        // which gives 320 by 180.
        Bitmap frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame("/videos/a.mp4", new HashMap<>(), 1_000_000L, frame);

        PlatformFunc.genThumb("/videos/a.mp4", 320, 320);
        // Thumbnails are made off the main thread, so the test waits for each line before going
        // on.
        Game.idleUntil(() -> NativeLog.lines().size() == 1);
        PlatformFunc.genThumb("/videos/none.mp4", 320, 320);
        Game.idleUntil(() -> NativeLog.lines().size() == 2);
        List<String> lines = NativeLog.lines();

        // The line holds a byte length, expected to match a blank 320 by 180 bitmap compressed as
        // JPEG at quality 85; a video with no frame gives null.
        ByteArrayOutputStream fitted = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 85, fitted);
        assertEquals("nativeGenThumbResult(/videos/a.mp4, " + fitted.size() + ")", lines.get(0));
        assertEquals("nativeGenThumbResult(/videos/none.mp4, null)", lines.get(1));
    }

    /**
     * Writes a blank JPEG of the given size, at quality 90, into the cache folder and returns the
     * file.
     */
    private File jpeg(String name, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Keeps only the digits of a result line, so "ImagePickerResult(1234)" gives 1234.
     */
    private int length(String line) {
        return Integer.parseInt(line.replaceAll("\\D", ""));
    }

    @Test
    public void imagePickerSendsTheJpegOfThePictureOrOfThePickedImages() throws Exception {
        // Mode 0 starts the camera, whose EXTRA_OUTPUT is a content URI under /pictures that maps
        // to a new file in the external Pictures folder.
        Game.installHandler("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        ImagePicker.openImagePicker(PROVIDER, 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(PROVIDER, output.getAuthority());
        File[] pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals("/pictures/" + pictures[0].getName(), output.getPath());
        // The camera writes to the output URI, so its OK result carries no data; the test first
        // puts a 40 by 30 JPEG into that file.
        jpeg("shot.jpg", 40, 30).renameTo(pictures[0]);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Mode 1 wraps a single-image ACTION_GET_CONTENT in a chooser and reads the picked URI
        // from the result's data.
        ImagePicker.openImagePicker(PROVIDER, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri a = Uri.fromFile(jpeg("a.jpg", 64, 48));
        Uri b = Uri.fromFile(jpeg("b.jpg", 30, 60));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(a));

        ImagePicker.openImagePicker(PROVIDER, 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(b));

        // Mode 2 asks for several images, and their URIs come back in the result's ClipData.
        ImagePicker.openImagePicker(PROVIDER, 2);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);

        List<String> lines = NativeLog.lines();
        assertTrue(lines.get(0), lines.get(0).matches("ImagePickerResult\\([1-9][0-9]*\\)"));
        // The multiple result is 12 bytes longer than the two single JPEGs together, 4 for the
        // whole result and 4 for each image; single lengths of 900 and 700 would give 4 + 4 + 900
        // + 4 + 700 = 1612.
        assertEquals(4 + 4 + length(lines.get(1)) + 4 + length(lines.get(2)), length(lines.get(3)));
        assertTrue(lines.get(3).startsWith("ImagePickerMultipleResult("));
    }

    @Test
    public void imagePickerSendsNullForACancelOrAnUnreadableImage() {
        // A cancel, an unreadable file, and a multiple pick whose only image is unreadable each
        // give the single null line, never a multiple result.
        ImagePicker.openImagePicker(PROVIDER, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        Uri missing = Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg"));
        // This result reuses the chooser intent from the open above.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(missing));
        ImagePicker.openImagePicker(PROVIDER, 2);
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", missing));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);

        assertEquals(Arrays.asList("ImagePickerResult(null)", "ImagePickerResult(null)", "ImagePickerResult(null)"),
                NativeLog.lines());
    }

    @Test
    public void videoRecorderSendsTheRecordedFileOrNothing() {
        // A duration of 30 and a size of 5000000 go into the capture intent's limit extras, and
        // quality 0 is passed on as 0; the output URI names a REC_ file under /movies.
        Game.installHandler("com.example.camera", MediaStore.ACTION_VIDEO_CAPTURE, null);
        VideoRecorder.openCamera(PROVIDER, 30, 5_000_000L, 0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(PROVIDER, output.getAuthority());
        assertTrue(output.getPath().startsWith("/movies/REC_"));
        assertEquals(30, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        assertEquals(5_000_000L, capture.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
        assertEquals(0, capture.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        // A duration and size of 0 leave those extras out, and quality 2 is sent as 1.
        VideoRecorder.openCamera(PROVIDER, 0, 0, 2);
        capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertFalse(capture.hasExtra(MediaStore.EXTRA_DURATION_LIMIT));
        assertFalse(capture.hasExtra(MediaStore.EXTRA_SIZE_LIMIT));
        assertEquals(1, capture.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);

        File movies = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Success reports the absolute path in the external Movies folder that matches the URI
        // path after /movies; a cancel reports an empty argument.
        assertEquals(Arrays.asList("videoRecorderResult(" + movies + output.getPath().substring("/movies".length()) + ")",
                "videoRecorderResult()"), NativeLog.lines());
    }

    @Test
    public void speechTextSpeaksInTheChosenLanguageAndReportsTheEnd() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech.addLanguageAvailability(Locale.TRADITIONAL_CHINESE);
        // The speech engine is static state, so releasing first clears any engine a previous test
        // left behind.
        SpeechText.release();
        // speak before any init returns false; the engine created by then settles on Traditional
        // Chinese once it initialises.
        assertFalse(SpeechText.speak("first"));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.TRADITIONAL_CHINESE, engine.getCurrentLanguage());
        SpeechText.release();
        assertTrue(engine.isShutdown());

        // Language index 2 gives English, and 9 gives Traditional Chinese, as the engine started
        // by speak did.
        SpeechText.init(2);
        engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.ENGLISH, engine.getCurrentLanguage());
        assertTrue(SpeechText.speak("hello"));
        assertTrue(SpeechText.speak("again"));
        assertEquals(Arrays.asList("hello", "again"), engine.getSpokenTextList());
        // Texts are queued with QUEUE_ADD, so the second one doesn't cut off the first.
        assertEquals(TextToSpeech.QUEUE_ADD, engine.getQueueMode());
        // Both onDone and onError report completion, each echoing its utterance id.
        engine.getUtteranceProgressListener().onDone("hello");
        engine.getUtteranceProgressListener().onError("again");
        assertEquals(Arrays.asList("nativeSpeechTextCompleted(hello)", "nativeSpeechTextCompleted(again)"), NativeLog.lines());
        SpeechText.release();

        SpeechText.init(9);
        engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.TRADITIONAL_CHINESE, engine.getCurrentLanguage());
        SpeechText.release();

        // With index 3 the engine is shut down as soon as init succeeds, and speak still returns
        // false.
        SpeechText.init(3);
        engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(engine.isShutdown());
        assertFalse(SpeechText.speak("not yet"));
        SpeechText.release();
    }
}
