package com.cyralor.ghostspectator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;
import standin.StandInServer;

/**
 * Starts the stand-in server in a new folder for each test, with the plug-in from the test class
 * path as the start command loads it from the jar, and drives it through the console.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    GhostSpectatorPlugin plugin;
    private StandInServer server;
    private Console console;

    @BeforeEach
    void start() {
        try {
            server = new StandInServer(folder);
            ClassLoader loader = getClass().getClassLoader();
            plugin = (GhostSpectatorPlugin) server.load(loader.getResource("plugin.yml"), loader);
            console = new Console(server);
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** Disables the plug-in and returns what that printed. */
    String stop() {
        server.stop();
        return console.run("");
    }

    /** Runs the console lines and returns all they printed. */
    String run(String... lines) {
        StringBuilder output = new StringBuilder();
        for (String line : lines) {
            output.append(console.run(line));
        }
        return output.toString();
    }

    File file(String name) {
        return new File(folder, "plugins/GhostSpectator/" + name);
    }

    static void assertShows(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), () -> "missing \"" + part + "\" in:\n" + output);
        }
    }

    /** How often the text stands in the output, taken literally. */
    static int count(String output, String part) {
        return output.split(Pattern.quote(part), -1).length - 1;
    }

    static void assertHides(String output, String... parts) {
        for (String part : parts) {
            assertFalse(output.contains(part), () -> "unexpected \"" + part + "\" in:\n" + output);
        }
    }
}
