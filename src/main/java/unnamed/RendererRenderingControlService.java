/*
 * Implements the RenderingControl actions of a renderer device against the renderer held by
 * RendererHolder: getting and setting mute and volume on the Master channel, plus a
 * FactoryDefaults preset. Each handler validates its channel or preset argument, setting status
 * 402 when it is empty and 501 when it is unsupported, and otherwise reads or changes the
 * renderer. Volume values in actions are converted by a factor of 100 against the renderer's
 * maximum volume in both directions. Recognised actions return true even when an error status was
 * set; unknown ones return false.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.StateVariable;

/**
 * Реализация UPnP сервиса управления громкостью
 */
public class RendererRenderingControlService implements ActionListener, QueryListener {

    private final Service service;

    public RendererRenderingControlService(final Device device, final Context context) throws IOException, ServiceException {
        service = device.getService("urn:schemas-upnp-org:service:RenderingControl:1");

        // The description asset is opened through the context; a load failure is wrapped as
        // ServiceException, and listeners are set only after the description loads.
        try (InputStream in = context.getAssets().open("rc_service_description.xml")) {
            service.loadSCPD(in);
        } catch (final ScpdLoadException ex) {
            throw new ServiceException(ex);
        }

        service.setActionListener(this);
        service.setQueryListener(this);
    }

    @Override
    public boolean actionControlReceived(final Action action, final ActionResponse response) {
        if ("SelectPreset".equals(action.getName())) {
            return selectPreset(action);
        } else if ("ListPresets".equals(action.getName())) {
            // ListPresets always reports just FactoryDefaults, the only name SelectPreset accepts.
            action.setArgumentValue("CurrentPresetNameList", "FactoryDefaults");
            return true;
        } else if ("GetMute".equals(action.getName())) {
            return getMute(action);
        } else if ("SetMute".equals(action.getName())) {
            return setMute(action);
        } else if ("GetVolume".equals(action.getName())) {
            return getVolume(action);
        } else if ("SetVolume".equals(action.getName())) {
            return setVolume(action);
        }

        return false;
    }

    @Override
    public boolean queryControlReceived(final StateVariable variable) {
        return false;
    }

    private boolean selectPreset(final Action action) {
        final String channel = action.getArgumentValue("PresetName");
        // An empty PresetName yields 402, and any name other than FactoryDefaults yields 501.
        if (channel.length() == 0) {
            action.setStatus(402, "Channel parameter is missing");
        } else if (!"FactoryDefaults".equals(channel)) {
            action.setStatus(501, channel + " preset is not supported");
        } else {
            RendererHolder.getInstance().getRenderer().setMuted(false);
            // FactoryDefaults unmutes and sets half of the maximum volume, truncated: with a
            // maximum of 15, 0.5 * 15 = 7.5 becomes 7.
            RendererHolder.getInstance().getRenderer().setVolume((int) ((50 / 100.0) * RendererHolder.getInstance().getRenderer().getMaxVolume()));
        }
        return true;
    }

    private boolean getMute(final Action action) {
        final String channel = action.getArgumentValue("Channel");
        if (channel.length() == 0) {
            action.setStatus(402, "Channel parameter is missing");
        } else if (!"Master".equals(channel)) {
            action.setStatus(501, channel + " channel is not supported");
        } else {
            // Muted is reported as "1" and unmuted as "0".
            action.setArgumentValue("CurrentMute", String.valueOf(RendererHolder.getInstance().getRenderer().isMuted() ? "1" : "0"));
        }
        return true;
    }

    private boolean setMute(final Action action) {
        final String channel = action.getArgumentValue("Channel");
        if (channel.length() == 0) {
            action.setStatus(402, "Channel parameter is missing");
        } else if (!"Master".equals(channel)) {
            action.setStatus(501, channel + " channel is not supported");
        } else {
            final String mute = action.getArgumentValue("DesiredMute");
            // Only the exact strings "1" and "0" are accepted; anything else, such as "true",
            // leaves the mute state unchanged and sets 402.
            if ("1".equals(mute)) {
                RendererHolder.getInstance().getRenderer().setMuted(true);
            } else if ("0".equals(mute)) {
                RendererHolder.getInstance().getRenderer().setMuted(false);
            } else {
                action.setStatus(402, "Invalid desired mute");
            }
        }
        return true;
    }

    private boolean getVolume(final Action action) {
        final String channel = action.getArgumentValue("Channel");
        if (channel.length() == 0) {
            action.setStatus(402, "Channel parameter is missing");
        } else if (!"Master".equals(channel)) {
            action.setStatus(501, channel + " channel is not supported");
        } else {
            // The current volume is divided by the maximum, multiplied by 100 and truncated to
            // int.
            action.setArgumentValue("CurrentVolume", (int) (RendererHolder.getInstance().getRenderer().getVolume() / RendererHolder.getInstance().getRenderer().getMaxVolume() * 100.0));
        }
        return true;
    }

    private boolean setVolume(final Action action) {
        final String channel = action.getArgumentValue("Channel");
        if (channel.length() == 0) {
            action.setStatus(402, "Channel parameter is missing");
        } else if (!"Master".equals(channel)) {
            action.setStatus(501, channel + " channel is not supported");
        } else {
            final String desiredVolume = action.getArgumentValue("DesiredVolume");
            try {
                // DesiredVolume is read as an integer and scaled against the maximum: 40 with a
                // maximum of 15 gives 0.4 * 15 = 6.0, stored as 6. A non-numeric or empty value
                // leaves the volume unchanged and sets 402.
                final double volume = (Integer.valueOf(desiredVolume) / 100.0) * RendererHolder.getInstance().getRenderer().getMaxVolume();
                RendererHolder.getInstance().getRenderer().setVolume((int) volume);
            } catch (NumberFormatException e) {
                action.setStatus(402, "Invalid desired volume");
            }
        }
        return true;
    }
}
