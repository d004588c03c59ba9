/*
 * Static HTTP helpers for an Android client: form POSTs and multipart uploads that try a list of
 * URLs in turn, a JSON POST to a URL shortener, and opening a URL in another app. The POST helpers
 * accept a reply only if it holds a "<result" element, either in plain text or after decrypt()
 * unwraps an encrypted Base64 body. The XML from that element on goes to an optional XMLParser,
 * whose m_strCode and m_strMessage fields receive an error code and text when an attempt fails.
 * encrypt() and decrypt() share the static check code set by setCheckCode(), and logging stays off
 * until enableLogging() is called; both settings are process-wide.
 */
package klib.http;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import klib.other.CryptText;
import klib.util.KUtil;

import org.json.JSONObject;

public class HttpTools {
    private static final char PARAMETER_DELIMITER = '&';
    private static final char PARAMETER_EQUALS_CHAR = '=';
    /**
     * Timeouts in milliseconds, 10 s to connect and 30 s to read, applied to every connection
     * opened in this class.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    public static final int RESPONSE_OK = 100;
    /**
     * Written as strings into XMLParser.m_strCode when an attempt fails; a failure that matches
     * none of these gets Integer.MAX_VALUE instead.
     */
    public static final int ERROR_TIMEOUT = 1001;
    public static final int ERROR_BADSTATUS = 1002;
    public static final int ERROR_BADRESULT = 1003;
    public static final int ERROR_UNKNOWNHOST = 1004;
    /**
     * Shared by encrypt() and decrypt(): it is written into each plaintext and checked on the way
     * back, so text encrypted under one value fails to decrypt after it changes.
     */
    private static String s_CheckCode = "";


    /**
     * When true, the POST helpers log reply bodies, URLs and parameters; nothing in this class
     * sets it back to false.
     */
    private static boolean s_isLogging = false;

    @SuppressWarnings("unused")
    public static void enableLogging() {
        s_isLogging = true;
    }

    @SuppressWarnings("unused")
    public static void setCheckCode(String checkCode) {
        s_CheckCode = checkCode;
    }

    private static String createBoundary() {
        return String.format(Locale.US, "", Long.toString(System.currentTimeMillis(), 16));
    }

    /**
     * Returns "" for null or empty input and for any exception, so callers cannot tell a failure
     * from empty input. The plaintext is formatted from a random int, the input and the check
     * code, then encrypted with CryptText and Base64-encoded without line breaks.
     */
    @NonNull
    public static String encrypt(@Nullable String in) {
        if (in == null || in.isEmpty())
            return "";
        try {
            CryptText ct = new CryptText();
            return Base64.encodeToString(ct.encrypt(
                    String.format(Locale.US,
                            new String(new byte[]{}),
                            KUtil.genRandInt(), in, s_CheckCode).getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Base64-decodes, decrypts with CryptText, reads the bytes as UTF-8 and splits them. The
     * middle piece is returned only when there are exactly three pieces and the third starts with
     * the current check code. Every other outcome gives "", including a third piece shorter than
     * the check code, where substring throws and the exception is caught.
     */
    @NonNull
    public static String decrypt(@Nullable String strIn) {
        if (strIn == null || strIn.isEmpty())
            return "";
        try {
            CryptText ct = new CryptText();
            String[] splits = new String(ct.decrypt(Base64.decode(strIn, Base64.DEFAULT)), "UTF-8").split(new String(new byte[]{}));
            if (splits.length == 3) {
                String checkString = splits[2].substring(0, s_CheckCode.length());
                if (s_CheckCode.equals(checkString))
                    return splits[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the map into key=value pairs separated by '&', in the map's iteration order. Only
     * values are URL-encoded (UTF-8, spaces become '+'); keys go in as given. For example, {a: "x
     * y", b: "1"} gives "a=x+y&b=1". A null map gives null, which httpPOST reads as "send no
     * body"; an empty map gives "".
     */
    private static String buildQueryString(Map<String, String> params) {
        if (params == null)
            return null;
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            if (!first) sb.append(PARAMETER_DELIMITER);
            first = false;
            // If a value is null, encode throws after "key=" has already been appended, so that
            // pair keeps an empty value and the loop continues.
            try {
                sb.append(key).append(PARAMETER_EQUALS_CHAR).append(URLEncoder.encode(params.get(key), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Looks for one token built from the key and, if that is absent, a second one. It returns the
     * text after the token up to the next '&', null when neither token occurs, and "" when the
     * token ends the URL.
     */
    public static String fetchParamFromURL(String url, String key) {
        String question = String.format(Locale.US, "", key);
        int pos = url.indexOf(question);
        String token = question;
        if (pos < 0) {
            token = String.format(Locale.US, "", key);
            pos = url.indexOf(token);
            if (pos < 0)
                return null;
        }
        String sub = url.substring(pos + token.length());
        if (sub.length() == 0) return "";
        // With limit -1 empty pieces are kept, so even sub "&" yields [""] rather than an empty
        // array. For example, sub "abc&x=1" gives "abc".
        String[] parts = sub.split("&", -1);
        return parts[0];
    }

    /**
     * Asks Android to show the URL in any app that handles ACTION_VIEW. If no such app exists, the
     * ActivityNotFoundException is swallowed and nothing happens.
     */
    @SuppressWarnings("unused")
    public static void openURL(Context ctx, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Posts the long URL as JSON, with the given API key, to the Google URL shortener API and
     * returns a string field from the reply. It returns null on any failure: timeouts, unknown
     * host, a non-200 status and malformed JSON are all printed and swallowed.
     */
    @SuppressWarnings("unused")
    public static String shortenURL(String url, String keyString) {
        disableConnectionReuseIfNecessary();
        HttpURLConnection conn = null;
        PrintWriter pw = null;
        BufferedInputStream bis = null;
        String regUrl = "https://www.googleapis.com/urlshortener/v1/url?key=" + keyString;
        String params = String.format(Locale.US, "{\"longUrl\": \"%s\"}", url);
        try {
            //  Connection
            URL ipnUrl = new URL(regUrl);
            conn = (HttpURLConnection) ipnUrl.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setFixedLengthStreamingMode(params.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/json");
            // send the POST out
            pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8")), true);
            pw.print(params);
            // Closing the writer completes the fixed-length body before the response code is
            // requested.
            pw.close();
            //  Reply
            boolean isGood = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            InputStream ips = isGood ? conn.getInputStream() : conn.getErrorStream();
            bis = new BufferedInputStream(ips);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while (true) {
                count = bis.read(buffer, 0, buffer.length);
                if (count == -1) break;
                baos.write(buffer, 0, count);
            }
            bis.close();
            // Nulled so the finally block does not close the stream a second time.
            bis = null;
            String result = new String(baos.toByteArray(), "UTF-8");
            //  Judge the answer
            if (!isGood)
                throw new RuntimeException(result);
            JSONObject json = new JSONObject(result);
            if (!json.has(""))
                throw new RuntimeException(String.format(Locale.US, "Unknown response: %s", result));
            return json.getString("");
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure. Closing pw again after it was already closed above
            // has no further effect.
            if (conn != null) conn.disconnect();
            if (pw != null) pw.close();
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Form POST with no parser and no callback; returns the reply text, or null when every URL
     * fails.
     */
    public static String httpPOST(String[] arrUrl, Map<String, String> parameters) {
        return httpPOST(arrUrl, parameters, null);
    }

    public static String httpPOST(String[] arrUrl, Map<String, String> parameters, XMLParser parser) {
        return httpPOST(arrUrl, parameters, parser, null);
    }

    /**
     * Tries each URL in arrUrl in order and returns the reply of the first one that answers 200
     * with a "<result" element; returns null if all fail. Each failed attempt may set parser's
     * error fields, so after a null return they describe one of the failures. runnable, if given,
     * runs on success just before parsing.
     */
    public static String httpPOST(String[] arrUrl, Map<String, String> parameters, XMLParser parser, Runnable runnable) {
        disableConnectionReuseIfNecessary();
        BufferedInputStream bis = null;
        // Built once and reused for every URL. With null parameters no body is written and the
        // connection keeps its default request method.
        String params = buildQueryString(parameters);
        PrintWriter pw = null;
        HttpURLConnection conn = null;
        for (String urlString : arrUrl) {
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                if (params != null) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(params.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    //  send the POST out
                    pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8")), true);
                    pw.print(params);
                    pw.close();
                    // Nulled after closing so the finally block only closes a writer left open by
                    // a failed write.
                    pw = null;
                }
                //  Get the response
                int statusCode = conn.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    bis = new BufferedInputStream(conn.getInputStream());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int count;
                    while (true) {
                        count = bis.read(buffer, 0, buffer.length);
                        if (count == -1) break;
                        baos.write(buffer, 0, count);
                    }
                    bis.close();
                    bis = null;
                    String result = new String(baos.toByteArray(), "UTF-8");
                    if (s_isLogging)
                        Log.i("", result);
                    // A reply without "<result" is treated as encrypted and passed through
                    // decrypt(). Because decrypt() returns "" on failure, an unreadable reply
                    // still ends with pos_xml < 0 and counts as a bad result.
                    int pos_xml = result.indexOf("<result");
                    if (pos_xml < 0) {
                        result = decrypt(result);
                        pos_xml = result.indexOf("<result");
                    }
                    if (s_isLogging) {
                        Log.i("", conn.getURL().toString());
                        Log.i("", String.valueOf(params));
                        Log.i("", result);
                    }
                    if (pos_xml < 0) {
                        if (parser != null) {
                            parser.m_strCode = String.valueOf(ERROR_BADRESULT);
                            parser.m_strMessage = "Bad result";
                        }
                        // This throw and the status-code throw below reach the catch-all, which
                        // keeps the code and message just set because it only writes when
                        // m_strMessage is empty. The loop then tries the next URL.
                        throw new RuntimeException("Bad result");
                    } else {
                        if (runnable != null) {
                            runnable.run();
                        }
                        // Parsing starts at the "<result" element, so text before it is dropped. A
                        // parse error is caught like any other failure and the next URL is tried,
                        // even though runnable has already run.
                        if (parser != null) Xml.parse(result.substring(pos_xml), parser);
                        return result;
                    }
                } else {
                    String msg = String.format(Locale.US, "Status Code: %d", statusCode);
                    if (parser != null) {
                        parser.m_strCode = String.valueOf(ERROR_BADSTATUS);
                        parser.m_strMessage = msg;
                    }
                    throw new RuntimeException(msg);
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                if (parser != null) {
                    parser.m_strCode = String.valueOf(ERROR_TIMEOUT);
                    parser.m_strMessage = "Connection timeout";
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                if (parser != null) {
                    parser.m_strCode = String.valueOf(ERROR_UNKNOWNHOST);
                    parser.m_strMessage = "Unknown host";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // m_strMessage must be non-null here, or this check throws out of the method. A
                // message already set, by the throws above or by an earlier URL, is kept.
                if (parser != null && parser.m_strMessage.length() == 0) {
                    parser.m_strCode = String.valueOf(Integer.MAX_VALUE);
                    parser.m_strMessage = String.format(Locale.US, "", e.getClass().getName(), e.getLocalizedMessage());
                }
            } finally {
                // conn is nulled so the next URL starts clean. pw and bis are only non-null here
                // if the attempt failed partway through.
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
                if (pw != null) {
                    pw.close();
                    pw = null;
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bis = null;
                }
            }
        }
        return null;
    }

    /**
     * Uploads the parameters and one file as multipart/form-data. It tries each URL in order like
     * httpPOST, with the same reply handling, parser error fields and null return. The body is
     * built in memory once and sent unchanged to every URL.
     */
    @SuppressWarnings("unused")
    public static String httpBIN(String[] arrUrl, Map<String, String> parameters,
                                 String fieldName, String fileName, byte[] file, XMLParser parser, Runnable runnable) {
        disableConnectionReuseIfNecessary();
        String boundary = createBoundary();
        ByteArrayOutputStream bos = null;
        DataOutputStream dos;
        BufferedInputStream bis = null;
        try {
            bos = new ByteArrayOutputStream();
            //  Parameters
            for (String key : parameters.keySet()) {
                // Each parameter becomes its own part. Values go in raw as UTF-8 bytes, not
                // URL-encoded.
                String part = String.format(Locale.US, "--%s\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n",
                        boundary, key, parameters.get(key));
                bos.write(part.getBytes("UTF-8"));
            }
            //  File
            String part = String.format(Locale.US, "--%s\r\nContent-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: binary/octet-stream\r\n\r\n",
                    boundary, fieldName, fileName);
            bos.write(part.getBytes("UTF-8"));
            // The file bytes go in unchanged, followed by the CRLF that ends the part before the
            // closing boundary.
            bos.write(file);
            part = "\r\n";
            bos.write(part.getBytes("UTF-8"));
            //  The end boundary
            part = String.format(Locale.US, "", boundary);
            bos.write(part.getBytes("UTF-8"));

            //  Finish the request body
            bos.flush();
            bos.close();
            byte[] postData = bos.toByteArray();
            bos = null;
            // This query string is used only to log the parameters.
            String params = buildQueryString(parameters);

            //  Send it out to the server
            for (String urlString : arrUrl) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // Content-Length comes from the prebuilt body, which is the same for every
                    // URL.
                    conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
                    conn.setRequestProperty("Connection", "close");
                    // write data
                    dos = new DataOutputStream(conn.getOutputStream());
                    dos.write(postData);  // write the post data
                    dos.flush();
                    dos.close();
                    dos = null;
                    //  Get the response
                    int statusCode = conn.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        bis = new BufferedInputStream(conn.getInputStream());
                        // bos is reused to collect the reply, so the outer finally closes it if
                        // reading fails.
                        bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int count;
                        while (true) {
                            count = bis.read(buffer, 0, buffer.length);
                            if (count == -1) break;
                            bos.write(buffer, 0, count);
                        }
                        bis.close();
                        bis = null;
                        String result = new String(bos.toByteArray(), StandardCharsets.UTF_8);
                        int pos_xml = result.indexOf("<result");
                        if (pos_xml < 0) {
                            result = decrypt(result);
                            pos_xml = result.indexOf("<result");
                        }
                        if (s_isLogging) {
                            Log.i("", conn.getURL().toString());
                            Log.i("", params);
                            Log.i("", result);
                        }
                        if (pos_xml < 0) {
                            if (parser != null) {
                                parser.m_strCode = String.valueOf(ERROR_BADRESULT);
                                parser.m_strMessage = "Bad result";
                            }
                            throw new RuntimeException("Bad result");
                        } else {
                            if (runnable != null) runnable.run();
                            if (parser != null) Xml.parse(result.substring(pos_xml), parser);
                            conn.disconnect();
                            return result;
                        }
                    } else {
                        String msg = String.format(Locale.US, "Status Code: %d", statusCode);
                        if (parser != null) {
                            parser.m_strCode = String.valueOf(ERROR_BADSTATUS);
                            parser.m_strMessage = msg;
                        }
                        throw new RuntimeException(msg);
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    if (parser != null) {
                        parser.m_strCode = String.valueOf(ERROR_TIMEOUT);
                        parser.m_strMessage = "Connection timeout";
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    if (parser != null) {
                        parser.m_strCode = String.valueOf(ERROR_UNKNOWNHOST);
                        parser.m_strMessage = "Unknown host";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same rule as in httpPOST: m_strMessage must be non-null, and a message set
                    // earlier is not overwritten.
                    if (parser != null && parser.m_strMessage.length() == 0) {
                        parser.m_strCode = String.valueOf(Integer.MAX_VALUE);
                        parser.m_strMessage = String.format(Locale.US, "", e.getClass().getName(), e.getLocalizedMessage());
                    }
                } finally {
                    if (conn != null) conn.disconnect();
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bis = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static void disableConnectionReuseIfNecessary() {
    }
}
