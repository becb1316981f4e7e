package io.github.darkkronicle.advancedchatlog.util;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import net.minecraft.*;

/** Stand-in for AdvancedChatLog's LogChatMessageSerializer: reads one saved line. */
public class LogChatMessageSerializer {

    /** Gives the line's parsed display text. */
    public class_2561 load(JsonObject obj) {
        class_7225.class_7874 registries = class_7887.method_46817();
        LocalDateTime.parse(obj.get("time").getAsString());
        class_2561 display = class_2561.class_2562.method_10877(obj.get("display").getAsString(), registries);
        class_2561.class_2562.method_10877(obj.get("original").getAsString(), registries);
        return display;
    }
}
