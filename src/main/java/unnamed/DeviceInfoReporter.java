/*
 * Holds one SendDeviceInfoTask and queues that same Runnable on the statistics executor each time
 * scheduleSend is called.
 */
package unnamed;

public final class DeviceInfoReporter {
    private static final DeviceInfoReporter instance = new DeviceInfoReporter();

    /**
     * Uses the HTTP client shared through HttpClientHolder.
     */
    private final SendDeviceInfoTask deviceInfoTask = new SendDeviceInfoTask(HttpClientHolder.getInstance().getClient());

    private DeviceInfoReporter() {
    }

    public static DeviceInfoReporter getInstance() {
        return instance;
    }

    public void scheduleSend() {
        StatisticsTaskExecutor.getInstance().execute(deviceInfoTask);
    }
}
