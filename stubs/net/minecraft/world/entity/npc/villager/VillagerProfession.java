// Stand-in for Minecraft's VillagerProfession.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.resources.ResourceKey;

public final class VillagerProfession {
    public static final ResourceKey<VillagerProfession> LIBRARIAN = new ResourceKey<>("minecraft:librarian");
}
