package unnamed;

/**
 * Makes text safe to put into an XML node: characters that XML 1.0 does not allow (control
 * characters other than tab, CR and LF) are dropped. The markup characters (&amp;, &lt;) are left
 * to the XML writer, which escapes them.
 */
public final class TextEscaper {

    private TextEscaper() {
    }

    /** "" for null. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
