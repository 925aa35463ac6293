package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DuneCommands {
    private final DuneDevice device;

    public DuneCommands(DuneDevice device) {
        this.device = device;
    }

    /**
     * Gives the status URL from a bare address without keeping a device, as the host probe does.
     */
    public static String statusUrlFor(String address) {
        return new DuneCommands(new DuneDevice(address)).statusUrl();
    }

    private String buildUrl(String str) {
        // The address is inserted verbatim, so a host:port form keeps its port.
        return "http://" + this.device.getAddress() + "/cgi-bin/do?cmd=" + str;
    }

    private String buildIrCodeUrl(String str) {
        return buildUrl("ir_code&ir_code=" + str);
    }

    public String statusUrl() {
        return buildUrl("status");
    }

    public String seekUrl(int position) {
        return buildUrl("set_playback_state&position=" + position);
    }

    public String sendIrCodeB748() {
        return buildIrCodeUrl("B748BF00");
    }

    public String playUrl(String mediaUrl) {
        try {
            // The media URL is percent-encoded so that its own ? and & characters cannot split the
            // command's query; every Java platform must support UTF-8, so the catch only rewraps a
            // checked exception.
            return buildUrl("start_file_playback&media_url=" + URLEncoder.encode(mediaUrl, "UTF-8") + "&timeout=1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String sendIrCodeE11E() {
        return buildIrCodeUrl("E11EBF00");
    }

    public String sendIrCodeE619() {
        return buildIrCodeUrl("E619BF00");
    }

    public String sendIrCodeAD52() {
        return buildIrCodeUrl("AD52BF00");
    }

    public String sendIrCodeAC53() {
        return buildIrCodeUrl("AC53BF00");
    }
}
