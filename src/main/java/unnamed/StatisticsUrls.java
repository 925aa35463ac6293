/*
 * Builds the statistics endpoint addresses once, when the class loads, from ConnectionProfile's
 * HTTP base URL, and maps each EventType to the endpoint its events are posted to.
 */
package unnamed;

public final class StatisticsUrls {
    /**
     * Read once at class load, so a later change to the connection profile does not reach these
     * constants.
     */
    private static final String baseUrl = ConnectionProfile.getInstance().getHttpBaseUrl() + "/";
    private static final String apiPrefix = baseUrl + "elvelin-connector/rs/elvelin/";

    public static final String viewUrl = apiPrefix + "view/";
    public static final String registerUrl = apiPrefix + "register/android/";
    public static final String testerViewsUrl = apiPrefix + "tester/views/";
    public static final String testerVerificationUrl = apiPrefix + "tester/verification/";

    public static final String controlStatUrl = baseUrl + "control-connector/stat/control/wr/";

    public static final String showBannerUrl = baseUrl + "elvelin-connector/rs/message/showBanner";

    public static String getUrlFor(final EventType type) {
        // The switch covers all three current event types. A constant added to EventType without a
        // case here returns this initial value.
        String rc = "";
        switch (type) {
            case USER_SPEED: {
                rc = controlStatUrl;
                break;
            }
            case VIDEO_VIEW: {
                rc = viewUrl;
                break;
            }
            case USER_TEST_DATA: {
                rc = testerVerificationUrl;
                break;
            }
        }
        return rc;
    }

}
