package ignis.chatlogfix;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatLogFix implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("VotiveChatLogFix");
    /**
     * Volatile so a set from any thread is seen by later calls; stays true for the rest of the
     * session.
     */
    private static volatile boolean engaged = false;

    /** Logs once, the first time a JSON-object chat component is rescued. */
    public static void markEngaged() {
        if (!engaged) {
            engaged = true;
            LOGGER.info("[VotiveChatLogFix] engaged: tolerant getAsString rescued a JSON-object chat component");
        }
    }

    @Override
    public void onInitializeClient() {
        // Only announces loading; the first actual rescue is logged separately by markEngaged.
        LOGGER.info("[VotiveChatLogFix] init (1.21.1, AdvancedChatLog LogChatMessageSerializer JsonObject fix)");
    }
}
