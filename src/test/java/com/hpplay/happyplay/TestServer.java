package com.hpplay.happyplay;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server on this machine that stands for the app's backend in a test: it answers every request
 * with the body set for it and records what it got. The app reaches it through the setting
 * vendor.server.url.
 */
public class TestServer extends ExternalResource {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String mAnswer = "{}";
    private HttpServer mServer;

    public void answer(String body) {
        mAnswer = body;
    }

    @Override
    protected void before() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] answer = mAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        mServer.start();
        System.setProperty("vendor.server.url", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @Override
    protected void after() {
        System.clearProperty("vendor.server.url");
        mServer.stop(0);
    }
}
