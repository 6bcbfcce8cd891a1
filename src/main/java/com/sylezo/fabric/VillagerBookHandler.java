/*
 * Lets a player teach a librarian villager to sell copies of a held single-enchantment book for
 * emeralds. A use-entity callback filters out every interaction except a server-side, main-hand
 * use of an enchanted book on a librarian. It then either replaces a tagged offer for the same
 * enchantment with a rerolled price, or appends a new offer while fewer than five tagged offers
 * exist. Offers built here carry a boolean in the result book's custom data, and that tag is how
 * later lookups and counts tell them apart from the villager's own trades.
 */
package com.sylezo.fabric;

import java.util.Optional;
import java.util.Random;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class VillagerBookHandler {

    private static final String MANAGED_TAG = "sylezo_managed";
    /**
     * The cap applies only to tagged offers, so the villager's own trades never count toward it.
     */
    private static final int MAX_TAUGHT_TRADES = 5;
    private static final int PRICE_BASE = 3;
    private static final int PRICE_PER_LEVEL = 2;
    private static final int MAX_PRICE = 64;
    private static final int TRADE_MAX_USES = 12;
    /**
     * Together with the max, this gives a reroll multiplier drawn uniformly from [0.5, 1.25).
     */
    private static final double REROLL_MIN_MULT = 0.5;
    private static final double REROLL_MAX_MULT = 1.25;

    private static final Random RANDOM = new Random();

    public static void register() {
        UseEntityCallback.EVENT.register(VillagerBookHandler::onUseEntity);
    }

    private static InteractionResult onUseEntity(Player player, Level world, InteractionHand hand,
                                                  Entity entity, EntityHitResult hitResult) {
        // Only handle on server side
        if (world.isClientSide()) {
            return InteractionResult.PASS;
        }

        // Only the main-hand call is acted on, so a book held in the off hand is never taught.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        if (!(entity instanceof Villager villager)) {
            return InteractionResult.PASS;
        }
        if (!villager.getVillagerData().profession().is(VillagerProfession.LIBRARIAN)) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.ENCHANTED_BOOK)) {
            return InteractionResult.PASS;
        }

        ItemEnchantments enchants = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (enchants == null || enchants.isEmpty()) {
            return InteractionResult.PASS;
        }

        // Returning FAIL here ends the interaction with the book still in hand.
        if (enchants.size() > 1) {
            sendMessage(player, Component.literal("This villager only accepts books with a single enchantment.")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // At this point the book holds exactly one enchantment, so the first key is the only one.
        Holder<Enchantment> enchant = enchants.keySet().iterator().next();
        int level = enchants.getLevel(enchant);
        String enchantId = idOf(enchant);

        MerchantOffers offers = villager.getOffers();

        // Look for an existing managed offer selling the same enchantment
        int existingIndex = findManagedOfferIndex(offers, enchantId);
        // Both branches below use this base price.
        int price = calculatePrice(enchantId, level);

        // The tagged offer is replaced in place with a fresh offer, which resets its uses. It also
        // takes the held book's level, even if that is lower than the old one.
        if (existingIndex >= 0) {
            consumeOne(player, stack);
            // Example: a level 3 book has base price 7. A multiplier of 0.5 gives 3.5, which
            // rounds to 4, and one near 1.25 gives 8.75, which rounds to 9. The result is clamped
            // to 1..64.
            double mult = REROLL_MIN_MULT + RANDOM.nextDouble() * (REROLL_MAX_MULT - REROLL_MIN_MULT);
            int rerolledPrice = Math.max(1, Math.min(MAX_PRICE,
                    (int) Math.round(price * mult)));
            offers.set(existingIndex, buildOffer(enchant, level, rerolledPrice));
            sendMessage(player, Component.literal(
                    "Reroll! The villager's trade now sells for " + rerolledPrice + " emeralds"
                            + " and is fully restocked.").withStyle(ChatFormatting.GOLD));
            return InteractionResult.SUCCESS;
        }

        // Count managed offers only
        long taughtCount = countManagedOffers(offers);
        // This check comes after the reroll branch, so a villager at the cap can still have an
        // existing trade rerolled.
        if (taughtCount >= MAX_TAUGHT_TRADES) {
            sendMessage(player, Component.literal(
                    "This villager already knows enough trades (" + MAX_TAUGHT_TRADES + ").")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // The book is taken only after every check has passed, so a refused book stays with the
        // player.
        consumeOne(player, stack);
        offers.add(buildOffer(enchant, level, price));
        sendMessage(player, Component.literal(
                "The villager learns to trade that book! It'll sell one for " + price + " emeralds.")
                .withStyle(ChatFormatting.GREEN));
        return InteractionResult.SUCCESS;
    }

    // System messages are only sent to server-side players
    private static void sendMessage(Player player, Component message) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(message);
        }
    }

    /**
     * Builds an offer with one emerald cost, no second cost, 12 uses, 1 experience and a 0.05
     * price multiplier. The sold book stores only the given enchantment at the given level.
     */
    private static MerchantOffer buildOffer(Holder<Enchantment> enchant, int level, int price) {
        ItemStack sellItem = new ItemStack(Items.ENCHANTED_BOOK);
        ItemEnchantments.Mutable builder = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        builder.set(enchant, level);
        sellItem.set(DataComponents.STORED_ENCHANTMENTS, builder.toImmutable());

        // Mark as managed by us
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(MANAGED_TAG, true);
        sellItem.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

        return new MerchantOffer(
                new ItemCost(Items.EMERALD, price),
                Optional.empty(),
                sellItem,
                TRADE_MAX_USES,
                1,
                0.05f
        );
    }

    /**
     * Returns the first managed offer whose result stores the given enchantment at any level, or -1
     * when none does.
     */
    private static int findManagedOfferIndex(MerchantOffers offers, String enchantId) {
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer offer = offers.get(i);
            ItemStack sell = offer.getResult();
            ItemEnchantments sellEnchants = sell.get(DataComponents.STORED_ENCHANTMENTS);
            // Untagged offers are skipped, so a villager's own trade for the same enchantment is
            // never overwritten.
            if (sellEnchants == null || !isManaged(offer)) {
                continue;
            }
            for (Holder<Enchantment> e : sellEnchants.keySet()) {
                if (idOf(e).equals(enchantId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static long countManagedOffers(MerchantOffers offers) {
        long count = 0;
        for (MerchantOffer offer : offers) {
            if (isManaged(offer)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isManaged(MerchantOffer offer) {
        ItemStack sell = offer.getResult();
        // Only enchanted-book results can be tagged offers, so any other result is rejected before
        // its custom data is read.
        if (!sell.is(Items.ENCHANTED_BOOK)) {
            return false;
        }
        CustomData custom = sell.get(DataComponents.CUSTOM_DATA);
        if (custom == null) {
            return false;
        }
        // A missing key reads as false.
        return custom.copyTag().getBoolean(MANAGED_TAG).orElse(false);
    }

    private static String idOf(Holder<Enchantment> enchant) {
        // Every enchantment with no registry key maps to "unknown", so all such enchantments match
        // one another in the offer lookup.
        return enchant.unwrapKey().map(k -> k.identifier().toString()).orElse("unknown");
    }

    private static int calculatePrice(String enchantId, int level) {
        // Price is 3 plus 2 for each level above 1: level 1 costs 3 and level 5 costs 11. Levels
        // of 0 or below fall back to 3, and level 32 would reach 65 before the clamp to 64.
        int price = PRICE_BASE + (Math.max(0, level - 1) * PRICE_PER_LEVEL);
        return Math.max(1, Math.min(MAX_PRICE, price));
    }

    private static void consumeOne(Player player, ItemStack stack) {
        // Players in creative mode keep the book.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }
}
