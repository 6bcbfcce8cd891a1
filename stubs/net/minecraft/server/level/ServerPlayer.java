// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /**
     * Prints to standard output instead of messaging the client.
     */
    public void sendSystemMessage(Component message) {
        System.out.println("[" + message.style() + "] " + message.text());
    }
}
