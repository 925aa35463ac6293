/*
 * Downloads the update file named by UpdateInfo into a fresh cache file and returns it, or null on
 * failure. download() first clears earlier downloads, then fetches the URL with a GET on the
 * shared HttpClient and streams the body to disk; a failed request or write removes the file, so
 * the final exists() check separates success from failure.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DownloadUpdateTask implements Task<File> {
    private final UpdateInfo updateInfo;
    private final HttpClient httpClient;

    public DownloadUpdateTask(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        this.httpClient = HttpClientHolder.getInstance().getClient();
    }

    private void closeInput(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                AppLog.logDebug("LoadUpdateTaskImpl", e.getMessage());
            }
        }
    }

    private void closeOutput(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                AppLog.logDebug("LoadUpdateTaskImpl", e.getMessage());
            }
        }
    }

    /**
     * complete turns true only after the last chunk is written and flushed; otherwise finally
     * deletes the target, even on an unchecked exception, so no truncated file survives.
     */
    private void writeEntityToFile(HttpEntity entity, File targetFile) {
        InputStream in = null;
        OutputStream out = null;
        boolean complete = false;

        try {
            byte buf[] = new byte[1024];
            int len;
            in = entity.getContent();
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            complete = true;
        } catch (IOException e) {
            AppLog.logError("LoadUpdateTaskImpl", e.getMessage());
        } finally {
            // Each close swallows its own IOException, so a failing close skips neither the other
            // close nor the delete.
            closeInput(in);
            closeOutput(out);
            if (!complete) {
                targetFile.delete();
            }
        }
    }

    private void clearCache() {
        UpdateCache.clearDownloads();
    }

    private File getTargetFile() {
        return UpdateCache.createTempFile(updateInfo.getCurrentVersion());
    }

    private HttpEntity requestEntity() {
        HttpEntity entity = null;

        try {
            HttpGet httpGet = new HttpGet(updateInfo.getUrl());
            HttpResponse response = httpClient.execute(httpGet);
            // A non-200 reply is aborted so its unread body does not hold the connection; the null
            // entity then makes download() give up.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                entity = response.getEntity();
            } else {
                httpGet.abort();
            }
        } catch (IOException e) {
            AppLog.logError("LoadUpdateTaskImpl", e.getMessage());
        }

        return entity;
    }

    public File download() {
        // Clearing comes before the target is made, so the new file is not removed along with the
        // old downloads.
        clearCache();
        File targetFile = getTargetFile();
        HttpEntity entity = requestEntity();
        if (entity == null) {
            targetFile.delete();
            return null;
        }
        writeEntityToFile(entity, targetFile);

        // writeEntityToFile deletes the file when writing fails, so a missing file here means the
        // download failed.
        return targetFile.exists() ? targetFile : null;
    }

    @Override
    public File call() {
        return download();
    }
}
