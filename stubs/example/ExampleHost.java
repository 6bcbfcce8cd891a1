// Example host: loads the mod as Fabric Loader does, then a player uses each book given on a librarian.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.util.Optional;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.*;
import net.minecraft.world.entity.npc.villager.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class ExampleHost {
    public static void main(String[] args) throws Exception {
        // Reads only string entries of the main entrypoint list and calls each one's no-argument
        // constructor. Fabric Loader also accepts object entries naming a language adapter, and
        // those fail here.
        for (JsonElement entrypoint : JsonParser.parseReader(new InputStreamReader(
                ExampleHost.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject()
                .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        ServerPlayer player = new ServerPlayer();
        Villager librarian = villager("minecraft:librarian");
        for (String arg : args) {
            ItemStack book = book(arg);
            System.out.println(arg + ": " + use(player, book, InteractionHand.MAIN_HAND, false, librarian)
                    + ", books left in hand: " + book.getCount());
            for (MerchantOffer offer : librarian.getOffers()) {
                ItemEnchantments sold = offer.getResult().get(DataComponents.STORED_ENCHANTMENTS);
                sold.keySet().forEach(e -> System.out.println("  " + offer.baseCostA().count() + " emeralds: "
                        + e.unwrapKey().get().identifier() + " " + sold.getLevel(e) + ", max uses " + offer.maxUses()));
            }
        }
    }

    public static InteractionResult use(ServerPlayer player, ItemStack stack, InteractionHand hand, boolean clientSide,
                                        Villager target) {
        player.setItemInHand(hand, stack);
        return UseEntityCallback.EVENT.invoker().interact(player, new Level(clientSide), hand, target, null);
    }

    public static <T> Holder<T> holder(String id) {
        return new Holder<>(Optional.of(new ResourceKey<>(id)));
    }

    public static Villager villager(String profession) {
        return new Villager(new VillagerData(holder(profession)));
    }

    public static ItemStack book(String enchantments) {
        ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (String enchantment : enchantments.split(",")) {
            String[] idAndLevel = enchantment.split("=");
            stored.set(holder(idAndLevel[0]), Integer.parseInt(idAndLevel[1]));
        }
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
        return book;
    }
}
