/*
 * Stores the raw Result argument on success, or the control error code on failure, and returns
 * true either way so the task stops after one action. Parsing into nodes is deferred to getData.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

/**
 * Parses the action's "Result" argument into media nodes.
 */
public class GetResultCallback implements ActionDispatcher {

	private final String key;
	private String data;
	private StatusCode status;

	public GetResultCallback(String key) {
		this.key = key;
	}

	@Override
	public StatusCode getActionHandler() {
		return status;
	}

	@Override
	public boolean invokeAction(Action action, boolean isOk) {
		if (isOk) {
			data = action.getArgumentValue("Result");
			status = StatusCode.OK;
		} else {
			status = StatusCode.fromCode(action.getControlStatus().getCode());
		}
		return true;
	}

	@Override
	public Object getData() {
		// The stored string is parsed again on every call, and the nodes are bundled under the key
		// given at construction.
		return BrowseResult.bundleNodes(key, MetadataUtils.parseMetadata(data));
	}
}
