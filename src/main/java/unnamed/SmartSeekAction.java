/*
 * A queue action asking the remote app to seek, with the position sent as value.
 */
package unnamed;

public class SmartSeekAction extends SmartQueueAction {

    private final long position;

    public SmartSeekAction(long position) {
        this.position = position;
    }

    @Override
    protected String buildBody() {
        final SettingsSource body = new SettingsSource();
        body.put("action", "SEEK");
        body.put("value", position);
        return body.toJson();
    }
}
