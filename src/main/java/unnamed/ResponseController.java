package unnamed;

/**
 * Controller of a media server: its results go to a plain command result listener.
 */
public abstract class ResponseController<T> extends BaseController<T, CommandResultListener> {

    protected ResponseController(T target) {
        super(target);
    }
}
