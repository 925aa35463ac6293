/*
 * Static string helpers: formatting IP addresses and durations, parsing time strings into seconds,
 * building a uuid-style id from the device's ANDROID_ID, URL and Base64 encoding, MD5 and SHA-1
 * hex digests, AES decryption of hex input and host name lookup. The methods are independent and
 * share no state apart from the constant shift table. Where they catch an exception they log it
 * through AppLog and return the input unchanged, an empty string or a partial number instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringCodec {

	/**
	 * Right-shift amounts that bring the second, third and fourth bytes of an int down to the low
	 * byte.
	 */
	private static final int shifts[] = { 8, 16, 24 };

	public static String formatIpAddress(int ip) {
		return String.format(Locale.US, "%d.%d.%d.%d",
				(ip & 0xff),
				(ip >> shifts[0] & 0xff),
				(ip >> shifts[1] & 0xff),
				(ip >> shifts[2] & 0xff));
	}

	/**
	 * Turns a count of seconds into hh:mm:ss with each field padded to two digits; hours are not
	 * capped, so 3725 gives 01:02:05 and 360000 gives 100:00:00.
	 */
	public static String formatTime(long time) {
		StringBuffer timeBuffer = new StringBuffer();
		long hours = time / 3600;
		if (hours > 9) {
			timeBuffer.append(hours).append(':');
		} else {
			timeBuffer.append('0').append(hours).append(':');
		}
		long minutes = (time - hours * 3600) / 60;
		if (minutes > 9) {
			timeBuffer.append(minutes).append(':');
		} else {
			timeBuffer.append('0').append(minutes).append(':');
		}
		long seconds = time - hours * 3600 - minutes * 60;
		if (seconds > 9) {
			timeBuffer.append(seconds);
		} else {
			timeBuffer.append('0').append(seconds);
		}
		return new String(timeBuffer);
	}

	public static String buildUuid(Context context, boolean complex) {
		String id = Settings.Secure.getString(context
				.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// An ANDROID_ID shorter than 12 characters is right-padded with '0', so every substring
		// call below stays in range.
		if (id.length() < 12) {
			int diff = 12 - id.length();
			StringBuilder builder = new StringBuilder(id);
			for (int i = 0; i < diff; i++) {
				builder.append("0");
			}
			id = builder.toString();
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append("uuid:");
		if (complex) {
			// Both branches give an 8-4-4-4-12 layout and repeat the first four characters three
			// times. For id abcdef0123456789 the complex form ends with the last 12 characters:
			// uuid:abcdef01-abcd-abcd-abcd-ef0123456789.
			int pos = id.length() - 12;
			if (pos < 0) {
				pos = 0;
			}
			buffer
					.append(id.substring(0, 8)).append('-')
					.append(id.substring(0, 4)).append('-')
					.append(id.substring(0, 4)).append('-')
					.append(id.substring(0, 4)).append('-')
					.append(id.substring(pos));

		} else {
			// Here the last 8 characters lead and the first 12 close, so the same id gives
			// uuid:23456789-abcd-abcd-abcd-abcdef012345.
			int pos = id.length() - 8;
			if (pos < 0) {
				pos = 0;
			}
			buffer
					.append(id.substring(pos)).append('-')
					.append(id.substring(0, 4)).append('-')
					.append(id.substring(0, 4)).append('-')
					.append(id.substring(0, 4)).append('-')
					.append(id.substring(0, 12));
		}
		return buffer.toString();
	}

	public static String normalizeTime(String time) {

		String result;
		if (time != null && !"".equals(time)) {
			String[] split = time.split(":");
			StringBuilder b = new StringBuilder();
			if (split.length > 2) {
				// Three or more fields: the first is zero-padded to two characters, anything after
				// a dot in the third is dropped and further fields are ignored, so 1:02:03.500
				// gives 01:02:03.
				if (split[0].length() < 2)
					b.append('0');
				b.append(split[0]).append(":")
						.append(split[1]).append(":")
						.append(split[2].split("\\.")[0]);

			} else if (split.length > 1) {
				// Two fields: the first is read as seconds and split into minutes and seconds, and
				// the second is appended as a third field, so 125:07 gives 02:05:07; a non-numeric
				// first field throws NumberFormatException.
				int time1 = Integer.valueOf(split[0]);
				int minutes = time1 / 60;
				int seconds = time1 % 60;
				if (minutes <= 9) {
					b.append('0');
				}
				b.append(minutes).append(':');
				if (seconds <= 9) {
					b.append('0');
				}
				b.append(seconds).append(":")
						.append(split[1]);
			} else {
				// Input with no colon, like null or empty input, gives 00:00:00.
				result = "00:00:00";
				return result;
			}
			result = b.toString();
		} else {
			result = "00:00:00";
		}

		return result;
	}

	public static String urlEncode(String string, String encoding) {
		// URLEncoder writes spaces as '+'; an unsupported encoding name leaves the input
		// unchanged.
		try {
			string = URLEncoder.encode(string, encoding);
		} catch (UnsupportedEncodingException e) {
			AppLog.logDebug("StringTransformer", e.getMessage());
		}
		return string;
	}

	/**
	 * Expects the data as hex text, turned into bytes by hexToBytes, and decrypts it with the key
	 * under the provider's default AES transformation; the plain bytes become a String in the
	 * platform default charset. Any failure, such as a wrong key length or bad padding, is logged
	 * and yields an empty string.
	 */
	public static String decryptAes(String data, byte[] key) {
		String result;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			SecretKeySpec spec = new SecretKeySpec(key, "AES");
			cipher.init(Cipher.DECRYPT_MODE, spec);
			byte[] decrypted = cipher.doFinal(hexToBytes(data));
			result = new String(decrypted);
		} catch (Exception e) {
			AppLog.logError("StringTransformer", e.getMessage());
			result = "";
		}
		return result;
	}

	/**
	 * Converts h:m:s, m:s or plain seconds into total seconds, dropping any fraction after the
	 * first dot, so 01:02:03.5 gives 3723.
	 */
	public static int timeToPosition(String timeString) {
		int result = 0;

		int indexOfPoint = timeString.indexOf('.');
		if (timeString.indexOf('.') != -1) {
			timeString = timeString.substring(0, indexOfPoint);
		}

		try {
			String split[] = timeString.split(":");
			for (int i = 0; i < split.length; i++) {
				// Each field is weighted by 60 to the power of the number of fields after it;
				// Math.pow returns a double, and the compound += narrows the sum back to int.
				result += Integer.parseInt(split[i]) * Math.pow(60, split.length - (i + 1));
			}
		} catch (Exception ignored) {
			// A field that fails to parse ends the loop, and fields already added stay in the
			// result, so 01:xx:03 gives 3600.
			AppLog.logError("StringTransformer", "timeToPosition() - Bad time string '" + timeString + "'");
		}
		return result;
	}

	public static String formatTimeMillis(long millis) {
		// Integer division drops the sub-second part, so 61999 ms formats as 00:01:01.
		return formatTime(millis / 1000);
	}

	public static String urlDecode(String string, String encoding) {
		try {
			// An unsupported encoding name leaves the input unchanged; malformed percent escapes
			// make URLDecoder throw IllegalArgumentException, which is not caught here.
			string = URLDecoder.decode(string, encoding);
		} catch (UnsupportedEncodingException e) {
			AppLog.logDebug("StringTransformer", e.getMessage());
		}
		return string;
	}

	public static String md5(String string) {
		if (string != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(string.getBytes("UTF-8"));
				byte[] result = md.digest();
				// The digest is read as a non-negative BigInteger, and %032x restores leading
				// zeros that BigInteger drops, giving 32 lowercase hex digits; null input or a
				// digest failure gives an empty string.
				BigInteger bInt = new BigInteger(1, result);
				return String.format("%032x", bInt);
			} catch (NoSuchAlgorithmException e) {
				AppLog.logError("StringTransformer", e.getMessage());
			} catch (UnsupportedEncodingException e) {
				AppLog.logError("StringTransformer", e.getMessage());
			}
		}
		return "";
	}

	public static String sha1(String string) {
		if (string != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(string.getBytes("UTF-8"));
				byte[] result = md.digest();
				BigInteger bInt = new BigInteger(1, result);
				// %040x pads to 40 hex digits, the length of the 20-byte SHA-1 digest.
				return String.format("%040x", bInt);
			} catch (NoSuchAlgorithmException e) {
				AppLog.logError("StringTransformer", e.getMessage());
			} catch (UnsupportedEncodingException e) {
				AppLog.logError("StringTransformer", e.getMessage());
			}
		}
		return "";
	}

	public static String base64Encode(String string) {
		if (string != null) {
			try {
				// URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line
				// breaks; '=' padding is kept. null gives an empty string.
				string = new String(Base64.encodeToString(
						string.getBytes("UTF-8"),
						Base64.URL_SAFE | Base64.NO_WRAP));
			} catch (UnsupportedEncodingException e) {
				AppLog.logDebug("StringTransformer", e.getMessage());
			}
		} else
			string = "";
		return string.trim();
	}

	public static String base64Decode(String string) {
		// Decodes with the same URL-safe alphabet and builds the String with the platform default
		// charset; invalid Base64 makes Base64.decode throw IllegalArgumentException.
		return string == null ? "" : new String(Base64.decode(string, Base64.URL_SAFE));
	}

	public static String encodeUrlSafe(String string) {
		// The '+' that URLEncoder writes for a space becomes %20 in escapeUrlChars, so "a b" gives
		// a%20b, while a literal '+' is already %2B and stays as it is.
		return escapeUrlChars(urlEncode(string, "UTF-8"));
	}

	public static String escapeUrlChars(String string) {
		// Percent-encodes a fixed set of characters; '%' is not touched, so existing escapes pass
		// through, and '+' is taken as an encoded space. No replacement text contains any replaced
		// character, so the order of the calls does not change the result.
		String result = string.replace("[", "%5B")
				.replace("]", "%5D")
				.replace("\\", "%5C")
				.replace("^", "%5E")
				.replace("{", "%7B")
				.replace("}", "%7D")
				.replace("|", "%7C")
				.replace("`", "%60")
				.replace(" ", "%20")
				.replace("+", "%20");
		return result;
	}

	public static String resolveHostAddress(String urlString) {
		String result = "";
		try {
			URL url = new URL(urlString);
			// getByName may block on a DNS lookup; a malformed URL or an unknown host gives an
			// empty string.
			String hostAddress = InetAddress.getByName(url.getHost()).getHostAddress();
			result = hostAddress;
		} catch (UnknownHostException e) {
			AppLog.logDebug("StringTransformer", e.getMessage());
		} catch (MalformedURLException e) {
			AppLog.logDebug("StringTransformer", e.getMessage());
		}
		return result;
	}

	public static String nullToEmpty(String string) {
		return string == null ? "" : string;
	}

	private static byte[] hexToBytes(String hexString) {
		int len = hexString.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// Each pair of characters becomes one byte, high nibble first, so "0aff" gives 0x0a
			// and 0xff. An odd length makes charAt(i + 1) throw, which decryptAes catches; non-hex
			// characters are not rejected, since Character.digit returns -1 for them.
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
		}
		return data;
	}
}
