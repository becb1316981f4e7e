package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's MutableText (class_5250). Gson reflection over it gives the raw tree that
 * old saves stored: the literal content as an object with one string, the siblings in a list.
 */
public class class_5250 implements class_2561 {
    private final class_2585 field_39005;
    private final List<class_2561> field_39006 = new ArrayList<>();

    class_5250(String string) {
        field_39005 = new class_2585(string);
    }

    /** Appends a sibling. */
    public class_5250 method_10852(class_2561 sibling) {
        field_39006.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(field_39005.comp_737());
        field_39006.forEach(sibling -> sb.append(sibling.getString()));
        return sb.toString();
    }

    /** Literal content. */
    private record class_2585(String comp_737) {
    }
}
