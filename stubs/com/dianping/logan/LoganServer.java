/*
 * Any request, on any path and not only POST, has its body saved under a nanoTime-named file and
 * is answered 200.
 */
package com.dianping.logan;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Log server stand-in: java LoganServer.java PORT DIR. Saves each POST body in DIR, answers 200. */
public class LoganServer {
    public static HttpServer start(int port, File dir) throws IOException {
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Files.write(new File(dir, System.nanoTime() + ".log").toPath(), exchange.getRequestBody().readAllBytes());
            byte[] answer = "{\"code\":200}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }
}
