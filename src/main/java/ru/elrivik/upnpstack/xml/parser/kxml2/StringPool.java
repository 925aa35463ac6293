package ru.elrivik.upnpstack.xml.parser.kxml2;

/**
 * A pool of strings used by the parser.
 *
 */
public final class StringPool {
    private final String[] pool;

    public StringPool() {
        // Size must stay a power of two because get() masks the hash with length - 1, which gives
        // slots 0 to 511.
        pool = new String[512];
    }

    /**
     * Tests the equality of a string and a substring.
     *
     * @param a the string to test.
     * @param b the array that holds the substring.
     * @param start the start position of the substring.
     * @param length the length of the substring.
     * @return true if a and b are equal; false otherwise.
     */
    private static boolean contentEquals(String a, char[] b, int start, int length) {
        if (a.length() != length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (b[start + i] != a.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a string equal to array[start, start + length), reusing the cached one when its slot
     * matches. Each slot holds one string, so a colliding string replaces it. start + length must
     * not exceed the array length.
     */
    public String get(char[] array, int start, int length) {
        /*
         * Same hash as String.hashCode().
         */
        int hash = 0;
        for (int i = start; i < start + length; i++) {
            hash = (31 * hash) + array[i];
        }

        /*
         * Mixes the high bits into the low ones before masking to the table size.
         */
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        hash = hash ^ (hash >>> 7) ^ (hash >>> 4);
        hash &= (pool.length - 1);

        String result = pool[hash];
        if (result == null || !contentEquals(result, array, start, length)) {
            result = new String(array, start, length);
            pool[hash] = result;
        }

        return result;
    }
}
