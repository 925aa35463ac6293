package ru.elrivik.upnpstack.upnp;

/**
 * A UPnP error code and description; code 0 means no error.
 */
public class UPnPStatus {

    private int code;
    private String description;

    public UPnPStatus() {
        this(0, "");
    }

    public UPnPStatus(int code, String description) {
        this.code = code;
        this.description = description == null ? "" : description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public static String codeToString(int code) {
        switch (code) {
            case 401: return "Invalid Action";
            case 402: return "Invalid Args";
            case 404: return "Invalid Var";
            case 501: return "Action Failed";
            case 701: return "Transition not available";
            case 710: return "Seek mode not supported";
            case 711: return "Illegal seek target";
            default: return "Error " + code;
        }
    }
}
