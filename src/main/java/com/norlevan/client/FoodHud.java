/*
 * Tracks the last three foods the local player finished eating, each with a tick countdown, and
 * draws them as HUD slots. The eat handler pushes each new food into slot 0, the client tick
 * counts every slot down and clears it at zero, and render and hungry read the same two parallel
 * arrays.
 */
package com.norlevan.client;

import com.norlevan.progress.FoodService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

@EventBusSubscriber(modid = "norlevan", value = Dist.CLIENT)
public final class FoodHud {
    /**
     * Parallel to TICKS by index: slot 0 holds the newest food, and the oldest falls off the end
     * when a fourth is eaten.
     */
    private static final ItemStack[] FOODS = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    private static final int[] TICKS = {0, 0, 0};

    @SubscribeEvent
    public static void onFoodFinished(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof LocalPlayer)) {
            return;
        }
        ItemStack stack = event.getItem();
        FoodProperties food = stack.getFoodProperties(null);
        if (food == null) {
            return;
        }
        // Walks from the end so each slot copies its neighbour before that neighbour is
        // overwritten.
        for (int i = FOODS.length - 1; i > 0; i--) {
            FOODS[i] = FOODS[i - 1].copy();
            TICKS[i] = TICKS[i - 1];
        }
        FOODS[0] = stack.copyWithCount(1);
        TICKS[0] = FoodService.duration(stack);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        for (int i = 0; i < TICKS.length; i++) {
            if (TICKS[i] > 0) {
                TICKS[i]--;
            }
            // Also runs for slots already at zero, so a food stored with a zero duration is
            // cleared on the next tick.
            if (TICKS[i] == 0) {
                FOODS[i] = ItemStack.EMPTY;
            }
        }
    }

    public static void render(GuiGraphics graphics, Minecraft minecraft, int x, int y) {
        int size = 32;
        for (int i = 0; i < FOODS.length; i++) {
            int ix = x + i * (size + 3);
            graphics.fill(ix, y, ix + size, y + size, 0xC0101018);
            graphics.fill(ix, y, ix + size, y + 1, 0xFF514044);
            if (!FOODS[i].isEmpty()) {
                graphics.renderItem(FOODS[i], ix + 8, y + 7);
                // Rounds up to whole seconds, so 1 to 20 ticks shows 1s, and 1250 ticks gives 63
                // seconds, which is shown as 1m.
                int seconds = (TICKS[i] + 19) / 20;
                String label = seconds >= 60 ? (seconds / 60) + "m" : seconds + "s";
                graphics.drawString(minecraft.font, label, ix + 3, y + 21, 0xffffffff, true);
            }
        }
        if (hungry()) {
            graphics.drawString(minecraft.font, "§cHUNGRY", x, y - 11, 0xffffffff, true);
        }
    }

    public static boolean hungry() {
        // All three timers are checked because a newer food can run out before an older one.
        return TICKS[0] == 0 && TICKS[1] == 0 && TICKS[2] == 0;
    }

    public static float oxygen(LocalPlayer player) {
        // The clamp keeps the fraction from going below 0 while the player is underwater.
        return player.isUnderWater() ? Math.max(0.0f, player.getAirSupply() / (float) player.getMaxAirSupply()) : 1.0f;
    }

    private FoodHud() {
    }
}
