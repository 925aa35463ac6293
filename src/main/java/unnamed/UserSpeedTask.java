/*
 * Reports a measured transfer speed. The kbps value from TransferMeter is captured as text at
 * construction, and the task posts a USER_SPEED event with that value, the server IP and the
 * stored device id.
 */
package unnamed;

public class UserSpeedTask extends AbstractStatisticsTask {
    private final String speed;
    private final String serverIp;

    public UserSpeedTask(final TransferMeter meter, final String serverIp) {
        // Read once here, so later changes to the meter do not change what is reported.
        this.speed = Long.toString(meter.getKbps());
        this.serverIp = serverIp;
    }

    @Override
    protected StatisticsEvent buildEvent(StatisticsEventBuilder params) {
        StatisticsUtils.addDeviceId(params);
        params.putString("speed", speed);
        params.putString("serverIp", serverIp);
        // This throws unless appAssembly is already in the builder, because buildEvent itself does
        // not add it.
        return params.buildUserSpeedEvent();
    }
}
