/*
 * Holds a command's type and its parameter values, checks each value against what the type
 * accepts, and converts the command to and from an Android Bundle. toBundle writes the type name
 * under "device_command" plus every parameter the type lists, using each parameter's getKey as the
 * Bundle key. The static parse methods read that name back, build the matching subclass and fill
 * it through fromBundle, which goes through the same checks as setParameter.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Map;

public class Command<T extends CommandParameter> {
    private final CommandType<T> type;
    /**
     * Storage comes from the subclass: an EnumMap for player and browse commands, a HashMap for
     * camera commands.
     */
    private final Map<T, Object> parameters;

    protected Command(CommandType<T> type, Map<T, Object> parameters) {
        this.type = type;
        this.parameters = parameters;
    }

    /**
     * Rejects a key the type does not list and any value that is not an instance of the key's
     * declared class; a null value always fails isInstance, so a missing Bundle entry makes
     * fromBundle throw IllegalArgumentException.
     */
    public void setParameter(T key, Object value) {
        if (this.type.accepts(key) && key.getType().isInstance(value)) {
            this.parameters.put(key, value);
        } else {
            throw new IllegalArgumentException(key.toString() + " is not allowed for command " + this.type.toString()
            + " or 'value' type not equals to type returned by parameter.getType().");
        }
    }

    /**
     * Picks the typed Bundle setter by runtime class; any other value is cast to Parcelable, which
     * throws ClassCastException for a value that is not Parcelable.
     */
    private void putValue(Bundle bundle, String key, Object value) {
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer)value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short)value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte)value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long)value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float)value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double)value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean)value);
        } else {
            bundle.putParcelable(key, (Parcelable) value);
        }
    }

    /**
     * Every listed parameter must have been set, so toBundle on an incomplete command fails with
     * IllegalStateException.
     */
    private void putParameter(Bundle bundle, T parameter) {
        if (this.parameters.containsKey(parameter)) {
            this.putValue(bundle, parameter.getKey(), this.parameters.get(parameter));
        } else {
            throw new IllegalStateException("Missing parameter: " + parameter.toString());
        }
    }

    /**
     * Returns null rather than throwing when the key is not accepted or clazz is not the declared
     * class or a subtype of it; clazz.cast still throws if the stored value is not a clazz.
     */
    public <V> V getParameter(T key, Class<V> clazz) {
        if (this.type.accepts(key) && key.getType().isAssignableFrom(clazz)) {
            return clazz.cast(this.parameters.get(key));
        } else {
            return null;
        }
    }

    public CommandType<T> getType() {
        return this.type;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("device_command", this.type.getName());
        // Iterates the type's list, so the Bundle holds exactly the parameters that type requires.
        for (T parameter : this.type.getParameters()) {
            this.putParameter(bundle, parameter);
        }
        return bundle;
    }

    public void fromBundle(Bundle bundle) {
        for (T parameter : this.type.getParameters()) {
            this.setParameter(parameter, bundle.get(parameter.getKey()));
        }
    }

    /**
     * Restores player command from Bundle object.
     */
    public static PlayerCommand parsePlayerCommand(Bundle bundle) {
        // valueOf throws IllegalArgumentException for a name that is not a constant of this enum;
        // the Bundle holds only the name, so the caller must pick the parser for the right command
        // family.
        PlayerCommandType type = PlayerCommandType.valueOf(bundle.getString("device_command"));
        PlayerCommand command = new PlayerCommand(type);
        command.fromBundle(bundle);
        return command;

    }

    /**
     * Restores browse command from Bundle object.
     */
    public static BrowseCommand parseBrowseCommand(Bundle bundle) {
        BrowseCommandType type = BrowseCommandType.valueOf(bundle.getString("device_command"));
        BrowseCommand command = new BrowseCommand(type);
        command.fromBundle(bundle);
        return command;
    }

    /**
     * Restores camera command from Bundle object.
     */
    public static CameraCommand parseCameraCommand(Bundle bundle) {
        CameraCommandType type = CameraCommandType.valueOf(bundle.getString("device_command"));
        CameraCommand command = new CameraCommand(type);
        command.fromBundle(bundle);
        return command;
    }
}
