/*
 * Checks LegacyText against raw trees that Gson reflection builds over stubbed texts. recover
 * should flatten a tree into one text component. registries should be cached while no network
 * handler is set, and should come from the handler once one is.
 */
package ignis.chatlogfix;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class LegacyTextTest {

    /** A raw tree as old saves stored it: Gson reflection over the text. */
    static JsonObject tree(class_2561 text) {
        return new Gson().toJsonTree(text).getAsJsonObject();
    }

    static class_5250 text(String string) {
        return class_2561.method_43470(string);
    }

    @Test
    void recoverCollectsContentThenSiblingsDepthFirst() {
        class_5250 legacy = text("a").method_10852(text("b").method_10852(text("c"))).method_10852(text("d"));
        assertEquals("{\"text\":\"abcd\"}", LegacyText.recover(tree(legacy)));
        assertEquals("{\"text\":\"\"}", LegacyText.recover(tree(text("").method_10852(text("")))));

        // Replacing the root's content string with the number 5 should drop that content, leaving
        // only the sibling's "y".
        JsonObject numeric = tree(text("x").method_10852(text("y")));
        numeric.getAsJsonObject("field_39005").addProperty("comp_737", 5);
        assertEquals("{\"text\":\"y\"}", LegacyText.recover(numeric));
    }

    @Test
    void recoverStopsAtDepthAndCharacterLimits() {
        class_5250 deep = text("x");
        class_5250 wide = text("");
        // deep ends up nesting 71 texts, and wide gets 70 siblings of 1000 characters each. The
        // expected results are capped at 65 x's and 32,000 a's.
        for (int i = 0; i < 70; i++) {
            deep = text("x").method_10852(deep);
            wide.method_10852(text("a".repeat(1000)));
        }
        assertEquals("{\"text\":\"" + "x".repeat(65) + "\"}", LegacyText.recover(tree(deep)));
        assertEquals("{\"text\":\"" + "a".repeat(32_000) + "\"}", LegacyText.recover(tree(wide)));
    }

    @Test
    void registriesBuiltOnceWithoutWorldElseTheServers() {
        assertSame(LegacyText.registries(), LegacyText.registries());
        class_7225.class_7874 server = class_7887.method_46817();
        // With a handler set, registries must return the handler's lookup. Resetting the handler
        // to null afterwards restores the no-world state for other tests.
        class_310.method_1551().networkHandler = new class_634(server);
        assertSame(server, LegacyText.registries());
        class_310.method_1551().networkHandler = null;
    }
}
