/*
 * For length 3 a result could be "CASE WHEN position==1 THEN 2 WHEN position==2 THEN 3 WHEN
 * position==3 THEN 1 END", and length 0 gives "CASE END". Each call shuffles again, so repeated
 * calls usually differ.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds an SQL CASE expression mapping positions 1..length to a random permutation
 */
public class RandomCaseBuilder {
    public static String build(String column, int length) {
        List<Integer> randomSequence = shuffled(length);
        List<Integer> sequence = range(length);

        StringBuilder builder = new StringBuilder("CASE");
        for (int i = 0; i < length; ++i) {
            builder
                    .append(" WHEN ")
                    .append(column)
                    .append("==")
                    .append(sequence.get(i))
                    .append(" THEN ")
                    .append(randomSequence.get(i));
        }

        return builder.append(" END").toString();
    }

    private static List<Integer> shuffled(int length) {
        List<Integer> result = range(length);
        Collections.shuffle(result);
        return result;
    }

    private static List<Integer> range(int length) {
        // A negative length makes this constructor throw IllegalArgumentException.
        List<Integer> result = new ArrayList<Integer>(length);

        int i = 1;
        while (i <= length)
            result.add(i++);

        return result;
    }
}
