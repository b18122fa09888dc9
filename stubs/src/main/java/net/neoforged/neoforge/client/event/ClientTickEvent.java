// Plain stand-in for NeoForge's ClientTickEvent, for running the mod here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Fired by Minecraft.tick at its start (Pre) and end (Post). */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {}

    public static class Pre extends ClientTickEvent {
        public Pre() {}
    }

    public static class Post extends ClientTickEvent {
        public Post() {}
    }
}
