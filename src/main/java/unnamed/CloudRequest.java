/*
 * Base for provider-specific listing requests. It holds the target provider and a parameter map
 * that setParameter filters through each parameter's accepts check. Subclasses decide validity and
 * derive the path from these parameters.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

public abstract class CloudRequest {
    private final CloudProvider target;
    private final Map<RequestParameter, String> parameters;

    protected CloudRequest(CloudProvider target) {
        this.target = target;
        parameters = new EnumMap<RequestParameter, String>(RequestParameter.class);
    }

    public abstract boolean isValid();

    public String getParameter(RequestParameter param) {
        // Returns null for a parameter that was never set.
        return parameters.get(param);
    }

    public void setParameter(RequestParameter param, String value) {
        // A rejected value throws IllegalArgumentException and leaves the map unchanged.
        if (!param.accepts(value)) {
            throw new IllegalArgumentException("The value you specified is not permited for parameter " + param.toString());
        }
        parameters.put(param, value);
    }

    public Map<RequestParameter, String> getParameters() {
        // Returns the live map, which the subclasses' isValid checks query directly.
        return parameters;
    }

    public abstract String getPath();

    public CloudProvider getTarget() {
        return target;
    }

}
