package ignis.chatlogfix;

import static ignis.chatlogfix.LegacyTextTest.text;
import static ignis.chatlogfix.LegacyTextTest.tree;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.stream.*;

import net.fabricmc.loader.Knot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatLogLoadTest {

    @Test
    void savedLogLoadsComponentAndLegacyLines(@TempDir Path dir) throws Exception {
        // There are four values for display and original: a string holding component JSON, a
        // component object, a raw legacy tree reading "legacy", and a raw tree of empty text. Each
        // line repeats its value in both fields.
        String saved = Stream.of("\"{\\\"text\\\":\\\"plain\\\"}\"", "{\"text\":\"comp\",\"extra\":[\"onent\"]}",
                        tree(text("leg").method_10852(text("acy"))).toString(), tree(text("")).toString())
                .map(t -> "{\"time\":\"2024-05-01T12:00:00\",\"display\":" + t + ",\"original\":" + t + "}")
                .collect(Collectors.joining(",", "{\"lines\":[", "]}"));
        Path file = Files.writeString(dir.resolve("saved_lines.json"), saved);
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream(), logged = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(logged, true));
        try {
            Knot.main(new String[] {file.toString()});
            ClassLoader game = Thread.currentThread().getContextClassLoader();
            Field builtin = game.loadClass(LegacyText.class.getName()).getDeclaredField("builtin");
            builtin.setAccessible(true);
            assertNotNull(builtin.get(null));
            Class<?> data = game.loadClass("io.github.darkkronicle.advancedchatlog.ChatLogData");
            // This is a second load, with an empty array. The checks below expect one "engaged:"
            // in the whole log and a report with zero counts.
            data.getMethod("load", JsonArray.class).invoke(data.getMethod("getInstance").invoke(null), new JsonArray());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String log = logged.toString();
        String n = System.lineSeparator();
        // ChatLogData reads lines from last to first. So the output ends with the empty text as a
        // blank line, followed by legacy, component and plain.
        assertTrue(printed.toString().endsWith(n + n + "legacy" + n + "component" + n + "plain" + n), printed::toString);
        assertEquals(2, log.split("engaged:").length, log);
        assertTrue(log.contains("recovered=2, lost=2") && log.contains("recovered=0, lost=0"), log);
        assertFalse(log.contains("WARN") || log.contains("ERROR") || log.contains("Exception"), log);
    }
}
