/*
 * Accepts update info only when it has every default UpdateInfo field with the right type and its
 * current version is newer than the installed engine.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.ElveLinApplication;

public class UpdateInfoValidator extends ValidatorChain<SettingsSource> {
    @Override
    protected List<Validator<?>> createValidators() {
        List<Validator<?>> list = new ArrayList<Validator<?>>();
        list.add(new JsonSchemaValidator(UpdateInfo.getDefaults()));
        list.add(new VersionValidator(ElveLinApplication.getInstance()));

        return list;
    }

    @Override
    protected boolean runValidators(List<Validator<?>> validators, SettingsSource updateInfo) {
        // && checks the schema first, so UpdateInfo is built only from data known to hold its
        // fields; the indexes follow createValidators' order.
        return ((JsonSchemaValidator)validators.get(0)).validate(updateInfo)
                && ((VersionValidator)validators.get(1)).validate(new UpdateInfo(updateInfo).getCurrentVersion());
    }
}
