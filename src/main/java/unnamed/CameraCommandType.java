/*
 * Lists camera command types and the parameters each one must carry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum CameraCommandType implements CommandType<CameraParameter> {
    /**
     * START_STREAMING and EDIT carry no parameters, so their bundles hold only the type name.
     */
    START_STREAMING,
    EDIT,
    /**
     * UPDATE requires CAMERA_INFO, and setParameter rejects any other key for it.
     */
    UPDATE(CameraParameter.CAMERA_INFO)
    ;

    private final List<CameraParameter> parameters;

    private CameraCommandType(CameraParameter ... parameters) {
        this.parameters = new ArrayList<>();
        if (parameters != null) {
            this.parameters.addAll(Arrays.asList(parameters));
        }
    }

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public boolean accepts(CameraParameter parameter) {
        boolean result = false;
        for (CameraParameter param : this.parameters) {
            if (param == parameter) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public List<CameraParameter> getParameters() {
        return this.parameters;
    }
}
