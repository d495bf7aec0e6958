/*
 * Wraps a private SharedPreferences file named from Constants.HOTELASAP plus "_secure" behind a
 * small String-only API. Every call maps the caller's key through encryptKey first; the HMAC is
 * the same for the same key, which lets contains and getString find what putString stored. Values
 * pass through encrypt on the way in and through decrypt on the way out. All crypto failures
 * surface as IllegalStateException rather than as a default value.
 */
package br.com.lorleno.hotelasap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose keys and values are kept encrypted at rest. The AES key is derived from
 * the device's ANDROID_ID and the package name; keys are stored as their HMAC, values as
 * AES/CBC with a random IV in front.
 */
public class SecurePreferences {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final SharedPreferences preferences;
	private final SecretKeySpec secretKey;

	public SecurePreferences(Context context) {
		preferences = context.getSharedPreferences(Constants.HOTELASAP + "_secure", Context.MODE_PRIVATE);
		String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName();
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF8));
			// Takes the first 16 of the 32 digest bytes as an AES-128 key; the same device id and
			// package give the same key, so entries read back across runs.
			secretKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean contains(String key) {
		return preferences.contains(encryptKey(key));
	}

	public String getString(String key, String defValue) {
		String value = preferences.getString(encryptKey(key), null);
		// defValue is returned only when the key is absent; a stored value is always decrypted.
		return value == null ? defValue : decrypt(value);
	}

	/**
	 * Nothing is written until commit is called on the returned Editor.
	 */
	public Editor edit() {
		return new Editor(preferences.edit());
	}

	public class Editor {

		private final SharedPreferences.Editor editor;

		private Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		public Editor putString(String key, String value) {
			// The value gets a fresh random IV each time, so storing the same value twice gives
			// different ciphertexts.
			editor.putString(encryptKey(key), encrypt(value));
			return this;
		}

		public boolean commit() {
			return editor.commit();
		}
	}

	private String encryptKey(String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(secretKey);
			// NO_WRAP keeps the Base64 on one line, so the same key always gives exactly the same
			// string.
			return Base64.encodeToString(mac.doFinal(key.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private String encrypt(String value) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
			// Layout: 16 IV bytes, then the ciphertext; e.g. a 5-byte value pads to 16 bytes, so
			// 32 bytes are stored, or 44 Base64 characters.
			byte[] stored = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, stored, 0, iv.length);
			System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
			return Base64.encodeToString(stored, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private String decrypt(String value) {
		try {
			byte[] stored = Base64.decode(value, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Reads the IV back from the first 16 bytes and decrypts the remaining bytes.
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(stored, 0, 16));
			return new String(cipher.doFinal(stored, 16, stored.length - 16), UTF8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
