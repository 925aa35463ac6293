/*
 * A queue action whose JSON body asks the remote app to pause.
 */
package unnamed;

public class SmartPauseAction extends SmartQueueAction {

    @Override
    protected String buildBody() {
        final SettingsSource body = new SettingsSource();
        body.put("action", "PAUSE");
        return body.toJson();
    }
}
