// Stand-in for Minecraft's Holder.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public record Holder<T>(Optional<ResourceKey<T>> unwrapKey) {
    public boolean is(ResourceKey<T> key) {
        return unwrapKey.equals(Optional.of(key));
    }
}
