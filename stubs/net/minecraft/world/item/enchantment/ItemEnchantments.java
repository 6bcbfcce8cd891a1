// Stand-in for Minecraft's ItemEnchantments.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import net.minecraft.core.Holder;

public class ItemEnchantments extends LinkedHashMap<Holder<Enchantment>, Integer> {
    public static final ItemEnchantments EMPTY = new ItemEnchantments();

    public int getLevel(Holder<Enchantment> enchantment) {
        return getOrDefault(enchantment, 0);
    }

    public static class Mutable extends ItemEnchantments {
        public Mutable(ItemEnchantments enchantments) {
            putAll(enchantments);
        }

        /**
         * Keeps any level; Minecraft drops levels below 1 and caps at 255.
         */
        public void set(Holder<Enchantment> enchantment, int level) {
            put(enchantment, level);
        }

        public ItemEnchantments toImmutable() {
            ItemEnchantments enchantments = new ItemEnchantments();
            enchantments.putAll(this);
            return enchantments;
        }
    }
}
