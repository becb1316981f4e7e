package net.minecraft;

/** Stand-in for BuiltinRegistries (class_7887). */
public final class class_7887 {

    /** createWrapperLookup: a new lookup on every call, as in the game, where that is slow. */
    public static class_7225.class_7874 method_46817() {
        return new class_7225.class_7874() { };
    }
}
