/*
 * Supplies three static helpers: a random decimal id, an answer key derived from a challenge
 * string, and a ParcelableTorrentContent built from JSON text that lists files. The key depends on
 * ConnectionProfile's padded bytes, and any JSONException yields an empty content object rather
 * than an exception.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.elvelin.services.torrent.aceclient.tcp.message.ParcelableTorrentContent;

@SuppressWarnings("deprecation")
public final class AuthUtils {
    private static final Random random = new Random();

    /**
     * nextInt(Integer.MAX_VALUE) yields 0 through 2147483646, so the id is a non-negative decimal
     * string of at most ten digits.
     */
    public static String generateRandomId() {
        return Integer.toString(random.nextInt(Integer.MAX_VALUE));
    }

    public static String computeAuthKey(String challenge) {
        String key = "2ad5171505e93c71859afc0e633020da91847c6f110d26325428861375a34bdbc90021caf733aeb0be64183675384bd20ec765482b9700881c952cba62eea4f1";
        // The constant is decrypted with ConnectionProfile.getPaddedBytes(16) as key; the result
        // is the text before its first '-', then '-', then the StringCodec.sha1 value of the
        // challenge followed by the whole decrypted text.
        String cipher = StringCodec.decryptAes(key, ConnectionProfile.getInstance().getPaddedBytes(16));
        String secretPart = cipher.split("-")[0];
        return new StringBuilder(secretPart).append("-").append(StringCodec.sha1(challenge + cipher)).toString();
    }

    public static ParcelableTorrentContent parseTorrentContent(String infohash) {
        ParcelableTorrentContent content;

        try {
            JSONObject json = new JSONObject(infohash);
            // Each entry of "files" is an array holding an encoded name at index 0 and an integer
            // key at index 1; a missing "files", "infohash" or "checksum" key raises JSONException
            // and falls to the empty content.
            JSONArray resources = (JSONArray) json.get("files");
            SparseArray<String> fileEntries = new SparseArray<String>(resources.length());
            for (int i = 0; i < resources.length(); i++) {
                JSONArray fileEntry = resources.getJSONArray(i);
                fileEntries.append(fileEntry.getInt(1), StringCodec.urlDecode(fileEntry.getString(0), "utf-8"));
            }

            content = new ParcelableTorrentContent(json.getString("infohash"),
                    json.getString("checksum"), fileEntries);
        } catch (JSONException e) {
            content = new ParcelableTorrentContent();
        }

        return content;
    }
}
