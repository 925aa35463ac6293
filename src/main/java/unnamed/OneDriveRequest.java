/*
 * Describes a OneDrive listing request: it is valid once both a request type and a path are set,
 * and its path is that stored path.
 */
package unnamed;

public class OneDriveRequest extends CloudRequest {

    public OneDriveRequest() {
        super(CloudProvider.ONEDRIVE);
    }

    @Override
    public boolean isValid() {
        return getParameters().containsKey(RequestParameter.REQUEST_TYPE) &&
                getParameters().containsKey(RequestParameter.REQUEST_PATH);
    }

    @Override
    public String getPath() {
        return getParameter(RequestParameter.REQUEST_PATH);
    }

}
