package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Parameters of a cloud request, each with the values it accepts (any value when none are listed).
 */
public enum RequestParameter {
    REQUEST_TYPE("GET"),
    REQUEST_PATH,
    REQUEST_PAGE("start_page", "next_page"),
    CONTENT_TYPE("album_type", "audio_type", "image_type", "video_type");

    private final List<String> values;

    RequestParameter(String... values) {
        this.values = Arrays.asList(values);
    }

    public boolean accepts(String value) {
        return values.isEmpty() || values.contains(value);
    }
}
