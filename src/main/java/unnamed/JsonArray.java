package unnamed;

import java.util.ArrayList;

/**
 * A JSON array as SettingsParser builds it.
 */
public class JsonArray extends ArrayList<Object> {
}
