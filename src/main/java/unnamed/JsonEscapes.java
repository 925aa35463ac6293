/*
 * Builds lookup tables, indexed by character or byte code, for JSON escaping and parsing, and uses
 * the escape table to write escaped strings. Each table maps a code to -1 for forbidden or
 * specially handled codes, 0 for plain ones, or a positive marker. The getters hand out the int
 * tables themselves, while the two hex getters return copies.
 */
package unnamed;

import java.util.Arrays;

public final class JsonEscapes {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    private static final byte[] HEX_BYTES;
    static final int[] stringEscapes;
    static final int[] utf8Lengths;
    static final int[] identifierChars;
    static final int[] keyChars;
    static final int[] valueChars;
    static final int[] escapeChars;
    static final int[] hexValues;

    static {
        int hexLen = HEX_CHARS.length;
        HEX_BYTES = new byte[hexLen];
        for (int i = 0; i < hexLen; ++i) {
            HEX_BYTES[i] = (byte) HEX_CHARS[i];
        }

        // Codes below 32 get -1, the quote and backslash get 1, and every other entry stays 0.
        stringEscapes = new int[256];
        for (int i = 0; i < 32; ++i) {
            stringEscapes[i] = -1;
        }
        stringEscapes['\"'] = 1;
        stringEscapes['\\'] = 1;

        utf8Lengths = new int[stringEscapes.length];
        System.arraycopy(stringEscapes, 0, utf8Lengths, 0, stringEscapes.length);
        for (int i = 128; i < 256; ++i) {
            // Classifies UTF-8 lead bytes by their high bits: 0xC3 gives 2, 0xE2 gives 3 and 0xF0
            // gives 4. Continuation bytes 0x80 to 0xBF, and bytes from 0xF8 up, give -1.
            utf8Lengths[i] = (i & 0xE0) == 0xC0 ? 2 : (i & 0xF0) == 0xE0 ? 3 : (i & 0xF8) == 0xF0 ? 4 : -1;
        }

        identifierChars = new int[256];
        Arrays.fill(identifierChars, -1);
        // Starts at 33, so space and all control codes below it stay -1.
        for (int i = 33; i < 256; ++i) {
            if (Character.isJavaIdentifierPart((char) i)) {
                identifierChars[i] = 0;
            }
        }
        identifierChars['@'] = 0;
        identifierChars['#'] = 0;
        identifierChars['*'] = 0;
        identifierChars['-'] = 0;
        identifierChars['+'] = 0;

        keyChars = new int[256];
        System.arraycopy(identifierChars, 0, keyChars, 0, identifierChars.length);
        Arrays.fill(keyChars, 128, 128, 0);

        valueChars = new int[256];
        // The upper half copies the UTF-8 lead-byte lengths; below 32, only tab, line feed and
        // carriage return lose the -1.
        System.arraycopy(utf8Lengths, 128, valueChars, 128, 128);
        Arrays.fill(valueChars, 0, 32, -1);
        valueChars[9] = 0;
        valueChars[10] = 10;
        valueChars[13] = 13;
        valueChars['*'] = 42;

        escapeChars = new int[128];
        for (int i = 0; i < 32; ++i) {
            escapeChars[i] = -1;
        }
        escapeChars['\"'] = '\"';
        escapeChars['\\'] = '\\';
        escapeChars[8] = 'b';
        escapeChars[9] = 't';
        escapeChars[12] = 'f';
        escapeChars[10] = 'n';
        escapeChars[13] = 'r';

        hexValues = new int[128];
        Arrays.fill(hexValues, -1);
        for (int i = 0; i < 10; ++i) {
            hexValues[i + 48] = i;
        }
        for (int i = 0; i < 6; ++i) {
            hexValues[i + 97] = 10 + i;
            hexValues[i + 65] = 10 + i;
        }
    }

    public static int hexValue(int value) {
        // Maps hex digits of either case to 0 through 15: 'a' (97) gives 10 and 'F' (70) gives 15.
        // Codes above 127 and non-hex characters give -1.
        return (value > 127 ? -1 : hexValues[value]);
    }

    public static void escapeJson(StringBuilder sb, String input) {
        int[] escapeChars = JsonEscapes.escapeChars;
        int escLen = escapeChars.length;
        for (int i = 0, len = input.length(); i < len; ++i) {
            char c = input.charAt(i);
            // Characters at 128 and above, and any with a 0 entry, are copied unchanged.
            if (c >= escLen || escapeChars[c] == 0) {
                sb.append(c);
            } else {
                sb.append('\\');
                int escaped = escapeChars[c];
                if (escaped < 0) {
                    // generic \\u00XX escape of the character itself
                    sb.append('u');
                    sb.append('0');
                    sb.append('0');
                    escaped = c;
                    sb.append(HEX_CHARS[escaped >> 4]);
                    sb.append(HEX_CHARS[escaped & 0xF]);
                } else {
                    sb.append((char) escaped);
                }
            }
        }
    }

    public static int[] getStringEscapes() {
        return stringEscapes;
    }

    public static int[] getUtf8Lengths() {
        return utf8Lengths;
    }

    public static int[] getIdentifierChars() {
        return identifierChars;
    }

    public static int[] getKeyChars() {
        return keyChars;
    }

    public static int[] getValueChars() {
        return valueChars;
    }

    public static int[] getEscapeChars() {
        return escapeChars;
    }

    public static char[] getHexBytes() {
        return HEX_CHARS.clone();
    }

    public static byte[] getHexBytesArray() {
        return HEX_BYTES.clone();
    }
}
