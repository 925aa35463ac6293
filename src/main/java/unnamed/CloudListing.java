package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed reads from one JSON object. A value that is not an object (null, unparsable text) reads
 * as an empty object and hasError tells so.
 */
public class CloudListing {
    private final SettingsSource json;
    private final boolean error;

    public CloudListing(Object json) {
        error = !(json instanceof SettingsSource);
        this.json = error ? new SettingsSource() : (SettingsSource) json;
    }

    public static CloudListing parse(String text) {
        return new CloudListing(SettingsParser.parse(text));
    }

    public static CloudListing parse(InputStream stream) throws UnsupportedEncodingException {
        try {
            return new CloudListing(SettingsParser.parse(new InputStreamReader(stream, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            AppLog.logError("CloudListing", e.getMessage());
            return new CloudListing(null);
        }
    }

    public static CloudListing fromStream(InputStream stream) throws UnsupportedEncodingException {
        return parse(stream);
    }

    public boolean hasError() {
        return error;
    }

    public SettingsSource getJson() {
        return json;
    }

    public boolean isEmpty() {
        return json.isEmpty();
    }

    public boolean has(String key) {
        return json.containsKey(key);
    }

    public Object get(Object key) {
        return json.get(key);
    }

    /**
     * A missing or null value gives the default. Numbers are converted to the default's type,
     * other values to String when the default is one.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = json.get(key);
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (T) value;
        }
        if (value instanceof Number && defaultValue instanceof Number) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer) return (T) Integer.valueOf(number.intValue());
            if (defaultValue instanceof Long) return (T) Long.valueOf(number.longValue());
            if (defaultValue instanceof Double) return (T) Double.valueOf(number.doubleValue());
        }
        if (defaultValue instanceof String) {
            return (T) value.toString();
        }
        return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
    }

    public <T> T getOrDefault(String key, T defaultValue) {
        return get(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    /**
     * Null when missing; a value of another type throws ClassCastException.
     */
    public <T> T getField(String key, Class<T> type) {
        return type.cast(json.get(key));
    }

    public <T> T getArray(String key, Class<T> type) {
        return getField(key, type);
    }

    public List<String> getStrings(String key) {
        List<String> result = new ArrayList<String>();
        Object values = json.get(key);
        if (values instanceof JsonArray) {
            for (Object value : (JsonArray) values) {
                result.add(String.valueOf(value));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return json.toJson();
    }
}
