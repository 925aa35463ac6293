package unnamed;

/**
 * Answers IS_REACHABLE for a Dune player: it is reachable when its status page reads.
 */
public class ReachableCheckTask extends ResponseTask {

    public ReachableCheckTask(DuneDevice device) {
        super(new PlayerCommand(PlayerCommandType.IS_REACHABLE), new DuneCommands(device).statusUrl());
    }
}
