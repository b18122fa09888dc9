/*
 * Applies character-panel requests from a client to the server-side player: swapping inventory
 * slots, two fixed oak recipes, and cycling appearance fields. handle dispatches on the payload's
 * action code, passes the two int arguments along, and ignores codes it does not know. Appearance
 * changes are written back to the character attachment and then pushed to the client through
 * CharacterService.syncIdentity.
 */
package com.norlevan.progress;

import com.norlevan.net.CharacterPanelActionPayload;
import com.norlevan.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** All inventory/bag changes happen only on the server. */
public final class CharacterPanelService {

    public static void handle(ServerPlayer player, CharacterPanelActionPayload payload) {
        switch (payload.action()) {
            case CharacterPanelActionPayload.SWAP -> swap(player, payload.first(), payload.second());
            case CharacterPanelActionPayload.CRAFT_PLANKS -> craft(player, true);
            case CharacterPanelActionPayload.CRAFT_STICKS -> craft(player, false);
            case CharacterPanelActionPayload.COSMETIC -> cosmetic(player, payload.first(), payload.second());
            default -> {
            }
        }
    }

    /**
     * Both indices must lie in 0..containerSize-1, or nothing changes; equal indices leave the
     * slot as it was.
     */
    private static void swap(ServerPlayer player, int a, int b) {
        if (a < 0 || b < 0
                || a >= player.getInventory().getContainerSize()
                || b >= player.getInventory().getContainerSize())
            return;
        ItemStack first = player.getInventory().getItem(a);
        player.getInventory().setItem(a, player.getInventory().getItem(b));
        player.getInventory().setItem(b, first);
        player.getInventory().setChanged();
    }

    /**
     * Uses the first single stack that holds enough input (one log, or two planks) and converts it
     * once. Smaller stacks are skipped even when several together would be enough, and with no
     * match nothing happens.
     */
    private static void craft(ServerPlayer player, boolean planks) {
        ItemStack need = planks ? new ItemStack(Items.OAK_LOG) : new ItemStack(Items.OAK_PLANKS, 2);
        ItemStack out = planks ? new ItemStack(Items.OAK_PLANKS, 4) : new ItemStack(Items.STICK, 4);
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(need.getItem()) && stack.getCount() >= need.getCount()) {
                stack.shrink(need.getCount());
                // When the inventory reports it cannot take the output, the output is dropped at
                // the player's feet. The return stops the method after one craft.
                if (!player.getInventory().add(out)) player.drop(out, false);
                return;
            }
        }
    }

    /**
     * field picks the attribute (0 gender, 1 skin tone, 2 hair style, 3 hair colour), and
     * direction is added with floorMod wrapping. For example, hairStyle 5 + 1 becomes 0 and
     * skinTone 0 - 1 becomes 5. Any other field value returns before anything is saved or synced.
     */
    private static void cosmetic(ServerPlayer player, int field, int direction) {
        CharacterData c = player.getData(ModAttachments.CHARACTER);
        switch (field) {
            case 0 -> c.gender = Math.floorMod(c.gender + direction, 2);
            case 1 -> c.skinTone = Math.floorMod(c.skinTone + direction, 6);
            case 2 -> c.hairStyle = Math.floorMod(c.hairStyle + direction, 6);
            case 3 -> c.hairColor = Math.floorMod(c.hairColor + direction, 6);
            default -> {
                return;
            }
        }
        player.setData(ModAttachments.CHARACTER, c);
        CharacterService.syncIdentity(player);
    }

    private CharacterPanelService() {
    }
}
