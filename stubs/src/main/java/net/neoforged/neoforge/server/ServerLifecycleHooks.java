// Plain stand-in for NeoForge's ServerLifecycleHooks, for running the mod here.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Stand-in plumbing: MinecraftServer's constructor sets itself here. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
