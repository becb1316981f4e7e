package net.minecraft;

/** Stand-in for RegistryWrapper (class_7225). */
public interface class_7225 {

    /** Stand-in for RegistryWrapper.WrapperLookup. */
    interface class_7874 {
    }
}
