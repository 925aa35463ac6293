/*
 * Produces a JSON body whose action field asks the player to stop.
 */
package unnamed;

/**
 * Stops the player
 */
public class StopAction extends SmartQueueAction {

	@Override
	protected String buildBody() {
		SettingsSource settingsSource = new SettingsSource();
		settingsSource.put("action", "STOP");
		return settingsSource.toJson();
	}
}
