/*
 * Stand-in for the Veldedex API server, which can't be had here. It serves every path the
 * plug-in's repositories call, from the data of a small JSON file (stubs/data.json), and keeps
 * the changes it is sent in memory. It is not the real server.
 *
 * Run: mvn -q test-compile exec:java -Dexec.args="<port> [--no-common-chunks]"
 */
package com.veldedex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class VeldedexStubServer {

    private final HttpServer server;
    private final JsonObject data;
    /** When false, the common suggestion/by-chunks/negative answers 404, as an older server does. */
    private final boolean commonChunks;
    private int nextId = 1;
    private int requestCount = 0;

    public VeldedexStubServer(int port, Path dataFile, boolean commonChunks) throws IOException {
        this.data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        this.commonChunks = commonChunks;
        this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        boolean commonChunks = !(args.length > 1 && args[1].equals("--no-common-chunks"));
        VeldedexStubServer stub = new VeldedexStubServer(port, Path.of("stubs/data.json"), commonChunks);
        stub.start();
        String secret = stub.find("keys", k -> k.get("authorized").getAsBoolean()).get("secret").getAsString();
        System.out.println("Stand-in Veldedex server on http://localhost:" + stub.port() + "/api/");
        System.out.println("API key: " + stub.keyFor(secret));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A key for this server: Base64 of {"host", "secret"}. */
    public String keyFor(String secret) {
        JsonObject key = new JsonObject();
        key.addProperty("host", "http://localhost:" + port());
        key.addProperty("secret", secret);
        return Base64.getEncoder().encodeToString(key.toString().getBytes(StandardCharsets.UTF_8));
    }

    public synchronized JsonObject data() {
        return data;
    }

    public synchronized int requestCount() {
        return requestCount;
    }

    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        requestCount++;
        int status = 200;
        JsonElement answer;
        try {
            checkKey(exchange.getRequestHeaders().getFirst("api-key"));
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = route(exchange.getRequestMethod() + " " + path, path.split("/"), body);
        } catch (RuntimeException e) {
            boolean failure = e instanceof Failure;
            status = failure ? ((Failure) e).status : 500;
            answer = new JsonObject();
            answer.getAsJsonObject().addProperty("message", failure ? e.getMessage() : e.toString());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void checkKey(String apiKey) {
        String secret;
        try {
            JsonObject key = JsonParser.parseString(new String(Base64.getDecoder().decode(apiKey), StandardCharsets.UTF_8)).getAsJsonObject();
            secret = key.get("secret").getAsString();
        } catch (RuntimeException e) {
            throw new Failure(401, "Invalid API key");
        }
        JsonObject known = find("keys", k -> k.get("secret").getAsString().equals(secret));
        if (known == null) throw new Failure(401, "Unknown API key");
        if (!known.get("authorized").getAsBoolean()) throw new Failure(403, "This API key is not authorized");
    }

    private JsonElement route(String request, String[] path, String body) {
        if (request.equals("POST ide/check-key")) return new JsonPrimitive("ok");
        if (request.equals("GET craft-tag-reference")) return data.getAsJsonArray("practices");
        if (request.startsWith("GET craft-tag-reference/in-space/")) return filter("practices", p -> isIn(p, path[2]));
        if (request.startsWith("GET craft-tag-reference/categories/")) return categories(path[2]);
        if (request.equals("GET craft-tag-reference/battle-ongoing")) return filter("practices", p -> flag(p, "battleOngoing"));
        if (request.startsWith("GET craft-tag-reference/") && path.length == 3) return practice(path[1], path[2]);
        if (request.equals("POST craft-tag/available/in-file")) return craftTagsInFile(field(body, "fileName"));
        if (request.equals("POST craft-tag/add-correction")) return addCorrection(JsonParser.parseString(body).getAsJsonObject());
        if (request.startsWith("PUT craft-tag/hidden-on-plugin/") && path.length == 4) return hideCraftTag(path[2], path[3]);
        if (request.equals("GET craft-workshop-session/step-workshop")) return filter("sessions", s -> flag(s, "stepWorkshop"));
        if (request.equals("GET space")) return data.getAsJsonArray("spaces");
        if (request.startsWith("POST space/add-snippet/") && path.length == 3) return addSnippet(path[2], JsonParser.parseString(body));
        if (request.equals("POST space/add-practice")) return addPractice(JsonParser.parseString(body).getAsJsonObject());
        if (request.equals("POST ide/suggestion/regex/negative")) return suggestionsByPractice(field(body, "code"), false);
        if (request.equals("POST ide/suggestion/all")) return suggestionsByPractice(field(body, "code"), true);
        if (request.equals("POST suggestion/by-chunks/negative") && commonChunks) return suggestionsByLine(field(body, "code"), false);
        if (request.equals("POST browser/suggestion/by-chunks")) return suggestionsByLine(field(body, "code"), true);
        throw new Failure(404, "No route for " + request);
    }

    private static String field(String body, String name) {
        return JsonParser.parseString(body).getAsJsonObject().get(name).getAsString();
    }

    private static boolean flag(JsonObject item, String name) {
        return item.has(name) && item.get(name).getAsBoolean();
    }

    private static boolean isIn(JsonObject item, String spaceId) {
        return item.get("space").getAsString().equals(spaceId);
    }

    private JsonObject find(String list, Predicate<JsonObject> test) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (test.test(item.getAsJsonObject())) return item.getAsJsonObject();
        }
        return null;
    }

    private JsonArray filter(String list, Predicate<JsonObject> test) {
        JsonArray found = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (test.test(item.getAsJsonObject())) found.add(item);
        }
        return found;
    }

    private JsonObject space(String spaceId) {
        JsonObject space = find("spaces", s -> s.get("_id").getAsString().equals(spaceId));
        if (space == null) throw new Failure(404, "Space " + spaceId + " not found");
        return space;
    }

    private JsonArray categories(String spaceId) {
        TreeSet<String> names = new TreeSet<>();
        filter("practices", p -> isIn(p, spaceId)).forEach(p -> p.getAsJsonObject().getAsJsonArray("categories").forEach(c -> names.add(c.getAsString())));
        JsonArray categories = new JsonArray();
        names.forEach(categories::add);
        return categories;
    }

    private JsonObject practice(String spaceId, String practiceId) {
        JsonObject practice = find("practices", p -> isIn(p, spaceId) && p.get("_id").getAsString().equals(practiceId));
        if (practice == null) throw new Failure(404, "Practice " + practiceId + " not found in space " + spaceId);
        return practice;
    }

    private JsonObject craftTag(String spaceId, String craftTagId) {
        JsonObject craftTag = find("craftTags", t -> isIn(t, spaceId) && t.get("_id").getAsString().equals(craftTagId));
        if (craftTag == null) throw new Failure(404, "Craft tag " + craftTagId + " not found in space " + spaceId);
        return craftTag;
    }

    private JsonArray craftTagsInFile(String fileName) {
        JsonArray found = new JsonArray();
        for (JsonElement item : filter("craftTags", t -> t.get("fileName").getAsString().equals(fileName) && !flag(t, "hidden"))) {
            JsonObject craftTag = item.getAsJsonObject().deepCopy();
            craftTag.add("craftTagReference", practice(craftTag.get("space").getAsString(), craftTag.get("craftTagReference").getAsString()));
            found.add(craftTag);
        }
        return found;
    }

    private JsonElement addCorrection(JsonObject correction) {
        JsonObject craftTag = craftTag(correction.get("spaceId").getAsString(), correction.get("craftTagId").getAsString());
        if (!craftTag.has("corrections")) craftTag.add("corrections", new JsonArray());
        craftTag.getAsJsonArray("corrections").add(correction.get("code"));
        System.out.println("stub: correction kept on craft tag " + craftTag.get("_id").getAsString());
        return new JsonPrimitive("ok");
    }

    private JsonElement hideCraftTag(String spaceId, String craftTagId) {
        craftTag(spaceId, craftTagId).addProperty("hidden", true);
        System.out.println("stub: craft tag " + craftTagId + " hidden on the plug-in");
        return new JsonPrimitive("ok");
    }

    private JsonElement addSnippet(String spaceId, JsonElement snippet) {
        JsonObject space = space(spaceId);
        if (!space.has("snippets")) space.add("snippets", new JsonArray());
        space.getAsJsonArray("snippets").add(snippet);
        System.out.println("stub: snippet kept on space " + spaceId);
        return new JsonPrimitive("ok");
    }

    private JsonElement addPractice(JsonObject request) {
        String spaceId = request.get("spaceId").getAsString();
        JsonObject space = space(spaceId);
        if (space.has("practiceLimit") && filter("practices", p -> isIn(p, spaceId)).size() >= space.get("practiceLimit").getAsInt()) {
            throw new Failure(402, "The plan of space " + spaceId + " allows no more practices.");
        }
        JsonObject practice = new JsonObject();
        practice.addProperty("_id", "new-practice-" + nextId++);
        practice.add("name", request.get("name"));
        practice.add("description", request.get("description"));
        practice.add("categories", request.has("categories") ? request.get("categories") : new JsonArray());
        practice.addProperty("space", spaceId);
        practice.add("fileWorkshop", request.get("fileWorkshop"));
        data.getAsJsonArray("practices").add(practice);
        System.out.println("stub: practice " + practice.get("_id").getAsString() + " added to space " + spaceId);
        return practice.get("_id");
    }

    /** The practices whose regex matches, as [{_id, name, (isPositive), lines}], lines 1-based. */
    private JsonArray suggestionsByPractice(String code, boolean withPositive) {
        String[] lines = code.split("\n", -1);
        JsonArray suggestions = new JsonArray();
        for (JsonObject practice : practicesToMatch(withPositive)) {
            JsonArray matchingLines = new JsonArray();
            Pattern regex = Pattern.compile(practice.get("regex").getAsString());
            for (int i = 0; i < lines.length; i++) {
                if (regex.matcher(lines[i]).find()) matchingLines.add(i + 1);
            }
            if (matchingLines.size() > 0) {
                JsonObject suggestion = suggestion(practice, withPositive);
                suggestion.add("lines", matchingLines);
                suggestions.add(suggestion);
            }
        }
        return suggestions;
    }

    /** One array per line of the code, holding the suggestions found on that line. */
    private JsonArray suggestionsByLine(String code, boolean withPositive) {
        List<JsonObject> practices = practicesToMatch(withPositive);
        List<Pattern> regexes = new ArrayList<>();
        practices.forEach(practice -> regexes.add(Pattern.compile(practice.get("regex").getAsString())));
        JsonArray chunks = new JsonArray();
        for (String line : code.split("\n", -1)) {
            JsonArray chunk = new JsonArray();
            for (int i = 0; i < practices.size(); i++) {
                if (regexes.get(i).matcher(line).find()) chunk.add(suggestion(practices.get(i), true));
            }
            chunks.add(chunk);
        }
        return chunks;
    }

    private List<JsonObject> practicesToMatch(boolean withPositive) {
        List<JsonObject> practices = new ArrayList<>();
        filter("practices", p -> p.has("regex") && !p.get("regex").getAsString().isEmpty() && (withPositive || !flag(p, "isPositive")))
                .forEach(p -> practices.add(p.getAsJsonObject()));
        return practices;
    }

    private static JsonObject suggestion(JsonObject practice, boolean withPositive) {
        JsonObject suggestion = new JsonObject();
        suggestion.add("_id", practice.get("_id"));
        suggestion.add("name", practice.get("name"));
        if (withPositive) suggestion.addProperty("isPositive", flag(practice, "isPositive"));
        return suggestion;
    }
}
