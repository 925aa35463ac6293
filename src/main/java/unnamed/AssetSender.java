/*
 * Serves a file from the app's assets as the HTTP response to one request. sendAsset opens the
 * asset's descriptor and passes its stream and length to sendStream, which posts a 200 response
 * and echoes DLNA headers when the client asks for them. If the asset can't be opened, a 404 with
 * an empty body is posted instead.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;

public class AssetSender {

  private final HTTPRequest request;
  private final AssetManager assets;

  public AssetSender(Context context, HTTPRequest request) {
    assets = context.getAssets();
    this.request = request;
  }

  /**
   * time is milliseconds since the epoch, converted through a default-timezone Calendar;
   * sendStream passes 0, so Last-Modified always carries the epoch instant.
   */
  private String httpDate(long time) {
    final Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(time));

    return new ru.elrivik.upnpstack.http.Date(cal).getDateString();
  }

  private void sendStream(InputStream inputStream, String mime, long size) {
    HTTPResponse res = new HTTPResponse();
    res.setVersion(request.getVersion());
    res.setStatusCode(200);
    res.setHeader("Last-Modified", httpDate(0));
    res.setContentLength(size);
    res.setContentInputStream(inputStream);
    res.setHeader("Content-Type", mime);
    res.setHeader("Accept-Ranges", "bytes");
    res.setHeader("Connection", "close");

    String mode = request.getHeaderValue("transferMode.dlna.org");

    // The transfer mode header is copied back only when the request carried a non-empty value.
    if (!"".equals(mode)) {
      res.setHeader("transferMode.dlna.org", mode);
    }

    String feature = request.getHeaderValue("GetContentFeatures.DLNA.ORG");
    // Content features are added only when the client sent exactly "1".
    if (!"".equals(feature) && "1".equals(feature)) {
      res.setHeader("ContentFeatures.DLNA.ORG", MediaUtils.dlnaParams(mime));
    }

    request.setContentLength(size);
    request.post(res);
  }

  public void sendAsset(String filename) {
    AssetFileDescriptor descriptor;
    InputStream inputStream;
    long length;
    // Every asset is labelled image/png whatever its file name.
    String mime = "image/png";

    try {
      descriptor = assets.openFd(filename);
      inputStream = descriptor.createInputStream();
      length = descriptor.getLength();

      sendStream(inputStream, mime, length);
    } catch (IOException e) {
      AppLog.logError("AssetFileSender", e.getMessage());
      HTTPResponse res = new HTTPResponse();
      res.setVersion(request.getVersion());
      res.setStatusCode(404);
      res.setContentLength(0);
      request.post(res);
    }

  }
}
