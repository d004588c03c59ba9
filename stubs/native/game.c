/*
 * Stand-in for the game's native library (the C++ game on its engine). It receives every
 * native... call that the project's Java code makes and only reports it: one line through
 * android.util.Log, tag "GameNative", as name(arg, ...), with a String as its text, null as
 * null, a boolean as true/false and a byte[] as its length. It does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define LINE_MAX_LEN 4096

static void append(char *line, const char *text)
{
    size_t used = strlen(line);
    snprintf(line + used, LINE_MAX_LEN - used, "%s", text);
}

/* sig: one letter an argument: s String, z boolean, i int, b byte[] */
static void report(JNIEnv *env, const char *name, const char *sig, ...)
{
    char line[LINE_MAX_LEN], number[32];
    va_list ap;
    snprintf(line, sizeof line, "%s(", name);
    va_start(ap, sig);
    for (const char *p = sig; *p; p++) {
        if (p != sig)
            append(line, ", ");
        if (*p == 's') {
            jstring s = va_arg(ap, jstring);
            if (s == NULL) {
                append(line, "null");
            } else {
                const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
                append(line, chars);
                (*env)->ReleaseStringUTFChars(env, s, chars);
            }
        } else if (*p == 'z') {
            append(line, va_arg(ap, int) ? "true" : "false");
        } else if (*p == 'i') {
            snprintf(number, sizeof number, "%d", va_arg(ap, int));
            append(line, number);
        } else if (*p == 'b') {
            jbyteArray bytes = va_arg(ap, jbyteArray);
            if (bytes == NULL) {
                append(line, "null");
            } else {
                snprintf(number, sizeof number, "%d", (int) (*env)->GetArrayLength(env, bytes));
                append(line, number);
            }
        }
    }
    va_end(ap);
    append(line, ")");

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "GameNative");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* klib.PlatformFunc */
JNIEXPORT void JNICALL Java_klib_PlatformFunc_nativeAppSetID(JNIEnv *env, jclass c, jint scope, jstring id)
{ report(env, "nativeAppSetID", "is", scope, id); }
JNIEXPORT void JNICALL Java_klib_PlatformFunc_nativeAlertConfirmResult(JNIEnv *env, jclass c, jboolean result)
{ report(env, "nativeAlertConfirmResult", "z", result); }
JNIEXPORT void JNICALL Java_klib_PlatformFunc_nativeDownloadFileComplete(JNIEnv *env, jclass c, jboolean status, jstring url, jstring uri)
{ report(env, "nativeDownloadFileComplete", "zss", status, url, uri); }
JNIEXPORT void JNICALL Java_klib_PlatformFunc_nativeGenThumbResult(JNIEnv *env, jclass c, jstring path, jbyteArray data)
{ report(env, "nativeGenThumbResult", "sb", path, data); }

/* klib.other.PermissionHelper */
JNIEXPORT void JNICALL Java_klib_other_PermissionHelper_nativeRequirePermissionResult(JNIEnv *env, jclass c, jstring permission, jboolean granted)
{ report(env, "nativeRequirePermissionResult", "sz", permission, granted); }

/* klib.ImagePicker, klib.VideoRecorder, klib.SpeechText */
JNIEXPORT void JNICALL Java_klib_ImagePicker_ImagePickerResult(JNIEnv *env, jobject o, jbyteArray data)
{ report(env, "ImagePickerResult", "b", data); }
JNIEXPORT void JNICALL Java_klib_ImagePicker_ImagePickerMultipleResult(JNIEnv *env, jobject o, jbyteArray data)
{ report(env, "ImagePickerMultipleResult", "b", data); }
JNIEXPORT void JNICALL Java_klib_VideoRecorder_videoRecorderResult(JNIEnv *env, jobject o, jstring fname)
{ report(env, "videoRecorderResult", "s", fname); }
JNIEXPORT void JNICALL Java_klib_SpeechText_nativeSpeechTextCompleted(JNIEnv *env, jclass c, jstring utteranceId)
{ report(env, "nativeSpeechTextCompleted", "s", utteranceId); }

/* org.sellelin.AdmobHelper */
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeInitCallback(JNIEnv *env, jclass c, jboolean init)
{ report(env, "nativeInitCallback", "z", init); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeIDFA(JNIEnv *env, jclass c, jstring id)
{ report(env, "nativeIDFA", "s", id); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeAdmobConsent(JNIEnv *env, jclass c, jboolean success)
{ report(env, "nativeAdmobConsent", "z", success); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeBannerRawCallback(JNIEnv *env, jclass c, jstring cb)
{ report(env, "nativeBannerRawCallback", "s", cb); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeBannerBoundCallback(JNIEnv *env, jclass c, jint x, jint y, jint w, jint h)
{ report(env, "nativeBannerBoundCallback", "iiii", x, y, w, h); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeBannerCallback(JNIEnv *env, jclass c, jint type, jint code)
{ report(env, "nativeBannerCallback", "ii", type, code); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeInterstitialRawCallback(JNIEnv *env, jclass c, jstring cb)
{ report(env, "nativeInterstitialRawCallback", "s", cb); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeInterstitialCallback(JNIEnv *env, jclass c, jint type, jint code)
{ report(env, "nativeInterstitialCallback", "ii", type, code); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeRewardRawCallback(JNIEnv *env, jclass c, jstring cb)
{ report(env, "nativeRewardRawCallback", "s", cb); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeRewardCallback(JNIEnv *env, jclass c, jint type, jint code)
{ report(env, "nativeRewardCallback", "ii", type, code); }
JNIEXPORT void JNICALL Java_org_sellelin_AdmobHelper_nativeRewardSuccessCallback(JNIEnv *env, jclass c, jstring type, jint amount, jstring adapter)
{ report(env, "nativeRewardSuccessCallback", "sis", type, amount, adapter); }
