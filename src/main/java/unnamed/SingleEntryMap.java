/*
 * HashMap that starts with one key-value pair, which is also kept in fields; later puts change the
 * map but not those fields.
 */
package unnamed;

import java.util.HashMap;

public final class SingleEntryMap extends HashMap
{
    final String key;
    final String value;

    public SingleEntryMap(String key, String value)
    {
        this.key = key;
        this.value = value;
        put(key, value);
    }
}
