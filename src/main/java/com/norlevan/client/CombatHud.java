package com.norlevan.client;

import com.norlevan.combat.Ability;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Diablo-style HUD: a red life orb and a resource-colored spirit orb at the
 * bottom corners with numeric readouts, character name top-left, XP and stamina
 * bars, the ability bar and small status indicators. Draws above all vanilla
 * layers so it always shows.
 *
 * Visibility: only once the player has a level above 0; then the vanilla
 * hearts / hunger / armor / air / XP bars are hidden.
 */
@EventBusSubscriber(modid = "norlevan", value = Dist.CLIENT)
public final class CombatHud {

    private static final ResourceLocation ORB_HEALTH =
            ResourceLocation.fromNamespaceAndPath("norlevan", "textures/gui/hud/orb_health.png");
    private static final ResourceLocation ORB_MANA =
            ResourceLocation.fromNamespaceAndPath("norlevan", "textures/gui/hud/orb_mana.png");
    private static final ResourceLocation SKILL_SLOT =
            ResourceLocation.fromNamespaceAndPath("norlevan", "textures/gui/hud/skill_slot.png");
    private static final ResourceLocation SKILL_BAR_BG =
            ResourceLocation.fromNamespaceAndPath("norlevan", "textures/gui/hud/skill_bar_bg.png");

    private static final int ORB = 48;     // orb texture edge
    private static final int SLOT = 18;    // each ability slot edge
    private static final int SLOT_GAP = 2; // gap between ability slots
    private static final int SKILL_BAR_BOTTOM_PAD = 24; // space between the ability bar and the screen bottom

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Registered above all layers so it draws after, and on top of, every vanilla layer.
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("norlevan", "combat_hud"),
                CombatHud::render);
    }

    /**
     * While the combat HUD is active, hide the vanilla hearts / hunger /
     * armor / air / XP bars.
     */
    @SubscribeEvent
    public static void onHideVanilla(RenderGuiLayerEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // Same gate as render, so the vanilla bars are hidden only while the combat HUD draws
        // their replacements.
        if (mc.player == null || !holdingBattleWeapon(mc)) return;
        ResourceLocation id = event.getName();
        if (id.equals(VanillaGuiLayers.PLAYER_HEALTH)
                || id.equals(VanillaGuiLayers.FOOD_LEVEL)
                || id.equals(VanillaGuiLayers.ARMOR_LEVEL)
                || id.equals(VanillaGuiLayers.AIR_LEVEL)
                || id.equals(VanillaGuiLayers.EXPERIENCE_BAR)) {
            event.setCanceled(true);
        }
    }

    /** Vertical offset applied to vanilla chat (negative moves it up); the Post
     * handler undoes it right after so only chat moves. */
    private static final float CHAT_RAISE = -86f;

    @SubscribeEvent
    public static void onChatLayerPre(RenderGuiLayerEvent.Pre event) {
        if (!event.getName().equals(VanillaGuiLayers.CHAT)) return;
        // Applied in Pre so only the chat layer renders raised. The matching Post handler reverses
        // it.
        event.getGuiGraphics().pose().translate(0f, CHAT_RAISE, 0f);
    }

    @SubscribeEvent
    public static void onChatLayerPost(RenderGuiLayerEvent.Post event) {
        if (!event.getName().equals(VanillaGuiLayers.CHAT)) return;
        // Undoes the Pre translate so later layers draw unshifted. The pose stack is shared
        // between layers, so without this everything after chat would sit 86 px higher. Pre and
        // Post must stay paired.
        event.getGuiGraphics().pose().translate(0f, -CHAT_RAISE, 0f);
    }

    /**
     * True once the player has a level ({@link ClientProgress#level} > 0); the
     * switch that shows the combat HUD.
     */
    private static boolean holdingBattleWeapon(Minecraft mc) {
        // Single HUD gate shared by render and the vanilla-hiding handler, so both switch on and
        // off together.
        return mc.player != null && ClientProgress.level > 0;
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Respects the vanilla hide-GUI toggle.
        if (mc.player == null || mc.options.hideGui) return;
        if (!holdingBattleWeapon(mc)) return;

        int w = g.guiWidth();
        int h = g.guiHeight();

        // Clamped so overheal or odd max health never fills the orb past its bounds.
        float hp = Mth.clamp(mc.player.getHealth() / mc.player.getMaxHealth(), 0, 1);
        // A floor of 1 avoids dividing by zero and keeps the readout's max at least 1 when
        // maxSpirit is 0.
        float mpMax = Math.max(1.0F, ClientProgress.maxSpirit);
        float mp = Mth.clamp(ClientCombatState.mana / mpMax, 0, 1);
        float stm = Mth.clamp(ClientCombatState.stamina / ClientProgress.maxStamina(), 0, 1);
        // The right orb shows the class resource's own name and color, falling
        // back to a generic label and blue when none is set.
        String resourceName = ClientProgress.spiritLabel == null || ClientProgress.spiritLabel.isEmpty()
                ? "Spirit"
                : ClientProgress.spiritLabel;
        // A spiritColor of 0 is treated as unset and falls back to the default blue.
        int orbFill = ClientProgress.spiritColor != 0
                ? ClientProgress.spiritColor
                : 0xFF3A6EE8;

        // ── Ability skill bar ─────────────────────────────────────────────────
        int skillY = h - SKILL_BAR_BOTTOM_PAD - SLOT;
        drawAbilityBar(g, mc, w, skillY);

        // ── Bottom: a blue XP bar above the stamina bar ───────────────────────
        int barW = 120, barH = 3;
        // Centers the bar. For example, w=320 gives bx=100.
        int bx = (w - barW) / 2;
        int by = skillY - 8; // just above the ability bar

        int yp = 0;
        int xpBy = by - 7 - yp;
        // The max(1, …) guards against xpNeeded of 0. For example, 30 of 120 XP gives 0.25, which
        // fills 30 of 120 px.
        float xpFrac = Mth.clamp((float) ClientProgress.xp
                / Math.max(1, ClientProgress.xpNeeded), 0, 1);
        int xpFill = Math.round(barW * xpFrac);
        g.fill(bx - 1, xpBy - 1, bx + barW + 1, xpBy + barH + 1, 0xC0101010);
        g.fill(bx, xpBy, bx + xpFill, xpBy + barH, 0xFF398FE8);
        g.drawString(mc.font, "§bLV " + ClientProgress.level, bx - 22, xpBy - 5, 0xFFFFFFFF, true);

        // Stamina sits directly under the XP bar.
        g.fill(bx - 1, by - 1, bx + barW + 1, by + barH + 1, 0xC0101010);
        boolean guarding = CombatInput.isBlocking();
        int staminaFill = Math.round(barW * stm);
        // Guarding overrides the low-stamina warning. Red shows only below 25% stamina while not
        // guarding.
        int staminaColor = guarding ? 0xFF4A90E8
                : stm < 0.25f ? 0xFFD04040
                : 0xFFE8C84A;
        g.fill(bx, by, bx + staminaFill, by + barH, staminaColor);
        int labelX = bx - 22;
        // Rank-points + unspent-attribute badges.
        if (ClientProgress.points > 0)
            g.drawCenteredString(mc.font, "§6+" + ClientProgress.points + "K", labelX + 8, xpBy - 14, 0xFFFFFFFF);
        // When both badges show, this one stacks 10 px above the rank-points badge (24 instead of
        // 14).
        if (ClientProgress.attributePoints > 0)
            g.drawCenteredString(mc.font, "§b+" + ClientProgress.attributePoints + "J", labelX + 8,
                    xpBy - (ClientProgress.points > 0 ? 24 : 14), 0xFFFFFFFF);

        // ── Diablo orbs: red HP bottom-left, resource-colored orb bottom-right ──
        int orbY = h - ORB - SLOT;
        int leftX = 6;
        int rightX = w - ORB - 6;
        drawOrb(g, ORB_HEALTH, leftX, orbY, hp, true, 0xCCB02020);
        // Keeps the resource color's RGB and forces alpha to 0xCC, so the fluid is always
        // translucent.
        drawOrb(g, ORB_MANA, rightX, orbY, mp, false, (orbFill & 0x00FFFFFF) | 0xCC000000);
        FoodHud.render(g, mc, leftX + 8, orbY - 40);

        if (mc.player.isUnderWater()) {
            int ax = leftX + 8;
            int ay = orbY - 48;
            int aw = 17 * 6;
            g.fill(ax, ay, ax + aw, ay + 4, 0xC0101018);
            g.fill(ax, ay, ax + Math.round(aw * FoodHud.oxygen(mc.player)), ay + 4, 0xFF398FE8);
        }

        // Numbers centered on each orb.
        String hpStr = (int) mc.player.getHealth() + "/" + (int) mc.player.getMaxHealth();
        String mpStr = (int) ClientCombatState.mana + "/" + (int) mpMax;
        g.drawCenteredString(mc.font, hpStr, leftX + ORB / 2, orbY + ORB / 2 - 4, 0xFFFFCCCC);
        g.drawCenteredString(mc.font, mpStr, rightX + ORB / 2, orbY + ORB / 2 - 4, 0xFFFFFFFF);
        // Small labels under each orb.
        int resourceTagY = orbY + ORB + 2;
        // Push/pop scopes the translate and 0.65 scale to this label only.
        g.pose().pushPose();
        g.pose().translate(rightX + ORB / 2.0f, resourceTagY, 0);
        g.pose().scale(0.65f, 0.65f, 1f);
        g.drawCenteredString(mc.font, resourceName.toUpperCase(), 0, 0, 0xFFFFFFFF);
        g.pose().popPose();
        g.pose().pushPose();
        g.pose().translate(leftX + ORB / 2.0f, resourceTagY, 0);
        g.pose().scale(0.65f, 0.65f, 1f);
        g.drawCenteredString(mc.font, "LIFE", 0, 0, 0xFFFFAAAA);
        g.pose().popPose();

        // ── Character name + class at the top-left ───────────────────────────
        if (!ClientProgress.characterName.isEmpty())
        {
            g.drawString(mc.font,
                    "§e" + ClientProgress.characterName + " §7the §f" + ClientProgress.className,
                    8, 6, 0xFFFFFFFF, true);
        }
        renderDungeonCompass(g, mc, w);

        // ── Top-right: camera mode tag ────────────────────────────────────────
        if (ClientCombatState.cameraMode != com.norlevan.client.CameraMode.FIRST_PERSON)
            g.drawString(mc.font, ClientCombatState.cameraMode.shortLabel, w - 80, 6, 0xFFC0C0C0, true);

        // Status stack under the crosshair.
        if (guarding)
            g.drawCenteredString(mc.font, "⛨ GUARD", w / 2, h / 2 + 14, 0xFF4A90E8);
        if (CombatInput.aiming)
            g.drawCenteredString(mc.font, "◎ AIM", w / 2, h / 2 + 14, 0xFF7FE87F);
        if (com.norlevan.client.CombatInput.isIsoAimLocked())
            g.drawCenteredString(mc.font, "§6◎ CURSOR AIM", w / 2, h / 2 + 26, 0xFFFFC040);

        // Melee charge gauge — fills while holding attack, full = heavy attack.
        float charge = CombatInput.chargeProgress();
        // A negative charge means no charge is in progress, and 1 or more means a heavy attack is
        // ready.
        if (charge >= 0f) {
            int cw = 50, chh = 4;
            int cx = (w - cw) / 2, cy = h / 2 + 12;
            boolean heavy = charge >= 1f;
            g.fill(cx - 2, cy - 2, cx + cw + 2, cy + chh + 2, 0xC0101010);
            g.fill(cx, cy, cx + Math.round(cw * charge), cy + chh,
                    heavy ? 0xFFFFB020 : 0xFFE8E8E8);
            if (heavy)
                g.drawCenteredString(mc.font, "§lHEAVY", w / 2, cy + chh + 4, 0xFFFFB020);
        }

        // Lock-on target name + taunt notice.
        if (ClientCombatState.lockTargetId != -1) {
            net.minecraft.world.entity.Entity t =
                    mc.level.getEntity(ClientCombatState.lockTargetId);
            if (t != null)
                g.drawCenteredString(mc.font, "◆ " + t.getDisplayName().getString() + " ◆",
                        w / 2, 16, 0xFFE8C84A);
        }
        if (ClientCombatState.tauntTicksRemaining > 0) {
            g.drawCenteredString(mc.font, "§6◆ TAUNT ACTIVE ◆", w / 2, 30, 0xFFFFC040);
        }
    }

    private static void renderDungeonCompass(GuiGraphics g, Minecraft mc, int screenW) {
        if (!QuestTrackerHud.isDungeonMarkerActive()) return;

        // Offset from the player's block position to the marker, in blocks.
        int dx = QuestTrackerHud.targetX() - mc.player.getBlockX();
        int dz = QuestTrackerHud.targetZ() - mc.player.getBlockZ();
        // Widened to double before squaring so a far target cannot overflow int. For example,
        // dx=30 and dz=-40 gives 50m.
        int distance = (int) Math.sqrt((double) dx * dx + (double) dz * dz);
        // The dominant axis picks the direction, and ties go to north/south. In Minecraft +X is
        // east and +Z is south, so dx=30, dz=-40 reads NORTH.
        String direction = Math.abs(dx) > Math.abs(dz)
                ? (dx >= 0 ? "EAST" : "WEST")
                : (dz >= 0 ? "SOUTH" : "NORTH");
        int width = 190;
        int x = (screenW - width) / 2;
        int y = 4;
        g.fill(x, y, x + width, y + 22, 0xB0100D12);
        g.fill(x, y, x + width, y + 1, 0xFFE0A040);
        g.drawCenteredString(mc.font, "§d■  §f" + direction + "  §8" + distance + "m", screenW / 2, y + 7, 0xFFFFFFFF);
    }

    /** Draws one orb: a dark plate, a fluid level rising from the bottom, then the orb texture on top. */
    private static void drawOrb(GuiGraphics g, ResourceLocation tex, int x, int y,
                                float fill, boolean red, int bg) {
        // Dark plate + the translucent liquid behind the artwork. Inset keeps the
        // fluid inside the orb.
        g.fill(x + 6, y + 6, x + ORB - 6, y + ORB - 6, 0xE0101018);
        int inner = ORB - 12;
        int filledPx = Math.round(inner * fill);
        // A zero bg falls back to the default red or blue fluid.
        int fluid = bg != 0 ? bg : (red ? 0xCCB02020 : 0xCC2040B0);
        // The fluid's top edge sits so the level rises from the bottom. With inner=36 and
        // fill=0.5, filledPx=18 and ty=y+24.
        int ty = y + 6 + (inner - filledPx);
        g.fill(x + 6, ty, x + ORB - 6, y + ORB - 6, fluid);
        // Drawn last so the orb artwork sits over the plate and fluid. The 48x48 texture is drawn
        // at full size.
        g.blit(tex, x, y, 0, 0, ORB, ORB, ORB, ORB);
    }

    /**
     * Draws the ability hotbar: 8 fixed slots; each shows its assigned ability's
     * icon (or its short name if it has no icon), the selected slot is
     * highlighted, and assigned slots show a numeric seconds countdown while on
     * cooldown.
     */
    private static void drawAbilityBar(GuiGraphics g, Minecraft mc, int w, int y) {
        Ability[] loadout = ClientAbilities.currentLoadout();
        int slots = 8;
        // Width of 8 slots plus 7 gaps, which is 8*18 + 7*2 = 158. On a 320-wide screen this gives
        // start = 81.
        int totalW = slots * SLOT + (slots - 1) * SLOT_GAP;
        int start = (w - totalW) / 2;
        // Contiguous bar background behind all 8 slots.
        g.fill(start - 3, y - 2, start + totalW + 3, y + SLOT + 2, 0xA0101018);
        for (int i = 0; i < slots; i++) {
            // Each slot advances SLOT + SLOT_GAP = 20 px.
            int sx = start + i * (SLOT + SLOT_GAP);
            // A null loadout leaves all 8 slots empty. A non-null one is indexed 0..7, so it must
            // hold at least 8 entries.
            Ability ab = loadout != null ? loadout[i] : null;
            boolean sel = i == ClientAbilities.selectedSlot;
            // Solid slot background, always drawn.
            g.fill(sx, y, sx + SLOT, y + SLOT, 0xE0181820);
            if (sel) {
                // Selected slot: gold frame around the slot.
                g.fill(sx - 1, y - 1, sx + SLOT + 1, y + SLOT + 1, 0x88E8C84A);
                // Repaints the slot over the gold fill so only a 1px gold border is left around
                // it.
                g.fill(sx, y, sx + SLOT, y + SLOT, 0xE0181820);
            } else {
                // 1px dim frame so empty/unselected slots stay visible.
                g.fill(sx, y, sx + SLOT, y + 1, 0xFF3A3A48);
                g.fill(sx, y + SLOT - 1, sx + SLOT, y + SLOT, 0xFF3A3A48);
                g.fill(sx, y, sx + 1, y + SLOT, 0xFF3A3A48);
                g.fill(sx + SLOT - 1, y, sx + SLOT, y + SLOT, 0xFF3A3A48);
            }
            if (ab != null && ab.icon() != null) {
                int ip = 14;
                // The 14px icon is inset 2px on each side inside the 18px slot.
                g.blit(ab.icon(), sx + 2, y + 2, 0, 0, ip, ip, ip, ip);
            } else if (ab != null) {
                g.pose().pushPose();
                g.pose().translate(sx + SLOT / 2.0f, y + 5, 0);
                g.pose().scale(0.55f, 0.55f, 1f);
                g.drawCenteredString(mc.font, ab.shortName(), 0, 0, ab.color());
                g.pose().popPose();
            }
            // Cooldown: fill the slot bottom-up with a translucent dark overlay and
            // show the remaining time in seconds.
            if (ab != null) {
                float cd = ClientAbilities.cooldownFraction(i);
                if (cd > 0f) {
                    // The overlay height follows the remaining cooldown fraction. For example, 0.5
                    // covers 9 of 18 px from the bottom.
                    int fillH = Math.round(SLOT * cd);
                    g.fill(sx, y + SLOT - fillH, sx + SLOT, y + SLOT, 0xB0202020);
                    g.pose().pushPose();
                    // Centered on the slot; slightly larger than the hotkey numeral.
                    g.pose().translate(sx + SLOT / 2.0f, y + SLOT / 2.0f - 4, 0);
                    g.pose().scale(0.6f, 0.6f, 1f);
                    g.drawCenteredString(mc.font,
                            String.valueOf(ClientAbilities.cooldownSecondsLeft(i)), 0, 0, 0xFFFFFFFF);
                    g.pose().popPose();
                }
            }
            // Hotkey numeral under each slot (F1..F8).
            g.pose().pushPose();
            g.pose().translate(sx + SLOT / 2.0f, y + SLOT + 1, 0);
            g.pose().scale(0.5f, 0.5f, 1f);
            g.drawCenteredString(mc.font, "F" + (i + 1), 0, 0, 0xFF7A7A8A);
            g.pose().popPose();
        }
    }

    /**
     * Static-only holder; never instantiated.
     */
    private CombatHud() {}
}
