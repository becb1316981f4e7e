package net.minecraft;

/** Stand-in for ClientPlayNetworkHandler (class_634), with the joined server's registries. */
public record class_634(class_7225.class_7874 method_29091) {
}
