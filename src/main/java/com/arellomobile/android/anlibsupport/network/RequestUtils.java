/*
 * Static helpers that fill a request's body and headers. Each payload type has three forms:
 * convert returns raw bytes, buildPart wraps them for MultipartBuilder, and apply writes them into
 * a RequestInfo with a Content-Type header. Each AbsRequest overload forwards to the same method
 * with request.getRequestInfo(). Bitmaps default to PNG at quality 100 when the format or quality
 * is left out.
 */
package com.arellomobile.android.anlibsupport.network;

import android.graphics.Bitmap;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestUtils {

    public static void apply(final RequestInfo info, final MultipartBuilder builder) {
        builder.apply(info);
    }

    public static void apply(final AbsRequest<?> request, final MultipartBuilder builder) {
        builder.apply(request);
    }

    /**
     * String.getBytes() with no argument encodes using the platform default charset.
     */
    public static byte[] convert(final String string) {
        return string.getBytes();
    }

    public static MultipartBuilder.MultiPart buidlPart(final String string) {
        return new MultipartBuilder.MultiPart("text/plain; charset=utf-8", convert(string));
    }

    /**
     * Adds a Content-Type header and then replaces any data already set on the request.
     */
    public static void apply(final RequestInfo info, final String string) {
        info.addHeader("Content-Type", "text/plain; charset=utf-8");
        info.setData(convert(string));
    }

    public static void apply(final AbsRequest<?> request, final String string) {
        apply(request.getRequestInfo(), string);
    }

    public static byte[] convert(final JSONObject json) {
        return json.toString().getBytes();
    }

    public static MultipartBuilder.MultiPart buildPart(final JSONObject json) {
        return new MultipartBuilder.MultiPart("application/json; charset=utf-8", convert(json));
    }

    public static void apply(final RequestInfo info, final JSONObject json) {
        info.addHeader("Content-Type", "application/json; charset=utf-8");
        info.setData(convert(json));
    }

    public static void apply(final AbsRequest<?> request, final JSONObject json) {
        apply(request.getRequestInfo(), json);
    }

    public static byte[] convert(final JSONArray json) {
        return json.toString().getBytes();
    }

    public static MultipartBuilder.MultiPart buildPart(final JSONArray json) {
        return new MultipartBuilder.MultiPart("application/json; charset=utf-8", convert(json));
    }

    public static void apply(final RequestInfo info, final JSONArray json) {
        info.addHeader("Content-Type", "application/json; charset=utf-8");
        info.setData(convert(json));
    }

    public static void apply(final AbsRequest<?> request, final JSONArray json) {
        apply(request.getRequestInfo(), json);
    }

    /**
     * Compresses the bitmap into memory. quality is passed straight to Bitmap.compress, which
     * ignores it for lossless PNG. A ByteArrayOutputStream needs no real closing, so the ignored
     * IOException cannot affect the result.
     */
    public static byte[] convert(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(format, quality, out);
            return out.toByteArray();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The MIME type follows the compression format, so the part header and the encoded bytes
     * agree.
     */
    public static MultipartBuilder.MultiPart buildPart(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        return new MultipartBuilder.MultiPart(contentTypeForImage(format), convert(bitmap, format, quality));
    }

    public static byte[] convert(final Bitmap bitmap, final Bitmap.CompressFormat format) {
        return convert(bitmap, format, 100);
    }

    public static MultipartBuilder.MultiPart buildPart(final Bitmap bitmap, final Bitmap.CompressFormat format) {
        return buildPart(bitmap, format, 100);
    }

    public static byte[] convert(final Bitmap bitmap) {
        return convert(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static MultipartBuilder.MultiPart buildPart(final Bitmap bitmap) {
        return buildPart(bitmap, Bitmap.CompressFormat.PNG);
    }

    public static void apply(final RequestInfo info, final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        info.addHeader("Content-Type", contentTypeForImage(format));
        info.setData(convert(bitmap, format, quality));
    }

    public static void apply(final AbsRequest<?> request, final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        apply(request.getRequestInfo(), bitmap, format, quality);
    }

    public static void apply(final RequestInfo info, final Bitmap bitmap, final Bitmap.CompressFormat format) {
        apply(info, bitmap, format, 100);
    }

    public static void apply(final AbsRequest<?> request, final Bitmap bitmap, final Bitmap.CompressFormat format) {
        apply(request.getRequestInfo(), bitmap, format);
    }

    public static void apply(final RequestInfo info, final Bitmap bitmap) {
        apply(info, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static void apply(final AbsRequest<?> request, final Bitmap bitmap) {
        apply(request.getRequestInfo(), bitmap);
    }

    /**
     * For a format other than PNG, JPEG or WEBP, this logs an error and returns null, and that
     * null becomes the Content-Type value.
     */
    private static String contentTypeForImage(final Bitmap.CompressFormat format) {
        String contentType = null;
        switch (format) {
            case PNG:
                contentType = "image/png; charset=utf-8";
                break;
            case JPEG:
                contentType = "image/jpeg; charset=utf-8";
                break;
            case WEBP:
                contentType = "image/webp; charset=utf-8";
                break;

            default:
                SysLog.ef("Network", "Unknown image compress format: " + format.name());
                break;
        }
        return contentType;
    }

    public static void acceptEncoding(final AbsRequest<?> request, final String enconding) {
        acceptEncoding(request.getRequestInfo(), enconding);
    }

    public static void acceptEncoding(final RequestInfo info, final String enconding) {
        // The header value is passed through as given, so several encodings must be joined by the
        // caller, for example "gzip, deflate".
        info.addHeader("Accept-Encoding", enconding);
    }

    /**
     * Asks the server for gzip. RequestConnector.getUngzippedContent unwraps the response when its
     * Content-Encoding contains "gzip".
     */
    public static void acceptGzip(final RequestInfo info) {
        acceptEncoding(info, "gzip");
    }

    public static void acceptGzip(final AbsRequest<?> request) {
        acceptEncoding(request, "gzip");
    }

}
