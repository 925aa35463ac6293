package unnamed;

import java.util.EnumMap;

/**
 * Browse command wrapper.
 */
public class BrowseCommand extends Command<BrowseParameter> {
    /**
     * Creates instance of browse command with specified command type.
     */
    public BrowseCommand(CommandType<BrowseParameter> type) {
        // EnumMap holds at most one value per BrowseParameter; getType narrows to
        // BrowseCommandType.
        super(type, new EnumMap<BrowseParameter, Object>(BrowseParameter.class));
    }

    public BrowseCommandType getBrowseType() {
        return (BrowseCommandType) super.getType();
    }

    @Override
    public CommandType getType() {
        return this.getBrowseType();
    }
}
