package com.norlevan.client;

import com.norlevan.combat.Ability;
import com.norlevan.net.AbilityIntentPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side action-bar state: the local ability loadout, the armed slot and
 * per-slot cooldown timers for the HUD.
 */
public final class ClientAbilities {
    /** Per-slot cooldown end time in {@code player.tickCount} units. */
    public static final long[] cooldownEnd = new long[8];
    /** Per-slot TOTAL cooldown in ticks at the time of cast — the fraction denominator. */
    public static final int[] cooldownTotal = new int[8];

    /** Currently-armed ability slot (-1 = none). */
    public static int selectedSlot = -1;

    private ClientAbilities() {}

    /** Local player's loadout from synced progress. */
    public static Ability[] currentLoadout() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return null;
        // Returns null while there is no local player.
        return Ability.loadoutFor(ClientProgress.talentBar, ClientProgress.talents);
    }

    /** Returns true if the GLFW key is one of the 8 ability keys (F1–F8, codes 290–297). */
    public static boolean isAbilityKey(int glfwKey) {
        // The range must stay contiguous: slot = key - 290 maps F1–F8 to 0–7, indexing the 8-entry
        // arrays.
        return glfwKey >= 290
                && glfwKey <= 297;
    }

    /**
     * Toggles the armed slot on press and tells the server. Ignored when Ctrl is held;
     * consumed without effect while a screen is open.
     */
    public static boolean handleKey(int glfwKey, int action) {
        if (!isAbilityKey(glfwKey)) return false;
        // Returns false so Ctrl+F-key combinations pass on to other handlers.
        if (Screen.hasControlDown()) return false;
        Minecraft mc = Minecraft.getInstance();
        // Consumed while a screen is open, so the key does nothing else there.
        if (mc.player == null || mc.screen != null) return true;
        Ability[] loadout = currentLoadout();
        int slot = glfwKey - 290;
        // Only react on PRESS events (action GLFW_PRESS == 1) — no spurious toggling on key repeat.
        if (loadout != null && loadout[slot] != null && action == 1 /* PRESS */) {
            // Press again to disarm.
            selectedSlot = (selectedSlot == slot) ? -1 : slot;
            // A disarm sends -1 as the byte slot.
            PacketDistributor.sendToServer(
                    new AbilityIntentPayload((byte) selectedSlot));
        }
        return true; // consume the key
    }

    /** Mark {@code slot} as on-cooldown for {@code durationTicks} starting now. */
    public static void startCooldown(int slot, int durationTicks) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        cooldownEnd[slot] = mc.player.tickCount + durationTicks;
        cooldownTotal[slot] = durationTicks;
    }

    /** Fraction remaining 0..1 of the slot's cooldown — 0 when ready. */
    public static float cooldownFraction(int slot) {
        Minecraft mc = Minecraft.getInstance();
        // A zero total means the slot never started a cooldown. Returning early also avoids
        // dividing by zero.
        if (mc.player == null || cooldownTotal[slot] <= 0) return 0f;
        long left = cooldownEnd[slot] - mc.player.tickCount;
        if (left <= 0) return 0f;
        return Math.min(1f, (float) left / cooldownTotal[slot]);
    }

    /** Whole seconds rounded up, for the cooldown number on the HUD. */
    public static int cooldownSecondsLeft(int slot) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return 0;
        long left = cooldownEnd[slot] - mc.player.tickCount;
        // Rounds up at 20 ticks per second, e.g. 21 ticks left shows 2.
        return left <= 0 ? 0 : (int) Math.ceil(left / 20.0);
    }
}
