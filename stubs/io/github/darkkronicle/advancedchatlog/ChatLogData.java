/*
 * Loads lines from last to first, so messages come out in reverse saved order; lines that fail are
 * skipped.
 */
package io.github.darkkronicle.advancedchatlog;

import com.google.gson.JsonArray;

import io.github.darkkronicle.advancedchatlog.util.LogChatMessageSerializer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

/** Stand-in for AdvancedChatLog's ChatLogData: loads the saved lines, dropping each that fails. */
public class ChatLogData {
    private static final ChatLogData INSTANCE = new ChatLogData();
    private final List<class_2561> messages = new ArrayList<>();

    public static ChatLogData getInstance() {
        return INSTANCE;
    }

    public List<class_2561> getMessages() {
        return messages;
    }

    public void load(JsonArray array) {
        for (int i = array.size() - 1; i >= 0; i--) {
            try {
                messages.add(new LogChatMessageSerializer().load(array.get(i).getAsJsonObject()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
