/*
 * start() opens a TLS server socket on a free loopback port and starts a daemon acceptor thread
 * that hands each connection to its own daemon worker. The worker reads the headers and a body of
 * Content-Length bytes, then writes one JSON reply and closes the connection. answer() logs each
 * cs_head into heads and looks up the Reply registered by on() for the subcommand. Replies should
 * be registered before the app sends requests. stop() restores the earlier httpdns.hosts value and
 * closes the socket, which ends the acceptor loop.
 */
package com.tencent.wegame;

import android.util.Base64;

import com.squareup.wire.Message;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import server.BackendServer;

/**
 * The common module's backend for tests: a loopback HTTP server for biz.example that reads the
 * protocol envelope ({"cs_head":{cmd, subcmd, ...}, "req_body": Base64 protobuf}) and answers
 * {"cs_head":{"result":0}, "rsp_body": Base64 protobuf} with the reply given for the subcommand.
 * HttpDNS points biz.example here while it runs, beside the backend stand-in's hosts. It speaks
 * https with the backend stand-in's certificate, which the JVM is made to trust, as the protocols'
 * URLs ask.
 */
public class PbTestServer {

    /** What a subcommand answers: the reply for the request's protobuf body. */
    public interface Reply {
        Message answer(byte[] request) throws Exception;
    }

    /**
     * Keyed by subcmd and read by worker threads while on() may still add to it, hence the
     * concurrent map.
     */
    private final Map<Integer, Reply> replies = new ConcurrentHashMap<>();
    /**
     * Every request's cs_head in arrival order, including ones with no reply; workers append under
     * synchronized(heads).
     */
    public final List<JSONObject> heads = new ArrayList<>();
    private ServerSocket server;
    /**
     * The value of httpdns.hosts before start; null means it was unset, and stop() then clears the
     * property.
     */
    private String hostsBefore;

    /**
     * Registering the same subcommand again replaces the earlier reply; returns this so calls can
     * be chained.
     */
    public PbTestServer on(int subCmd, Reply reply) {
        replies.put(subCmd, reply);
        return this;
    }

    public PbTestServer start() throws IOException {
        // Port 0 lets the OS pick a free port, with a backlog of 50, bound to the loopback address
        // only.
        server = tls().getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            // accept() throws once stop() closes the socket, and the catch then ends this thread.
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        // beside the hosts that the backend stand-in may have set
        hostsBefore = System.getProperty("httpdns.hosts");
        String own = "biz.example=127.0.0.1:" + server.getLocalPort();
        System.setProperty("httpdns.hosts", hostsBefore == null || hostsBefore.isEmpty() ? own : hostsBefore + "," + own);
        return this;
    }

    /** The backend stand-in's certificate, served here and trusted by the app's https requests. */
    private static SSLContext tls() throws IOException {
        try {
            KeyStore keys = BackendServer.keyStore();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            // The key password must match the one used for the key entry in the backend keystore.
            kmf.init(keys, "backend-stub".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // Made the JVM default, so default SSL connections use these trust managers; any setup
            // failure is rethrown as IOException.
            SSLContext.setDefault(context);
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        if (hostsBefore == null) {
            System.clearProperty("httpdns.hosts");
        } else {
            System.setProperty("httpdns.hosts", hostsBefore);
        }
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            int length = 0;
            String line;
            // Header lines are read until the blank line; only Content-Length is used, and it
            // stays 0 when absent. substring(15) skips the 15 characters of "content-length:", so
            // "Content-Length: 42" gives 42.
            while (!(line = readLine(in)).isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            // read may return fewer bytes than asked, so it loops; -1 means the client closed
            // early and no reply is sent.
            for (int n = 0; n < length; ) {
                int r = in.read(body, n, length - n);
                if (r < 0) {
                    return;
                }
                n += r;
            }
            byte[] out = answer(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            // Content-Length is the UTF-8 byte count, not the character count, and Connection:
            // close means each connection carries one request.
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (Exception ignored) {
            // the client sees the connection drop
        }
    }

    /**
     * Without a reply for the subcommand, the answer has result 404 and no rsp_body; a body
     * without cs_head or subcmd throws, and serve drops the connection.
     */
    private String answer(String request) throws Exception {
        JSONObject body = new JSONObject(request);
        JSONObject head = body.getJSONObject("cs_head");
        synchronized (heads) {
            heads.add(head);
        }
        Reply reply = replies.get(head.getInt("subcmd"));
        JSONObject out = new JSONObject();
        if (reply == null) {
            out.put("cs_head", new JSONObject().put("result", 404));
        } else {
            byte[] req = Base64.decode(body.getString("req_body"), Base64.DEFAULT);
            out.put("cs_head", new JSONObject().put("result", 0));
            // NO_WRAP keeps the Base64 text on one line inside the JSON string.
            out.put("rsp_body", Base64.encodeToString(reply.answer(req).toByteArray(), Base64.NO_WRAP));
        }
        return out.toString();
    }

    /**
     * Reads up to '\n' and drops every '\r'; at end of stream it returns what it read, so an empty
     * result also ends the header loop in serve.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("US-ASCII");
    }
}
