package ignis.chatlogfix.mixin;

import com.google.gson.JsonArray;

import ignis.chatlogfix.ChatLogFix;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Хук на завершение {@code ChatLogData.load(JsonArray)}: выводит итог загрузки лога.
 *
 * <p>Целевого класса может не быть, поэтому {@code require = 0} и {@code expect = 0}.
 */
@Pseudo
@Mixin(targets = "io.github.darkkronicle.advancedchatlog.ChatLogData", remap = false)
public class ChatLogDataMixin {

    @Inject(method = "load(Lcom/google/gson/JsonArray;)V", at = @At("RETURN"), remap = false, require = 0, expect = 0)
    private void votive$reportSummary(JsonArray array, CallbackInfo ci) {
        ChatLogFix.reportLoadSummary();
    }
}
