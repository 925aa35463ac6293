/*
 * Produces a SET_VOLUME JSON body with the level converted from a percentage to a fraction.
 */
package unnamed;

/**
 * Request to set volume level.
 */
public class SetVolumeAction extends SmartQueueAction {

	private final float volume;

	public SetVolumeAction(int volume) {
		// Float division keeps the fraction: 75 becomes 0.75f and 5 becomes 0.05f.
		this.volume = volume / 100f;
	}

	@Override
	protected String buildBody() {
		SettingsSource settingsSource = new SettingsSource();
		settingsSource.put("action", "SET_VOLUME");
		settingsSource.put("value", volume);
		return settingsSource.toJson();
	}
}
