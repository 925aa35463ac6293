/*
 * Accepts an APK file only when the version name UpdateCache reads from it is newer than the
 * installed engine version, as VersionValidator compares them.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.elvelin.ElveLinApplication;

public class ApkFileValidator extends ValidatorChain<File> {
    @Override
    protected List<Validator<?>> createValidators() {
        List<Validator<?>> list = new ArrayList<Validator<?>>();
        list.add(new VersionValidator(ElveLinApplication.getInstance()));

        return list;
    }

    @Override
    protected boolean runValidators(List<Validator<?>> validators, File validationTarget) {
        // A null file fails without being read; the cast holds because createValidators puts the
        // VersionValidator at index 0.
        return validationTarget != null
                ? ((VersionValidator) validators.get(0)).validate(UpdateCache.getVersionName(validationTarget))
                : false;
    }
}
