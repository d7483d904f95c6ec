package com.tencent.wegame;

import android.util.Base64;

import com.squareup.wire.Message;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common module's backend for tests: a loopback HTTP server for biz.example that reads the
 * protocol envelope ({"cs_head":{cmd, subcmd, ...}, "req_body": Base64 protobuf}) and answers
 * {"cs_head":{"result":0}, "rsp_body": Base64 protobuf} with the reply given for the subcommand.
 * HttpDNS points biz.example here while it runs.
 */
public class PbTestServer {

    /** What a subcommand answers: the reply for the request's protobuf body. */
    public interface Reply {
        Message answer(byte[] request) throws Exception;
    }

    private final Map<Integer, Reply> replies = new ConcurrentHashMap<>();
    public final List<JSONObject> heads = new ArrayList<>();
    private HttpServer server;

    public PbTestServer on(int subCmd, Reply reply) {
        replies.put(subCmd, reply);
        return this;
    }

    public PbTestServer start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/biz_req", exchange -> {
            try {
                JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject head = body.getJSONObject("cs_head");
                synchronized (heads) {
                    heads.add(head);
                }
                Reply reply = replies.get(head.getInt("subcmd"));
                JSONObject out = new JSONObject();
                if (reply == null) {
                    out.put("cs_head", new JSONObject().put("result", 404));
                } else {
                    byte[] request = Base64.decode(body.getString("req_body"), Base64.DEFAULT);
                    out.put("cs_head", new JSONObject().put("result", 0));
                    out.put("rsp_body", Base64.encodeToString(reply.answer(request).toByteArray(), Base64.NO_WRAP));
                }
                byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(bytes);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("httpdns.hosts", "biz.example=127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        System.clearProperty("httpdns.hosts");
        if (server != null) {
            server.stop(0);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
