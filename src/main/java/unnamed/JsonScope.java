/*
 * Base for a JSON nesting level that records its kind as an int code and a position index;
 * subclasses set both fields.
 */
package unnamed;

public abstract class JsonScope {

    protected JsonScope() {
    }

    // Scope type: 0 = root, 1 = array, 2 = object.
    protected int type;
    protected int index;

    public final boolean isArray() {
        return this.type == 1;
    }

    public final boolean isRoot() {
        return this.type == 0;
    }

    public final boolean isObject() {
        return this.type == 2;
    }

    public final String typeName() {
        switch (this.type) {
            case 0:
                return "ROOT";
            case 1:
                return "ARRAY";
            case 2:
                return "OBJECT";
            default:
                return "?";
        }
    }


    public final int nextIndex() {
        return this.index + 1;
    }

    public final int currentIndex() {
        // A negative index reads as 0 here, while nextIndex adds 1 without clamping: index -1
        // gives currentIndex 0 and nextIndex 0, and index -3 gives 0 and -2.
        return this.index < 0 ? 0 : this.index;
    }

}
