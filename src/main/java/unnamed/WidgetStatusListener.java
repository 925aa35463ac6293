package unnamed;

/**
 * Watches widgetInfo messages and ends the session when the widget reports it has terminated.
 */
public class WidgetStatusListener implements MessageHandler {

    private final CommandResultListener playbackController;
    private final SmartStatusTracker statusHolder;

    public WidgetStatusListener(CommandResultListener playbackController, SmartStatusTracker statusHolder) {
        this.playbackController = playbackController;
        this.statusHolder = statusHolder;
    }

    @Override
    public void onMessage(CloudListing message) {
        CloudListing innerNode = new CloudListing(message.get((Object) "widgetInfo"));
        // A missing Status defaults to empty, so it never counts as terminated. The comparison
        // ignores case.
        String status = innerNode.getString("Status", "");
        if ("TERMINATED".equalsIgnoreCase(status)) {
            onTerminated();
        }
    }

    @Override
    public boolean accepts(CloudListing message) {
        return message.has("widgetInfo");
    }

    private void onTerminated() {
        // Tracking stops before the closed-app error is reported as IS_REACHABLE.
        statusHolder.stop();
        PlayerResult result = new PlayerResult(PlayerCommandType.IS_REACHABLE);
        result.setStatus(StatusCode.ERROR_SMART_APP_CLOSED);
        playbackController.onResult(result);
    }
}
