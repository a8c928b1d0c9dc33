/*
 * A runnable that sends postData as a POST body to url after VersionController.resolveUrl has
 * rewritten its host. It adds a hasCordova request header and a five-second connect timeout, and
 * encodes the body in the platform's default charset. The reply is drained through
 * VersionController.readStream and otherwise ignored. Any failure is only printed, and the
 * connection, if one was opened, is disconnected in finally.
 */
package org.egret.egretframeworknative.versionController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Posts a report to the URL, its host resolved through the HTTP DNS service.
class HttpPostTask implements Runnable {
    private final boolean hasCordova;
    private final String url;
    private final String postData;

    HttpPostTask(boolean hasCordova, String url, String postData) {
        this.hasCordova = hasCordova;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            URL postUrl = new URL(VersionController.resolveUrl(url));
            httpURLConnection = (HttpURLConnection) postUrl.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("hasCordova", String.valueOf(hasCordova));
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(postData.getBytes());
            outputStream.close();
            VersionController.readStream(httpURLConnection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }
    }
}
