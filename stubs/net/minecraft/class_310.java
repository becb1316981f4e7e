package net.minecraft;

/** Stand-in for MinecraftClient (class_310); in no world until a network handler is set. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return networkHandler;
    }
}
