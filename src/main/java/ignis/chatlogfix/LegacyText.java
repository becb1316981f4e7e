package ignis.chatlogfix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_7225;
import net.minecraft.class_7887;

/**
 * Восстановитель компонента старого формата ChatLog.
 * <p>
 * Старые записи хранят компонент как сырое дерево объекта: строка текста лежит во вложенном
 * объекте псевдополя содержимого, соседи — в массиве псевдополя соседей. Имена этих полей
 * определяются пробой {@link #calibrate()}, а весь текст собирается в один {"text":"..."}.
 */
public final class LegacyText {

    private LegacyText() {
    }

    /** Gson без HTML-экранирования; им сериализуется проба. */
    private static final Gson PLAIN = new GsonBuilder().disableHtmlEscaping().create();

    /** Маркер строки содержимого в пробе. */
    private static final String MARK_CONTENT = "";

    /** Маркер строки соседа в пробе; по нему опознаётся массив соседей. */
    private static final String MARK_SIBLING = "";

    /**
     * Набор ключей, по которому
     * {@link #looksLikeComponent(JsonObject)} решает, что объект — компонент.
     */
    private static final String[] COMPONENT_KEYS = {
            "text", "translate", "extra", "score", "selector", "keybind", MARK_CONTENT,
            "type", "with", "fallback"
    };

    /** Защита от слишком глубокой вложенности. */
    private static final int MAX_DEPTH = 64;

    /** Бюджет собранных символов: дальше обход не идёт. */
    private static final int MAX_CHARS = 32_000;

    /** Пустой компонент — когда собрать нечего. */
    private static final String EMPTY_COMPONENT = "{\"text\":\"\"}";

    /**
     * JSON-имена псевдополей старого формата, определённые пробой {@link #calibrate()}.
     *
     * @param content JSON-имя псевдополя содержимого.
     * @param string JSON-имя строки текста внутри него.
     * @param siblings JSON-имя массива соседей.
     */
    private record Keys(String content, String string, String siblings) {
    }

    /**
     * Результат пробы; отдельный флаг {@code calibrated}, чтобы неудачная проба
     * не повторялась при каждом вызове.
     */
    private static volatile Keys keys;
    private static volatile boolean calibrated;

    /**
     * Проверяет, есть ли у объекта хотя бы один из ключей компонента.
     */
    public static boolean looksLikeComponent(JsonObject object) {
        for (String key : COMPONENT_KEYS) {
            if (object.has(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Собрать весь текст старого компонента ChatLog и вернуть его как компонент
     * {"text":"..."} (JSON). Если поля не определены или текста нет — пустой компонент.
     *
     * @param legacy корень дерева старого компонента.
     * @return JSON компонента {"text":...}.
     */
    public static String recover(JsonObject legacy) {
        Keys names = calibrate();
        if (names == null) {
            // имена полей не определены — извлечь строки не из чего
            ChatLogFix.countLegacyLost();
            return EMPTY_COMPONENT;
        }
        StringBuilder sb = new StringBuilder(128);
        collect(legacy, names, sb, 0);
        if (sb.length() == 0) {
            ChatLogFix.countLegacyLost();
            return EMPTY_COMPONENT;
        }
        ChatLogFix.countLegacyRecovered();
        JsonObject out = new JsonObject();
        out.addProperty("text", sb.toString());
        return out.toString();
    }

    /**
     * Обойти дерево: сначала строка содержимого узла, затем рекурсивно его соседи.
     * Обход ограничен {@code MAX_DEPTH} и {@code MAX_CHARS}.
     */
    private static void collect(JsonObject node, Keys names, StringBuilder sb, int depth) {
        if (depth > MAX_DEPTH || sb.length() >= MAX_CHARS) {
            return;
        }
        JsonElement content = node.get(names.content());
        if (content != null && content.isJsonObject()) {
            JsonElement string = content.getAsJsonObject().get(names.string());
            if (string != null && string.isJsonPrimitive() && string.getAsJsonPrimitive().isString()) {
                sb.append(string.getAsString());
            }
        }
        JsonElement siblings = node.get(names.siblings());
        if (siblings != null && siblings.isJsonArray()) {
            for (JsonElement sibling : siblings.getAsJsonArray()) {
                if (sibling != null && sibling.isJsonObject()) {
                    collect(sibling.getAsJsonObject(), names, sb, depth + 1);
                }
            }
        }
    }

    /**
     * Определить JSON-имена псевдополей: сериализовать через {@code PLAIN} пробный компонент
     * с маркерами и найти, под какими ключами оказались строка содержимого и массив соседей.
     * Выполняется один раз; при неудаче возвращает {@code null}.
     */
    private static Keys calibrate() {
        if (calibrated) {
            return keys;
        }
        synchronized (LegacyText.class) {
            if (calibrated) {
                return keys;
            }
            calibrated = true;
            try {
                class_5250 probe = class_2561.method_43470(MARK_CONTENT);
                probe.method_10852(class_2561.method_43470(MARK_SIBLING));
                JsonElement tree = PLAIN.toJsonTree(probe);
                if (!tree.isJsonObject()) {
                    ChatLogFix.LOGGER.warn("[VotiveChatLogFix] проба полей не удалась: корень не объект");
                    return null;
                }
                String content = null;
                String string = null;
                String siblings = null;
                for (Map.Entry<String, JsonElement> field : tree.getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    if (value.isJsonObject()) {
                        String stringKey = findStringKey(value.getAsJsonObject(), MARK_CONTENT);
                        if (stringKey != null) {
                            content = field.getKey();
                            string = stringKey;
                        }
                    } else if (value.isJsonArray() && containsMarker(value.getAsJsonArray())) {
                        siblings = field.getKey();
                    }
                }
                if (content == null || string == null || siblings == null) {
                    ChatLogFix.LOGGER.warn(
                            "[VotiveChatLogFix] проба полей не удалась (content={}, string={}, siblings={}) — старые записи будут пропускаться пустыми, но без фриза",
                            content, string, siblings);
                    return null;
                }
                keys = new Keys(content, string, siblings);
                ChatLogFix.LOGGER.info(
                        "[VotiveChatLogFix] поля старого формата определены: content={}, string={}, siblings={}",
                        content, string, siblings);
                return keys;
            } catch (Throwable t) {
                ChatLogFix.LOGGER.warn("[VotiveChatLogFix] проба полей сорвалась: {}", t.toString());
                return null;
            }
        }
    }

    /**
     * Ключ первого строкового поля со значением {@code marker}, либо {@code null}.
     */
    private static String findStringKey(JsonObject object, String marker) {
        for (Map.Entry<String, JsonElement> field : object.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                    && marker.equals(value.getAsString())) {
                return field.getKey();
            }
        }
        return null;
    }

    /**
     * Признак массива соседей: его сериализованный вид содержит маркер {@code MARK_SIBLING}.
     */
    private static boolean containsMarker(JsonArray array) {
        return array.toString().contains(MARK_SIBLING);
    }

    /**
     * Реестры для разбора компонентов: реестры сетевого обработчика, если клиент подключён,
     * иначе встроенные.
     */
    public static class_7225.class_7874 registries() {
        class_310 client = class_310.method_1551();
        if (client != null) {
            class_634 handler = client.method_1562();
            if (handler != null) {
                return handler.method_29091();
            }
        }
        return builtin();
    }

    /**
     * Лениво созданные встроенные реестры.
     */
    private static volatile class_7225.class_7874 builtin;

    private static class_7225.class_7874 builtin() {
        class_7225.class_7874 local = builtin;
        if (local == null) {
            synchronized (LegacyText.class) {
                local = builtin;
                if (local == null) {
                    local = class_7887.method_46817();
                    builtin = local;
                }
            }
        }
        return local;
    }
}
