package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

/**
 * Parses JSON text into SettingsSource (objects), JsonArray (arrays), String, Boolean, Integer,
 * Long or Double. JSON null and text that is not JSON give null.
 */
public final class SettingsParser {

    public static Object parse(String json) {
        try {
            JSONTokener tokener = new JSONTokener(json);
            boolean quoted = tokener.nextClean() == '"';
            tokener.back();
            Object value = tokener.nextValue();
            if (tokener.nextClean() != 0 || (value instanceof String && !quoted)) {
                AppLog.logError("SettingsParser", "Text is not valid JSON");
                return null;
            }
            return convert(value);
        } catch (JSONException e) {
            AppLog.logError("SettingsParser", e.getMessage());
            return null;
        }
    }

    public static Object parse(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int count; (count = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, count);
        }
        return parse(text.toString());
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            SettingsSource result = new SettingsSource();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, convert(object.get(key)));
            }
            return result;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JsonArray result = new JsonArray();
            for (int i = 0; i < array.length(); i++) {
                result.add(convert(array.get(i)));
            }
            return result;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
