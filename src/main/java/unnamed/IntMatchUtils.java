/*
 * Tests whether a decimal string equals a number; non-numeric text makes Integer.parseInt throw.
 */
package unnamed;

public final class IntMatchUtils {
    public static boolean matchesInt(String subject, int value) {
        return value == Integer.parseInt(subject);
    }
}
