// Plain stand-in for Minecraft's BossEvent, for running the mod here.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

/** A boss bar; the stand-in draws none, so it keeps nothing of what it shows. */
public abstract class BossEvent {
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
    }

    public void setName(Component name) {}
    public void setProgress(float progress) {}

    public enum BossBarColor { PINK, BLUE, RED, GREEN, PURPLE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10 }
}
