/*
 * Fetches one URL with the caller's request headers and streams the response body into a target
 * file, creating its parent folders first. While the body is read it can turn the byte count into
 * a percentage on an installer monitor. download reports success as a boolean and leaves the
 * reason for a failure in a field that getLastError reads.
 */
package com.valbebex.installer.net;

import com.valbebex.installer.gui.IInstallerMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one file over HTTP into a target file.
 */
public class HttpFileRetriever {

    private final String name;
    private final String url;
    private final Map<String, String> headers;
    private final File target;
    private final IInstallerMonitor monitor;
    private final boolean showProgress;
    /**
     * Set only on failure and never cleared, so after a later success it still holds the earlier
     * reason.
     */
    private String lastError = null;

    /**
     * showProgress tells whether the download moves the monitor's progress bar.
     */
    public HttpFileRetriever(String name, String url, Map<String, String> headers, File target,
            IInstallerMonitor monitor, boolean showProgress) {
        this.name = name;
        this.url = url;
        this.headers = headers;
        this.target = target;
        this.monitor = monitor;
        this.showProgress = showProgress;
    }

    /**
     * On failure the partly written target is deleted and getLastError tells why.
     */
    public boolean download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            for (Map.Entry<String, String> header : this.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Headers must be set before this call, since asking for the response code sends the
            // request; a non-200 answer returns before the target file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                this.lastError = "HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage() + " for " + this.url;
                return false;
            }
            long length = connection.getContentLengthLong();
            this.target.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(this.target);
            try {
                byte[] buffer = new byte[8192];
                long received = 0;
                for (int read; (read = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, read);
                    received += read;
                    if (this.showProgress) {
                        // The percentage is computed in long before the int cast: 4096 of 8192
                        // bytes gives 409600 / 8192 = 50. An unknown length (-1) or a zero length
                        // keeps the bar at 0.
                        this.monitor.setProgressAndMessage(length > 0 ? (int) (received * 100 / length) : 0,
                                "Downloading " + this.name + "...");
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException ex) {
            // Connection, read and write errors all land here, and the exception's own text
            // becomes the reported reason.
            this.lastError = ex.toString();
            this.target.delete();
            return false;
        }
    }

    public String getLastError() {
        return this.lastError;
    }
}
