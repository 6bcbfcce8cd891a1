// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Optional;

/**
 * Holds only booleans; Minecraft's holds any tag type.
 */
public class CompoundTag extends HashMap<String, Boolean> {
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public Optional<Boolean> getBoolean(String key) {
        return Optional.ofNullable(get(key));
    }

    public CompoundTag copy() {
        return (CompoundTag) clone();
    }
}
