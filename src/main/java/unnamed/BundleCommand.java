/*
 * Carries a CommandName and its string arguments, converting to and from an Android Bundle whose
 * "command_name" key holds the enum name and whose other keys are argument enum names. Only
 * arguments the command type declares are stored, so a toBundle and fromBundle round trip keeps
 * just those.
 */
package unnamed;

import android.os.Bundle;

import java.util.EnumMap;

public class BundleCommand {
    private final CommandName type;
    private final EnumMap<CommandArg, String> arguments;

    public BundleCommand(CommandName type) {
        this.type = type;
        arguments = new EnumMap<CommandArg, String>(CommandArg.class);
    }

    public static BundleCommand fromBundle(Bundle bundle) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when "command_name" is absent.
        BundleCommand command = new BundleCommand(CommandName.valueOf(bundle.getString("command_name")));

        if (command.type.hasArgumentList()) {
            for (CommandArg extra : command.type.getArguments()) {
                String argName = extra.name();
                // A declared argument missing from the Bundle is stored as "", so getArgument
                // returns "" for it rather than null.
                command.setArgument(extra, bundle.containsKey(argName) ? bundle.getString(argName) : "");
            }
        }

        return command;
    }

    public String getArgument(CommandArg name) {
        return arguments.get(name);
    }

    public CommandName getType() {
        return type;
    }

    public void setArgument(CommandArg name, String value) {
        if (type.hasArgument(name)) {
            arguments.put(name, value);
        }
    }

    public Bundle toBundle() {
        Bundle result = new Bundle();
        result.putString("command_name", type.name());

        for (CommandArg name : arguments.keySet()) {
            result.putString(name.name(), arguments.get(name));
        }

        return result;
    }
}
