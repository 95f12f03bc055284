/*
 * Static helpers for device and install identifiers, stream reading, foreground detection, and
 * storage, bitmap and memory queries. Several of them branch on SdkVersionUtils flags, using newer
 * APIs where available and older ones otherwise. getDeviceUUID and getUUID share one private
 * preferences file but use separate keys, so each stores its own generated id.
 */
package com.arellomobile.android.anlibsupport.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Utils class for some routine operations.
 */
public class Utils {
	public static final int IO_BUFFER_SIZE = 8 * 1024;

	private static final String SHARED_PREF_NAME = "com.arellomobile.android.anlib.Utils";
	private static final String DEVICE_ID = "com.arellomobile.android.anlib.Utils.DEVICE_ID";
	private static final String DEVICE_UUID = "com.arellomobile.android.anlib.Utils.DEVICE_UUID";

	/**
	 * Values of ANDROID_ID that getDeviceUUID refuses to use as an id.
	 */
	private static ArrayList<String> sWrongAndroidDevices;
	static {
		sWrongAndroidDevices = new ArrayList<String>();
		sWrongAndroidDevices.add("9774d56d682e549c");
	}

	private Utils() {

	}

	/** Получение уникального идентификатора для устройства */
	@SuppressLint("WorldReadableFiles")
	public static String getDeviceUUID(Context ctx) {
		String result;
		result = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		// missing or known non-unique ANDROID_ID
		if (result == null || sWrongAndroidDevices.contains(result)) {
			try {
				// Any runtime failure here, such as a null service or a denied permission, is
				// swallowed, and the stored random id is used instead.
				result = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

				if (result != null) {
					return result;
				}
			} catch (RuntimeException ex) {
			}

			// fall back to a random id stored in preferences
			SharedPreferences preferences = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

			result = preferences.getString(DEVICE_ID, null);
			// Generated only on the first fallback; commit writes synchronously, so later calls
			// read back the same value.
			if (result == null) {
				result = UUID.randomUUID().toString();

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(DEVICE_ID, result);
				editor.commit();
			}
		}

		return result;
	}

	public static String getUUID(Context ctx) {
		String result;

		SharedPreferences preferences = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

		result = preferences.getString(DEVICE_UUID, null);
		// Created on the first call whatever the hardware ids are, and kept for as long as the
		// preferences file holds the DEVICE_UUID entry.
		if (result == null) {
			result = UUID.randomUUID().toString();

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(DEVICE_UUID, result);
			editor.commit();
		}

		return result;
	}

	public static byte[] streamToBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream yields an empty array; the stream is read to its end but not closed, so
		// the caller still owns it.
		if (in != null) {
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		}
		return out.toByteArray();
	}

	// TODO only for one-activity-based apps
	public static boolean isAppOnForeground(Context context) {
		boolean result = false;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			final String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// A process counts only when its name equals the package name, so components in a
				// separately named process are ignored; a null process list gives false.
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals(packageName)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Disables HTTP keep-alive on versions before Honeycomb.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (SdkVersionUtils.L_HONEYCOMB) {
			// This sets a system property, so it applies to the whole process rather than to one
			// connection.
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Get the size in bytes of a bitmap.
	 */
	@SuppressLint("NewApi")
	public static int getBitmapSize(Bitmap bitmap) {
		// Older platforms lack getByteCount, so the fallback multiplies bytes per row by the row
		// count; a 100-pixel-wide ARGB_8888 bitmap has 400-byte rows, so 50 rows give 20000 bytes.
		if (SdkVersionUtils.GE_HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		if (SdkVersionUtils.GE_GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	@SuppressLint("NewApi")
	public static File getExternalCacheDir(Context context) {
		File result = null;

		if (hasExternalCacheDir()) {
			result = context.getExternalCacheDir();
		}

		// Covers both old platforms and a null result from the context; the fallback path is only
		// built as a File and is not created on disk.
		if (result == null) {
			final String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
			result = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
		}

		return result;
	}

	@SuppressLint("NewApi")
	public static long getUsableSpace(File path) {
		long result;
		if (SdkVersionUtils.GE_GINGERBREAD) {
			result = path.getUsableSpace();
		} else {
			final StatFs stats = new StatFs(path.getPath());
			// Both factors are widened to long before multiplying: 4096-byte blocks times
			// 1,000,000 blocks is 4,096,000,000, which is past the int limit.
			result = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
		}
		return result;
	}

	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	// API check methods
	public static boolean hasExternalCacheDir() {
		return SdkVersionUtils.GE_FROYO;
	}

	public static boolean hasActionBar() {
		return SdkVersionUtils.GE_HONEYCOMB;
	}
	// --- API check methods finished
}
