package ignis.chatlogfix.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ignis.chatlogfix.ChatLogFix;
import ignis.chatlogfix.LegacyText;

import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Правки {@code LogChatMessageSerializer.load(JsonObject)}: поля {@code display} и {@code original},
 * сохранённые JSON-объектом, читаются как компонент, а реестры не строятся заново на каждой строке.
 *
 * <p>Целевого класса может не быть, поэтому {@code require = 0} и {@code expect = 0}.
 */
@Pseudo
@Mixin(targets = "io.github.darkkronicle.advancedchatlog.util.LogChatMessageSerializer", remap = false)
public class LogChatMessageSerializerMixin {

    /** Объект — JSON компонента или текст, восстановленный из старого дерева; иначе как было. */
    @Redirect(method = "load", at = @At(value = "INVOKE", target = "Lcom/google/gson/JsonElement;getAsString()Ljava/lang/String;", remap = false), remap = false, require = 0, expect = 0)
    private String votive$getAsString(JsonElement element) {
        if (!element.isJsonObject()) {
            return element.getAsString();
        }
        ChatLogFix.markEngaged();
        JsonObject object = element.getAsJsonObject();
        return LegacyText.looksLikeComponent(object) ? object.toString() : LegacyText.recover(object);
    }

    /** Реестры берутся один раз (или у подключённого сервера), а не строятся на каждой строке. */
    @Redirect(method = "load", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7887;method_46817()Lnet/minecraft/class_7225$class_7874;", remap = false), remap = false, require = 0, expect = 0)
    private class_7225.class_7874 votive$registries() {
        return LegacyText.registries();
    }
}
