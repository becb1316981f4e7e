package ignis.chatlogfix;

import java.util.concurrent.atomic.AtomicInteger;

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

    /** Legacy components recovered / returned empty during the current load. */
    private static final AtomicInteger legacyRecovered = new AtomicInteger();
    private static final AtomicInteger legacyLost = new AtomicInteger();

    /** Logs once, the first time a JSON-object chat component is rescued. */
    public static void markEngaged() {
        if (!engaged) {
            engaged = true;
            LOGGER.info("[VotiveChatLogFix] engaged: tolerant getAsString rescued a JSON-object chat component");
        }
    }

    /** Counts one legacy component whose text {@link LegacyText#recover} recovered. */
    public static void countLegacyRecovered() {
        legacyRecovered.incrementAndGet();
    }

    /** Counts one legacy component that {@link LegacyText#recover} had to return empty. */
    public static void countLegacyLost() {
        legacyLost.incrementAndGet();
    }

    /** Logs what the finished load recovered and lost; the next load counts from zero. */
    public static void reportLoadSummary() {
        LOGGER.info("[VotiveChatLogFix] load done: legacy components recovered={}, lost={}",
                legacyRecovered.getAndSet(0), legacyLost.getAndSet(0));
    }

    @Override
    public void onInitializeClient() {
        // Only announces loading; the first actual rescue is logged separately by markEngaged.
        LOGGER.info("[VotiveChatLogFix] init (1.21.1, AdvancedChatLog LogChatMessageSerializer JsonObject fix)");
    }
}
