/*
 * Describes a Box listing request: it is valid once both a request type and a path are set, and
 * its path is that stored path.
 */
package unnamed;

public class BoxRequest extends CloudRequest {

    public BoxRequest() {
        super(CloudProvider.BOX);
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
