/*
 * Base of the tests that talk to a server over HTTP. One VeldedexStubServer is started before a
 * subclass's tests and stopped after them. Before each test, the preferences get the key that
 * server gives for "local-secret". Tests can switch keys with useKey, which writes straight to the
 * node VeldedexPrefPage reads, or start a second server with startStub.
 */
package com.veldedex;

import com.veldedex.infra.settings.VeldedexPrefPage;
import com.veldedex.stubs.VeldedexStubServer;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Runs each test class against its own stand-in server, with a working key in the preferences.
 */
public abstract class StubServerTest {

    protected static VeldedexStubServer server;

    @BeforeAll
    static void startServer() throws IOException {
        server = startStub(true);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @BeforeEach
    void useWorkingKey() {
        // Reset before each test, so a test that switched to another key does not leak it into the
        // next one.
        useKey(server.keyFor("local-secret"));
    }

    protected static VeldedexStubServer startStub(boolean commonChunks) throws IOException {
        // Every server reads the same stubs/data.json; the boolean is passed on as commonChunks,
        // which SuggestionsManagerTest turns off to exercise the browser-route fallback.
        VeldedexStubServer stub = new VeldedexStubServer(0, Path.of("stubs/data.json"), commonChunks);
        stub.start();
        return stub;
    }

    protected static void useKey(String key) {
        // Writes the node directly, without the preference page, which is the same place
        // getApiKeyValue reads.
        InstanceScope.INSTANCE.getNode(VeldedexPrefPage.PLUGIN_ID).put(VeldedexPrefPage.API_KEY, key);
    }

    /** A key whose host no server listens on. */
    protected static String keyOfStoppedServer() throws IOException {
        VeldedexStubServer stopped = startStub(true);
        stopped.stop();
        return stopped.keyFor("local-secret");
    }
}
