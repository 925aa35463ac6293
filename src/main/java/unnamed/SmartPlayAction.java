/*
 * A queue action whose JSON body asks the remote app to start playing.
 */
package unnamed;

public class SmartPlayAction extends SmartQueueAction {

    @Override
    protected String buildBody() {
        final SettingsSource body = new SettingsSource();
        body.put("action", "PLAY");
        return body.toJson();
    }
}
