// Stand-in for Minecraft's Villager.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffers;

public class Villager extends Entity {
    private final VillagerData villagerData;
    /**
     * Never filled; Minecraft's villager generates trades on first getOffers.
     */
    private final MerchantOffers offers = new MerchantOffers();

    public Villager(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public MerchantOffers getOffers() {
        return offers;
    }
}
