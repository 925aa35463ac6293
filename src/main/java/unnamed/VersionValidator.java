package unnamed;

import android.content.Context;

public class VersionValidator implements Validator<String> {
    private final String currentVersion;

    public VersionValidator(Context context) {
        this.currentVersion = EngineUtils.getEngineVersion(context);
    }

    @Override
    public boolean validate(String version) {
        return currentVersion.compareTo(version) < 0;
    }
}
