/*
 * Network and encoding helpers. readStream drains a stream into a String, and resolveUrl swaps a
 * URL's host for an address from an HTTP DNS lookup. gzipString gzips text, RSA-encrypts it
 * through CryptoUtil and returns URL-safe Base64, and httpPost runs an HttpPostTask on a new
 * thread. Failures are swallowed: resolveUrl then returns the URL unchanged and gzipString returns
 * an empty string.
 */
package org.egret.egretframeworknative.versionController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class VersionController {
    static String readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len = 0;
        byte[] data = new byte[1024];
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any partly read data is discarded on failure and callers get an empty string.
            return "";
        }

        byte[] bytes = byteArrayOutputStream.toByteArray();
        // Bytes are decoded with the platform default charset.
        return new String(bytes);
    }

    // Replaces the host of the URL with the first IP returned by the HTTP DNS service, if any.
    static String resolveUrl(String url) {
        String head = url.substring(0, url.indexOf("://") + 3);
        String rest = url.substring(head.length());
        String domain = rest.split("/", 2)[0];
        rest = rest.substring(domain.length());
        // The DNS server can be overridden with the system property egret.httpdns.
        String httpDnsUrl = "http://" + System.getProperty("egret.httpdns", "119.29.29.29") + "/d?dn=" + domain;
        HttpURLConnection httpURLConnection = null;
        try {
            URL httpDns = new URL(httpDnsUrl);
            httpURLConnection = (HttpURLConnection) httpDns.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                String result = readStream(inputStream).concat(";11111");
                if (result.contains(";")) {
                    result = result.substring(0, result.indexOf(";"));
                }
                if (result.length() != 0) {
                    url = head + result + rest;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected in finally, whether the lookup succeeds or fails.
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }
        return url;
    }

    public static String gzipString(String data, String pubKey) {
        String encoded = "";
        try {
            byte[] publicKey = CryptoUtil.hexToBytes(pubKey);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOs = new GZIPOutputStream(bos);
            gzipOs.write(data.getBytes());
            // The gzip stream is closed before reading bos, so the trailer is written into the
            // buffer first.
            gzipOs.close();

            byte buffers[] = bos.toByteArray();
            bos.flush();
            bos.close();

            buffers = CryptoUtil.rsaEncrypt(buffers, publicKey);
            encoded = CryptoUtil.toUrlSafeBase64(buffers);
        } catch (Exception e) {
            // ignore
        }
        // Any failure during compression or encryption leaves the result as the empty string.
        return encoded;
    }

    public static void httpPost(String url, String postData, boolean hasCordova) {
        // Fire-and-forget: the caller gets no result or error from the post.
        new Thread(new HttpPostTask(hasCordova, url, postData)).start();
    }
}
