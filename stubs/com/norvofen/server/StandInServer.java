/*
 * Stand-in for the company's servers, which can't be had here: the key-value server, the Thumbor
 * image server and the dictionary download server. It answers from the files under stubs/data/ and
 * listens on 127.0.0.1 only.
 * Run by hand (after mvn compile; it needs Gson): java -cp
 * target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
 * com.norvofen.server.StandInServer 8080 stubs/data
 */
package com.norvofen.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    private final HttpServer server;
    private final File dataDir;
    private final List<String> registrations = new CopyOnWriteArrayList<>();

    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/kv/get/", this::keyValues);
        server.createContext("/dictionary/", this::dictionary);
        server.createContext("/sync/", this::syncTable);
        server.createContext("/register/", this::register);
        server.createContext("/", this::image);
        server.start();
    }

    /** The base URL the apps' settings take, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * kv/get/key::lastUpdated[::key::lastUpdated...]: each asked key's row, MODIFIED with its value
     * when the server's copy (stubs/data/kv/key.json, dated by its file time) is newer than the
     * client's, NOT_MODIFIED when it isn't, NOT_FOUND when the server has no such key.
     */
    private void keyValues(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring("/kv/get/".length());
        String[] parts = URLDecoder.decode(path, "UTF-8").split("::");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i + 1 < parts.length; i += 2) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("key", parts[i]);
            File file = new File(dataDir, "kv/" + parts[i] + ".json");
            if (!file.isFile()) {
                row.put("status", "NOT_FOUND");
            } else if (file.lastModified() > Long.parseLong(parts[i + 1])) {
                row.put("status", "MODIFIED");
                row.put("lastUpdated", file.lastModified());
                row.put("value", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } else {
                row.put("status", "NOT_MODIFIED");
                row.put("lastUpdated", file.lastModified());
            }
            rows.add(row);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("list", rows);
        send(exchange, 200, "application/json", new Gson().toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    /** sync/table: the tables and rows of stubs/data/sync/table.json, as TableSyncService reads them. */
    private void syncTable(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        sendFile(exchange, new File(dataDir, "sync/" + path.substring(path.lastIndexOf('/') + 1) + ".json"), "application/json");
    }

    /**
     * dictionary/v.txt: the version list DictionaryUpdateManager reads, a line KEY::version::url for
     * each stubs/data/dictionary/KEY-version.zip, lowest version first (the app keeps a key's last
     * line). dictionary/NAME.zip: that zip.
     */
    private void dictionary(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/dictionary/".length());
        if (name.equals("v.txt")) {
            File[] zips = new File(dataDir, "dictionary").listFiles((dir, file) -> file.endsWith(".zip"));
            // "EN-NE-17.zip" splits into "EN-NE" and "17".
            Arrays.sort(zips, Comparator.comparingInt(zip -> Integer.parseInt(zip.getName().split("-(?=\\d+\\.zip$)|\\.zip$")[1])));
            StringBuilder list = new StringBuilder();
            for (File zip : zips) {
                String[] keyAndVersion = zip.getName().split("-(?=\\d+\\.zip$)|\\.zip$");
                list.append(keyAndVersion[0]).append("::").append(keyAndVersion[1]).append("::")
                        .append(baseUrl()).append("dictionary/").append(zip.getName()).append('\n');
            }
            send(exchange, 200, "text/plain", list.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            sendFile(exchange, new File(dataDir, "dictionary/" + name), "application/zip");
        }
    }

    /**
     * Any other path is an image URL as the Thumbor server gets it: the image named by the last
     * segment of the original URL, from stubs/data/images.
     */
    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        sendFile(exchange, new File(dataDir, "images/" + path.substring(path.lastIndexOf('/') + 1)), "image/png");
    }

    /** The push registrations uploaded so far, each as appname/version/registrationId. */
    public List<String> registrations() {
        return registrations;
    }

    /** register/appname/version/registrationId (DataFetchService): kept for registrations(). */
    private void register(HttpExchange exchange) throws IOException {
        registrations.add(URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/register/".length()), "UTF-8"));
        send(exchange, 200, "text/plain", new byte[0]);
    }

    /** The file, or 404 when there is none. */
    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        System.out.println("Stand-in server at " + new StandInServer(port, data).baseUrl());
    }
}
