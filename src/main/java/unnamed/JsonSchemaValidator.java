/*
 * Checks that a SettingsSource has every expected key with a value of the expected type, read
 * through CloudListing.getField.
 */
package unnamed;

import java.util.Map;

public class JsonSchemaValidator implements Validator<SettingsSource> {
    private final Map<String, Class<?>> expectedTypes;

    public JsonSchemaValidator(Map<String, Class<?>> expectedTypes) {
        this.expectedTypes = expectedTypes;
    }

    /**
     * A null field and a ClassCastException from a type mismatch both count as a failed entry.
     */
    private boolean checkEntry(CloudListing parser, Map.Entry<String, Class<?>> entry) {
        boolean result;

        try {
            result = parser.getField(entry.getKey(), entry.getValue()) != null;
        } catch (ClassCastException e) {
            result = false;
        }

        return result;
    }

    @Override
    public boolean validate(SettingsSource json) {
        CloudListing parser = new CloudListing(json);

        // Stops at the first failing entry; an empty map accepts any input.
        for (Map.Entry<String, Class<?>> entry : expectedTypes.entrySet()) {
            if (!checkEntry(parser, entry)) return false;
        }

        return true;
    }
}
