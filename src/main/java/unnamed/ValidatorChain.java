/*
 * Base for validators that build a fixed list of sub-validators once per instance and decide in
 * runValidators how to combine them for each target.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ValidatorChain<T> implements Validator<T> {
    private final List<Validator<?>> validators = new ArrayList<Validator<?>>();

    protected ValidatorChain() {
        // createValidators runs inside the superclass constructor, before any subclass fields are
        // set, so it must not read them.
        validators.addAll(createValidators());
    }

    protected abstract List<Validator<?>> createValidators();

    protected abstract boolean runValidators(List<Validator<?>> validators, T validationTarget);

    @Override
    public final boolean validate(T validationTarget) {
        return runValidators(validators, validationTarget);
    }
}
