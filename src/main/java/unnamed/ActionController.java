package unnamed;

/**
 * Controller of a camera: its results go to a plain command result listener.
 */
public abstract class ActionController<T> extends BaseController<T, CommandResultListener> {

    protected ActionController(T target) {
        super(target);
    }
}
