package unnamed;

import java.util.EnumMap;

/**
 * Player command wrapper.
 */
public class PlayerCommand extends Command<PlayerParameter> {
    /**
     * Creates instance of player command with specified command type.
     */
    public PlayerCommand(CommandType<PlayerParameter> type) {
        // EnumMap holds at most one value per PlayerParameter, iterated in declaration order;
        // getType narrows to PlayerCommandType.
        super(type, new EnumMap<PlayerParameter, Object>(PlayerParameter.class));
    }

    public PlayerCommandType getPlayerType() {
        return (PlayerCommandType) super.getType();
    }

    @Override
    public CommandType getType() {
        return this.getPlayerType();
    }
}
