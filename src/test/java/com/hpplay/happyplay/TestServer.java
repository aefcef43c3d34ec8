package com.hpplay.happyplay;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server on this machine that stands for the app's backend in a test: it answers every request
 * with the body set for it and records what it got. The app reaches it through the setting
 * vendor.server.url.
 */
public class TestServer extends ExternalResource {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String mAnswer = "{}";
    private final Map<String, ConcurrentLinkedQueue<String>> mAnswers = new ConcurrentHashMap<>();
    private HttpServer mServer;

    public void answer(String body) {
        mAnswer = body;
    }

    /** Answers the requests whose line contains part with these bodies in turn (the last one stays). */
    public void answer(String part, String... bodies) {
        mAnswers.put(part, new ConcurrentLinkedQueue<>(List.of(bodies)));
    }

    private String answerFor(String request) {
        for (Map.Entry<String, ConcurrentLinkedQueue<String>> e : mAnswers.entrySet()) {
            if (request.contains(e.getKey())) {
                ConcurrentLinkedQueue<String> bodies = e.getValue();
                return bodies.size() > 1 ? bodies.poll() : bodies.peek();
            }
        }
        return mAnswer;
    }

    @Override
    protected void before() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body;
            requests.add(request);
            byte[] answer = answerFor(request).getBytes(StandardCharsets.UTF_8);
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
