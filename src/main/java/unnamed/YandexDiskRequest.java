/*
 * Describes a Yandex Disk request. It is valid only when the request type, path and page
 * parameters are all set, and its path is the stored path.
 */
package unnamed;

public class YandexDiskRequest extends CloudRequest {

    public YandexDiskRequest() {
        super(CloudProvider.YANDEX_DISK);
    }

    @Override
    public boolean isValid() {
        return getParameters().containsKey(RequestParameter.REQUEST_TYPE) &&
                getParameters().containsKey(RequestParameter.REQUEST_PATH) &&
                getParameters().containsKey(RequestParameter.REQUEST_PAGE);
    }

    @Override
    public String getPath() {
        return getParameter(RequestParameter.REQUEST_PATH);
    }

}
