// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends Entity {
    private final ItemStack[] hands = new ItemStack[InteractionHand.values().length];
    private final Abilities abilities = new Abilities();

    public ItemStack getItemInHand(InteractionHand hand) {
        // An unset hand gives null here; Minecraft returns ItemStack.EMPTY.
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public Abilities getAbilities() {
        return abilities;
    }
}
