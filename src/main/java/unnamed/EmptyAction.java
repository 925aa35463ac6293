package unnamed;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.UPnPStatus;
import ru.elrivik.upnpstack.xml.Node;

/**
 * Плейсхолдер для действия,
 * если его не удалось создать на устройстве
 */
class EmptyAction extends Action {
    /**
     * Built on empty XML nodes. Posting always fails and the status is a default UPnPStatus.
     */
    EmptyAction() {
        super(new Node(), new Node());
    }

    @Override
    public UPnPStatus getControlStatus() {
        return new UPnPStatus();
    }

    @Override
    public boolean postControlAction() {
        return false;
    }
}
