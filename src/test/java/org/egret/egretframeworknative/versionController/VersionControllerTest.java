/*
 * Tests VersionController helpers on the plain JVM. gzipString is checked by decrypting its output
 * with a freshly generated RSA key pair. httpPost and resolveUrl are checked against a local
 * HttpServer that answers both the host lookup and the report itself. The egret.httpdns system
 * property points the lookup at that server and is cleared in finally.
 */
package org.egret.egretframeworknative.versionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

public class VersionControllerTest {

    @Test
    public void gzipStringEncryptsTheGzipBlockByBlock() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        StringBuilder hex = new StringBuilder();
        // The public key is handed to gzipString as lowercase hex of its encoded form, two digits
        // per byte.
        for (byte b : keys.getPublic().getEncoded()) {
            hex.append(String.format("%02x", b));
        }
        StringBuilder data = new StringBuilder();
        // Twenty 36-character UUIDs make 720 characters, so the compressed data needs more than
        // one RSA block.
        for (int i = 0; i < 20; i++) {
            data.append(UUID.randomUUID());
        }

        // The result is URL-safe Base64 of the cipher blocks laid end to end.
        byte[] encrypted = Base64.getUrlDecoder().decode(VersionController.gzipString(data.toString(), hex.toString()));
        assertTrue(encrypted.length > 128);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        // A 1024-bit key gives 128-byte cipher blocks, so each 128-byte slice is decrypted alone
        // and the plaintexts are joined back into the gzip stream.
        for (int offset = 0; offset < encrypted.length; offset += 128) {
            gzip.write(cipher.doFinal(encrypted, offset, 128));
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip.toByteArray()));
        assertEquals(data.toString(), new String(in.readAllBytes()));

        // A hex string that is not a usable key must give an empty string rather than an
        // exception.
        assertEquals("", VersionController.gzipString("data", "0123"));
    }

    @Test
    public void httpPostGoesToTheResolvedHost() throws Exception {
        final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        // Port 0 lets the system pick a free port, and the address reads back the one chosen.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String address = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer = address;
                // A request to /d is answered with the server's own host and port, which
                // resolveUrl must then use as the host. Every other request is recorded as method,
                // URI, hasCordova header and body.
                if (!exchange.getRequestURI().getPath().equals("/d")) {
                    received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                            + exchange.getRequestHeaders().getFirst("hasCordova") + " "
                            + new String(exchange.getRequestBody().readAllBytes()));
                    answer = "ok";
                }
                exchange.sendResponseHeaders(200, answer.length());
                exchange.getResponseBody().write(answer.getBytes());
                exchange.close();
            }
        });
        server.start();
        System.setProperty("egret.httpdns", address);
        try {
            VersionController.httpPost("http://report.example/log/post", "report=1", true);
            // poll waits up to ten seconds, allowing for the post to be sent from another thread.
            assertEquals("POST /log/post true report=1", received.poll(10, TimeUnit.SECONDS));
            assertEquals("http://" + address, VersionController.resolveUrl("http://report.example"));

            server.stop(0);
            // With the server stopped the lookup fails, and resolveUrl must return the URL
            // unchanged.
            assertEquals("http://report.example/log/post", VersionController.resolveUrl("http://report.example/log/post"));
        } finally {
            System.clearProperty("egret.httpdns");
            server.stop(0);
        }
    }
}
