/*
 * Lists browse command types and the parameters each one requires, which Command uses to validate
 * and serialize values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum BrowseCommandType implements CommandType<BrowseParameter> {
    /**
     * BROWSE needs both parameters, so toBundle throws IllegalStateException if either is unset.
     */
    BROWSE(BrowseParameter.CONTAINER_ID, BrowseParameter.START_INDEX);

    private final List<BrowseParameter> parameters;

    private BrowseCommandType(BrowseParameter ... parameters) {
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
    public boolean accepts(BrowseParameter parameter) {
        // Identity comparison is enough because parameters are enum constants.
        boolean result = false;
        for (BrowseParameter param : this.parameters) {
            if (param == parameter) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public List<BrowseParameter> getParameters() {
        // Returns the list itself, whose order sets the order in which toBundle writes parameters
        // and fromBundle reads them.
        return this.parameters;
    }
}
