package com.lorvavex.wifiSafe.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.lorvavex.wifiSafe.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers: the app's preferences, the device id, DES encryption for the vendor's service,
 * drawables in parcels, time texts, a toast and the yes/no dialog.
 */
public class Util {
	private final static String PREFERENCES = "wifiSafe";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getPreferences(Context context, String key, String defValue) {
		return preferences(context).getString(key, defValue);
	}

	public static long getPreferences(Context context, String key, long defValue) {
		return preferences(context).getLong(key, defValue);
	}

	public static boolean getPreferences(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	public static void setPreferences(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static void setPreferences(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static void setPreferences(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 16 random hex characters.
	 */
	public static String randomDeviceId() {
		byte[] bytes = new byte[8];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * The id Authorize stored under "randomDeviceId".
	 */
	public static String getDeviceId(Context context) {
		return getPreferences(context, "randomDeviceId", "");
	}

	private static Cipher des(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
		return cipher;
	}

	/**
	 * Base64 (no line breaks) of DES/ECB/PKCS5Padding over the UTF-8 text; the key is the first 8
	 * bytes of key. Null when it can't be done (no key).
	 */
	public static byte[] encrypt(String text, String key) {
		try {
			return Base64.encode(des(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			HaboWiFiLog.e("encrypt failed", e);
			return null;
		}
	}

	/**
	 * The session key that the server sent encrypted with the device id. Null when it can't be
	 * decrypted.
	 */
	public static String getDESKey(Context context, String key) {
		try {
			byte[] plain = des(Cipher.DECRYPT_MODE, getDeviceId(context)).doFinal(Base64.decode(key, Base64.DEFAULT));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			HaboWiFiLog.e("getDESKey failed", e);
			return null;
		}
	}

	/**
	 * A PNG of the drawable drawn at its bounds, or at its intrinsic size when it has none.
	 */
	public static byte[] drawableToByteArray(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Rect bounds = drawable.copyBounds();
		int width = bounds.width() > 0 ? bounds.width() : Math.max(drawable.getIntrinsicWidth(), 1);
		int height = bounds.height() > 0 ? bounds.height() : Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Drawable byteArrayToDrawable(byte[] bytes) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}

	/**
	 * The duration from start to end (milliseconds) as seconds, e.g. "1.250s".
	 */
	public static String getDuringTime(long start, long end) {
		return String.format(Locale.US, "%.3fs", (end - start) / 1000.0);
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static void Toast(Context context, String text, int gravity) {
		android.widget.Toast toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void DialogYesNo(Context context, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton("OK", yes);
		dialog.setNegativeButton("Cancel", no);
		dialog.show();
	}
}
