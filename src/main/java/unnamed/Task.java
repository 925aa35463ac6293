/*
 * A unit of work that returns one result from call().
 */
package unnamed;

public interface Task<T> {
    T call();
}
