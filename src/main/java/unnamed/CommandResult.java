/*
 * Carries the outcome of a command: its type, a status that starts as OK, and an optional value,
 * and converts it to and from a Bundle. toBundle stores the type name, the status name and, when
 * non-null, the value; the parse methods read those three keys back into the matching subclass.
 * When the value is itself a Bundle, getParameter reads named entries out of it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

public class CommandResult<T extends CommandParameter> {
    private final CommandType<T> type;
    /**
     * Null means toBundle writes no data entry, and the parse methods restore null when that entry
     * is absent.
     */
    private Object value;
    private StatusCode status;

    protected CommandResult(CommandType<T> type) {
        this.status = StatusCode.OK;
        this.type = type;
    }

    public static PlayerResult parsePlayerResult(Bundle bundle) {
        PlayerCommandType type = PlayerCommandType.valueOf(
                bundle.getString("device_command")
        );
        // Status travels by constant name, not numeric code, so the stored name must match a
        // StatusCode constant or valueOf throws.
        StatusCode status = StatusCode.valueOf(
                bundle.getString("device_command_status")
        );
        PlayerResult result = new PlayerResult(type);
        result.setStatus(status);
        result.setValue(bundle.get("device_command_data"));
        return result;
    }

    public static BrowseResult parseBrowseResult(Bundle bundle) {
        BrowseCommandType type = BrowseCommandType.valueOf(
                bundle.getString("device_command")
        );
        StatusCode status = StatusCode.valueOf(
                bundle.getString("device_command_status")
        );
        BrowseResult result = new BrowseResult(type);
        result.setStatus(status);
        result.setValue(bundle.get("device_command_data"));
        return result;
    }

    /**
     * Restores camera result object from Bundle.
     */
    public static CameraResult parseCameraResult(Bundle bundle) {
        CameraCommandType type = CameraCommandType.valueOf(
                bundle.getString("device_command")
        );
        StatusCode status = StatusCode.valueOf(
                bundle.getString("device_command_status")
        );
        CameraResult result = new CameraResult(type);
        result.setStatus(status);
        result.setValue(bundle.get("device_command_data"));
        return result;
    }

    /**
     * Factory for a plain result when no typed subclass is needed.
     */
    public static <E extends CommandParameter> CommandResult<E> create(CommandType<E> type) {
        return new CommandResult<E>(type);
    }

    /**
     * Same dispatch as in Command; a Bundle value, such as one built by createPlayBundle, is
     * Parcelable and lands in the last branch.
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
            bundle.putString(key, (String)value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean)value);
        } else {
            bundle.putParcelable(key, (Parcelable) value);
        }
    }

    /**
     * Returns null unless the value is a Bundle; the unchecked cast means a wrong expected type
     * shows up as ClassCastException at the caller's assignment. Example: with a value from
     * createPlayBundle, getParameter(POSITION) yields the stored Integer.
     */
    public <T> T getParameter(CommandParameter parameter) {
        return (T) (this.getValue() instanceof Bundle ? ((Bundle) this.getValue()).get(parameter.getKey()) : null);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("device_command", this.type.getName());
        // status must be non-null here, because name() is called on it.
        bundle.putString("device_command_status", this.status.name());
        if (this.value != null) {
            this.putValue(bundle, "device_command_data", this.value);
        }
        return bundle;
    }

    public StatusCode getStatus() {
        return this.status;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setStatus(StatusCode status) {
        this.status = status;
    }

    public CommandType<T> getType() {
        return this.type;
    }

    public Object getValue() {
        return this.value;
    }
}
