/*
 * Resolves a shared link in two HTTP steps with the base class's client. A GET returns a JSON body
 * whose url field is read, and a HEAD on that URL supplies the response headers copied into the
 * LinkResult. Protocol and I/O failures are logged and become an empty string or an empty header
 * array. resolve therefore returns a LinkResult with an empty URL when the first step fails.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

import tv.elvelin.connector.media.MediaInfo;

public class DropboxLinkProcessor extends AbstractLinkProcessor
{

    public DropboxLinkProcessor(MediaInfo mediaInfo, String configurationCache)
    {
        super(mediaInfo, configurationCache);
    }

    /**
     * On a protocol or I/O error the result is an empty array, so resolve can loop over it without
     * a null check.
     */
    private Header[] fetchHeaders(String s)
    {
        HttpHead httphead = new HttpHead(s);
        Header[] aheader;

        try
        {
            org.apache.http.HttpResponse httpresponsecode = getHttpClient().execute(httphead);
            aheader = httpresponsecode.getAllHeaders();
        }
        catch(ClientProtocolException error)
        {
            AppLog.logError("DropboxLinkProcessor", error.getMessage());
            aheader = new Header[0];
        }
        catch(IOException error1)
        {
            AppLog.logError("DropboxLinkProcessor", error1.getMessage());
            aheader = new Header[0];
        }
        return aheader;
    }

    /**
     * Returns the url field of the JSON body of a GET, or an empty string on a non-200 status or a
     * protocol or I/O error. Only those two exception types are caught, so other exceptions from
     * parsing or the cast reach the caller.
     */
    private String isHttpUrl(String s)
    {
        String httpresponsecode1 = "";
        HttpGet httpget = new HttpGet(s);
        InputStreamReader inputstreamreader;
        BufferedReader bufferedreader;
        inputstreamreader = null;
        bufferedreader = null;
        
        Object obj;

        try
        {
            org.apache.http.HttpResponse httpresponsecode = getHttpClient().execute(httpget);
            // Any status other than 200 aborts the request without reading the body.
            if(httpresponsecode.getStatusLine().getStatusCode() != 200)
            {
                httpget.abort();
                return httpresponsecode1;
            }
            
            HttpEntity httpentity = httpresponsecode.getEntity();
            inputstreamreader = new InputStreamReader(httpentity.getContent(), "UTF-8");
            bufferedreader = new BufferedReader(inputstreamreader);
            
            SettingsSource updatejson = (SettingsSource)SettingsParser.parse(bufferedreader);
            
            httpresponsecode1 = (String)updatejson.get("url");
            
            // obj carries the value past the finally block, which closes both readers on every
            // path.
            obj = httpresponsecode1;
        }
        catch(ClientProtocolException error)
        {
            AppLog.logError("DropboxLinkProcessor", error.getMessage());
            return httpresponsecode1;
        }
        
        catch(IOException error1)
        {
            AppLog.logError("DropboxLinkProcessor", error1.getMessage());
            return httpresponsecode1;
        }
        
        finally
        {
            closeQuietly(inputstreamreader);
            closeQuietly(bufferedreader);
        }
        return ((String) (obj));
    }

    protected LinkResult resolve(String s)
    {
        LinkResult LinkResult = new LinkResult();
        String s1 = isHttpUrl(s);
        // A null or empty value skips the HEAD request and leaves the default empty URL.
        if(s1 != null && s1.length() > 0)
        {
            LinkResult.setUrl(s1);
            Header aheader[] = fetchHeaders(s1);
            Header aheader1[] = aheader;
            for(int i = 0; i < aheader1.length; i++)
            {
                Header header = aheader1[i];
                LinkResult.addHeader(header.getName(), header.getValue());
            }

        }
        return LinkResult;
    }
}
