package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Stand-in for Minecraft's Text (class_2561): literal text with siblings. */
public interface class_2561 {

    /** Text.literal. */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** The text with its siblings. */
    String getString();

    /** Stand-in for Text.Serialization: reads a string, or an object with {@code text} and optional {@code extra}. */
    final class class_2562 {

        /** fromJson. */
        public static class_5250 method_10877(String json, class_7225.class_7874 registries) {
            return parse(JsonParser.parseString(json));
        }

        private static class_5250 parse(JsonElement json) {
            if (json.isJsonPrimitive()) {
                return method_43470(json.getAsString());
            }
            JsonObject object = json.getAsJsonObject();
            class_5250 text = method_43470(object.get("text").getAsString());
            if (object.has("extra")) {
                object.getAsJsonArray("extra").forEach(extra -> text.method_10852(parse(extra)));
            }
            return text;
        }
    }
}
