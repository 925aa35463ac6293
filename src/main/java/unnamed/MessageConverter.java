/*
 * Converts cloud requests and statuses to and from android.os.Message for the messenger link. A
 * request becomes a start message whose data bundle holds the provider name under "resource" and a
 * nested "params" bundle keyed by RequestParameter names. fromMessage reverses this and builds the
 * request class that matches the provider. A status travels in a stop message under "status" and
 * is read back with getStatus.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import java.util.Map;

public final class MessageConverter {
    public static Message toMessage(CloudRequest command) {
        // Only valid requests are converted, so a receiver never rebuilds one that failed isValid.
        if (!command.isValid())
            throw new IllegalArgumentException("Command that you try to convert to message is invalid.");
        Bundle parameters = new Bundle();
        for (Map.Entry<RequestParameter, String> entry : command.getParameters().entrySet())
            parameters.putString(entry.getKey().name(), entry.getValue());
        Message message = MessageHelper.obtainStartMessage();
        Bundle container = new Bundle();
        // Enum names are stored rather than ordinals, so both sides only have to agree on the
        // names.
        container.putString("resource", command.getTarget().name());
        container.putBundle("params", parameters);
        message.setData(container);
        return message;
    }

    public static Message statusToMessage(RequestStatus status) {
        Message message = MessageHelper.obtainStopMessage();
        Bundle container = new Bundle();
        container.putString("status", status.toString());
        message.setData(container);
        return message;
    }

    public static CloudRequest fromMessage(Message message) {
        Bundle container = message.getData();
        // The provider and each parameter key are restored with valueOf, so a name the enum does
        // not know throws IllegalArgumentException.
        CloudRequest command = createCommand(CloudProvider.valueOf(container.getString("resource")));
        Bundle parameters = container.getBundle("params");
        for (String key : parameters.keySet())
            command.setParameter(RequestParameter.valueOf(key), parameters.getString(key));
        return command;
    }

    private static CloudRequest createCommand(CloudProvider provider) {
        CloudRequest command;
        switch (provider) {
            case DROPBOX:
                command = new DropboxRequest();
                break;
            case GOOGLE_DRIVE:
                command = new GoogleDriveRequest();
                break;
            case YANDEX_DISK:
                command = new YandexDiskRequest();
                break;
            case ONEDRIVE:
                command = new OneDriveRequest();
                break;
            case BOX:
                command = new BoxRequest();
                break;
            // Each current provider has its own case; this branch is reached only by a provider
            // added without a matching case.
            default:
                throw new IllegalArgumentException("Can't create command from message.");
        }
        return command;
    }

    public static RequestStatus getStatus(Message message) {
        Bundle container = message.getData();
        RequestStatus status;
        if (container == null) {
            status = RequestStatus.NOT_FOUND;
        } else {
            status = RequestStatus.valueOf(container.getString("status"));
        }
        if (status == null)
            status = RequestStatus.NOT_FOUND;
        return status;
    }
}
