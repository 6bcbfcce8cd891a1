/*
 * Tests how EnchantBookTrader, run through the example host, answers a player who uses an
 * enchanted book on a villager. Each case checks three things: the returned InteractionResult, the
 * book's remaining count and the librarian's offer list. The mod's onInitialize runs once before
 * all tests. Each test gets a fresh player and librarian.
 */
package com.sylezo.fabric;

import static example.ExampleHost.*;
import static net.minecraft.core.component.DataComponents.*;
import static net.minecraft.world.InteractionHand.*;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VillagerBookHandlerTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with its own
     * non-creative player and a librarian with no offers.
     */
    private final ServerPlayer player = new ServerPlayer();
    private final Villager librarian = villager("minecraft:librarian");

    /**
     * Runs once for the class, because UseEntityCallback.EVENT is static and keeps whatever is
     * registered across all tests.
     */
    @BeforeAll
    static void loadMod() {
        new EnchantBookTrader().onInitialize();
    }

    /**
     * Uses the main hand on the server side against the librarian, the case the handler acts on.
     */
    private InteractionResult use(ItemStack stack) {
        return ExampleHost.use(player, stack, MAIN_HAND, false, librarian);
    }

    /**
     * Returns the emerald count of the first cost, the level of the given enchantment in the sold
     * book and the max uses; a level of 0 means the book lacks that enchantment.
     */
    private List<Integer> trade(int index, String id) {
        MerchantOffer offer = librarian.getOffers().get(index);
        return List.of(offer.baseCostA().count(), offer.getResult().get(STORED_ENCHANTMENTS).getLevel(holder(id)),
                offer.maxUses());
    }

    @Test
    void teachesATradeAndCreativeKeepsTheBook() {
        ItemStack book = book("sharpness=3");
        assertEquals(SUCCESS, use(book));
        assertEquals(0, book.getCount());
        // Teaching Sharpness III gives a 7-emerald offer for a level-3 book with 12 max uses.
        assertEquals(List.of(7, 3, 12), trade(0, "sharpness"));
        // Taught offers carry a sylezo_managed flag in their result's custom data.
        assertTrue(librarian.getOffers().get(0).getResult().get(CUSTOM_DATA).copyTag().getBoolean("sylezo_managed")
                .orElseThrow());

        // In creative (instabuild) the trade is still taught, but the book is not consumed.
        player.getAbilities().instabuild = true;
        book = book("mending=1");
        assertEquals(SUCCESS, use(book));
        assertEquals(1, book.getCount());
    }

    @Test
    void rerollsAndRestocksTheTradeForTheSameEnchantment() {
        use(book("sharpness=1"));
        ItemStack book = book("sharpness=5");
        // A second book for an already-taught enchantment replaces that offer instead of adding
        // one.
        assertEquals(SUCCESS, use(book));
        assertEquals(0, book.getCount());
        assertEquals(1, librarian.getOffers().size());
        List<Integer> trade = trade(0, "sharpness");
        assertEquals(5, trade.get(1));
        // Only the range of the new price is checked: 6 to 14 emeralds.
        assertTrue(trade.get(0) >= 6 && trade.get(0) <= 14, "price 11 rerolled to " + trade);
    }

    @Test
    void refusesTwoEnchantmentsAndASixthTaughtTrade() {
        ItemStack book = book("sharpness=1,mending=1");
        // A book storing two enchantments is refused and kept.
        assertEquals(FAIL, use(book));
        use(book("taught1=1"));
        MerchantOffer taught = librarian.getOffers().get(0);
        ItemStack flaggedEmerald = new ItemStack(Items.EMERALD);
        flaggedEmerald.set(CUSTOM_DATA, taught.getResult().get(CUSTOM_DATA));
        // Adds two untaught offers: an emerald result that carries the flag, and an unflagged
        // book. Because taught2 to taught5 all succeed afterwards, neither one counts toward the
        // cap.
        for (ItemStack untaught : List.of(flaggedEmerald, book("vanilla=1"))) {
            librarian.getOffers().add(new MerchantOffer(taught.baseCostA(), taught.costB(), untaught, 12, 1, 0));
        }
        for (int i = 2; i <= 5; i++) {
            assertEquals(SUCCESS, use(book("taught" + i + "=1")));
        }
        ItemStack sixth = book("vanilla=1");
        // With five taught offers the cap is reached, so a new enchantment is refused, even though
        // an untaught offer already sells it.
        assertEquals(FAIL, use(sixth));
        // Refused books keep their count of 1; the 7 offers are 5 taught plus 2 untaught.
        assertEquals(List.of(1, 1, 7), List.of(book.getCount(), sixth.getCount(), librarian.getOffers().size()));
        // At the cap, a book for an already-taught enchantment still replaces that offer.
        assertEquals(SUCCESS, use(book("taught1=2")));
        assertEquals(2, trade(0, "taught1").get(1));
    }

    @Test
    void passesOnOtherInteractions() {
        ItemStack book = book("sharpness=1");
        Villager farmer = villager("farmer");
        // The PASS cases, in order: a non-librarian, the off hand, client side, an emerald, and an
        // enchanted book with no stored enchantments.
        assertEquals(List.of(PASS, PASS, PASS, PASS, PASS), List.of(
                ExampleHost.use(player, book, MAIN_HAND, false, farmer),
                ExampleHost.use(player, book, OFF_HAND, false, librarian),
                ExampleHost.use(player, book, MAIN_HAND, true, librarian),
                use(new ItemStack(Items.EMERALD)), use(new ItemStack(Items.ENCHANTED_BOOK))));
        // PASS leaves the book and both villagers' offers untouched.
        assertEquals(1, book.getCount());
        assertEquals(0, farmer.getOffers().size() + librarian.getOffers().size());
    }
}
