/*
 * Answers whether a target passes one check.
 */
package unnamed;

public interface Validator<T> {
    boolean validate(T target);
}
