/*
 * A queue action whose JSON body asks the remote app for its volume.
 */
package unnamed;

public class SmartGetVolumeAction extends SmartQueueAction {

    @Override
    protected String buildBody() {
        final SettingsSource body = new SettingsSource();
        body.put("action", "GET_VOLUME");
        return body.toJson();
    }
}
