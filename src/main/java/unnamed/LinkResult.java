/*
 * Holds a resolved playback URL, empty until set, together with the HTTP headers to send with it.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

import ru.elrivik.upnpstack.http.HTTPHeader;

public class LinkResult
{

    private final Set<HTTPHeader> headers = new HashSet<>();
    private String url;

    public LinkResult()
    {
        url = "";
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String s)
    {
        url = s;
    }

    public void addHeader(String s, String s1)
    {
        headers.add(new HTTPHeader(s, s1));
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<HTTPHeader> getHeaders()
    {
        return headers;
    }
}
