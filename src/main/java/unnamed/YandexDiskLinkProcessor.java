/*
 * Resolves a Yandex Disk link in two HTTP steps, both carrying the auth header built by
 * YandexDiskClient. A GET returns a JSON body whose href field is read, and a HEAD on that address
 * supplies the response headers copied into the LinkResult. Failures are logged and become an
 * empty string or an empty header array. resolve therefore returns a LinkResult with an empty URL
 * instead of throwing.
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

public class YandexDiskLinkProcessor extends AbstractLinkProcessor
{

    public YandexDiskLinkProcessor(MediaInfo mediaInfo, String configurationCache)
    {
        super(mediaInfo, configurationCache);
    }

    private Header[] fetchHeaders(String s)
    {
        HttpHead httphead = new HttpHead(s);
        // The HEAD request carries the same authorization header as the GET.
        httphead.setHeader(YandexDiskClient.getInstance().createAuthHeader());
        Header[] aheader;

        try
        {
            org.apache.http.HttpResponse httpresponsecode = getHttpClient().execute(httphead);
            aheader = httpresponsecode.getAllHeaders();
        }
        catch(ClientProtocolException error)
        {
            AppLog.logError("YandexDiskLinkProcessor", error.getMessage());
            aheader = new Header[0];
        }
        catch(IOException error1)
        {
            AppLog.logError("YandexDiskLinkProcessor", error1.getMessage());
            aheader = new Header[0];
        }
        return aheader;
    }

    private String isHttpUrl(String s)
    {
        String httpresponsecode1 = "";
        HttpGet httpget = new HttpGet(s);
        httpget.setHeader(YandexDiskClient.getInstance().createAuthHeader());
        InputStreamReader inputstreamreader;
        BufferedReader bufferedreader;
        inputstreamreader = null;
        bufferedreader = null;
        
        Object obj;

        try
        {
            org.apache.http.HttpResponse httpresponsecode = getHttpClient().execute(httpget);
            // A non-200 status aborts the request without reading the body.
            if(httpresponsecode.getStatusLine().getStatusCode() != 200)
            {
                httpget.abort();
                return httpresponsecode1;
            }
            
            HttpEntity httpentity = httpresponsecode.getEntity();
            inputstreamreader = new InputStreamReader(httpentity.getContent(), "UTF-8");
            bufferedreader = new BufferedReader(inputstreamreader);
            
            SettingsSource updatejson = (SettingsSource)SettingsParser.parse(bufferedreader);
            
            // A non-string href throws ClassCastException, which the broad catch turns into an
            // empty result.
            httpresponsecode1 = (String)updatejson.get("href");
            
            obj = httpresponsecode1;
            
        }
        catch(Exception exception)
        {
            AppLog.logError("YandexDiskLinkProcessor", exception.getMessage());
            return httpresponsecode1;
        }
        
        finally
        {
            closeQuietly(inputstreamreader);
            closeQuietly(bufferedreader);
        }
        return ((String) (obj));
    }

    protected LinkResult resolve(String url)
    {
        LinkResult result = new LinkResult();
        String r = isHttpUrl(url);
        // A null or empty href skips the HEAD request and leaves the default empty URL.
        if(r != null && r.length() > 0)
        {
            result.setUrl(r);
            Header aheader[];
            int i;
            int j;
            // Headers are fetched from the href just stored in the result.
            aheader = fetchHeaders(result.getUrl());
            i = 0;
            j = aheader.length;
            while(i < j)
            {
                Header header = aheader[i];
                result.addHeader(header.getName(), header.getValue());
                i++;
            }
        }
        
        return result;
    }
}
