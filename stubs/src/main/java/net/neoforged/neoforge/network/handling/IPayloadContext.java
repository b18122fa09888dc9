// Plain stand-in for NeoForge's IPayloadContext, for running the mod here.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player on the server side, the client player on the client side. */
    Player player();

    /** Runs the work at once and returns a completed future. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
