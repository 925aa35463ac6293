package unnamed;

import ru.elrivik.upnpstack.xml.Node;

/**
 * Sends one Dune command URL. The player answers with a status page; the command failed when it
 * is unreachable, the page cannot be read, or its "command_status" is other than "ok".
 */
public class ResponseTask extends CommandTask<PlayerParameter> {

    private final String url;

    public ResponseTask(PlayerCommand command, String url) {
        super(command);
        this.url = url;
    }

    @Override
    public CommandResult<PlayerParameter> execute() {
        CommandResult<PlayerParameter> result = super.execute();
        result.setStatus(send());
        return result;
    }

    private StatusCode send() {
        try {
            Node root = new XmlFetcher().fetchXml(url);
            for (int i = 0; i < root.getNNodes(); i++) {
                Node node = root.getNode(i);
                if ("command_status".equals(node.getAttributeValue("name"))
                        && !"ok".equalsIgnoreCase(node.getAttributeValue("value"))) {
                    return StatusCode.ERROR;
                }
            }
            return StatusCode.OK;
        } catch (Exception e) {
            AppLog.logDebug("DuneCommand", url + " - " + e.getMessage());
            return StatusCode.ERROR;
        }
    }
}
