/*
 * Contract for a command kind: the name written to bundles and the parameters it accepts.
 */
package unnamed;

import java.util.List;

public interface CommandType<T> {
    String getName();

    boolean accepts(T parameter);

    List<T> getParameters();
}
