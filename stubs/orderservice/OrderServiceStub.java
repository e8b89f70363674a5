/*
 * Stand-in for the ordering service (/Enjoy/Service) that the app posts to; the real server can't
 * be had here. It listens on 127.0.0.1 only and answers the app's envelope
 * {"MethodName","UniqueKey","HasException","Exception":{"Message"},"ObjectData"}:
 * InterfaceSysCfg with the server list in servers.json, GetNewVersion with the version in
 * version.json (both beside this file), any other MethodName with HasException and a Message.
 * Run alone: java stubs/orderservice/OrderServiceStub.java [port] (Gson on the class path).
 */
package orderservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class OrderServiceStub {
    private static final Path DATA = Paths.get("stubs", "orderservice");
    private final HttpServer server;

    /** Starts on 127.0.0.1 at the given port, 0 for a free one. */
    public OrderServiceStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Enjoy/Service", this::handle);
        server.start();
    }

    /** The address to give the app as "ServiceUrl". */
    public String serviceUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Enjoy/Service";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        JsonObject request;
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = JsonParser.parseReader(in).getAsJsonObject();
        }
        String method = request.has("MethodName") ? request.get("MethodName").getAsString() : null;
        JsonObject reply = new JsonObject();
        reply.addProperty("MethodName", method);
        reply.add("UniqueKey", request.get("UniqueKey"));
        String file = "InterfaceSysCfg".equals(method) ? "servers.json"
                : "GetNewVersion".equals(method) ? "version.json" : null;
        if (file == null) {
            JsonObject exception = new JsonObject();
            exception.addProperty("Message", "未知的方法: " + method);
            reply.addProperty("HasException", true);
            reply.add("Exception", exception);
        } else {
            JsonElement data = JsonParser.parseString(Files.readString(DATA.resolve(file)));
            reply.addProperty("HasException", false);
            reply.add("ObjectData", data);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        OrderServiceStub stub = new OrderServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ordering service stand-in at " + stub.serviceUrl());
    }
}
