package unnamed;

import android.content.Context;

public class VersionValidator implements Validator<String> {
    private final String currentVersion;

    public VersionValidator(Context context) {
        this.currentVersion = EngineUtils.getEngineVersion(context);
    }

    @Override
    public boolean validate(String version) {
        // Dotted parts compare in turn, numbers by value, so "3.1.10" is newer than "3.1.9" and any
        // version is newer than "", the engine not installed.
        String[] current = currentVersion.split("\\.");
        String[] offered = version.split("\\.");
        for (int i = 0; i < Math.max(current.length, offered.length); i++) {
            String mine = i < current.length ? current[i] : "";
            String theirs = i < offered.length ? offered[i] : "";
            int result = mine.matches("\\d+") && theirs.matches("\\d+") && mine.length() != theirs.length()
                    ? mine.length() - theirs.length() : mine.compareTo(theirs);
            if (result != 0) {
                return result < 0;
            }
        }
        return false;
    }
}
