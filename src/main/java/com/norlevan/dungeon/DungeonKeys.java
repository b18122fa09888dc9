/*
 * Makes dungeon key item stacks that carry a key id in their custom data, and looks for them in a
 * player's inventory. create writes the id under TAG_KEY_ID. matches and keyId read it back from
 * the same tag, and has applies matches to the main slots and the offhand.
 */
package com.norlevan.dungeon;

import com.norlevan.registry.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class DungeonKeys {
    public static final String TAG_KEY_ID = "DungeonKeyId";
    /**
     * Same strings as the ring ids in DungeonCampaignService, so a key id can be compared with a
     * dungeon id directly.
     */
    public static final String ABANDONED_MINE = "abandoned_mine";
    public static final String SUNKEN_CRYPT = "sunken_crypt";
    public static final String GRAKK_TOOTH_FORTRESS = "grakk_tooth_fortress";
    public static final String BLIGHTED_WEALD = "blighted_weald";
    public static final String FROZEN_BASTION = "frozen_bastion";
    public static final String EMBER_CATHEDRAL = "ember_cathedral";
    public static final String UNDERCITY_ENGINE = "undercity_engine";
    public static final String HOLLOW_VAULT = "hollow_vault";

    private DungeonKeys() {}

    public static ItemStack create(String keyId, String displayName) {
        ItemStack stack = new ItemStack(ModItems.DUNGEON_KEY.get());
        CompoundTag tag = new CompoundTag();
        // A null id is stored as "" so the tag always has the field.
        tag.putString(TAG_KEY_ID, keyId == null ? "" : keyId);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // "§6" is a formatting code that colors the name gold. A null name falls back to "Dungeon
        // Key".
        stack.set(DataComponents.ITEM_NAME, Component.literal("§6" + (displayName == null ? "Dungeon Key" : displayName)));
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        return stack;
    }

    public static boolean has(ServerPlayer player, String keyId) {
        // Answers true when there is no player or no id, so an id-less check never blocks.
        if (player == null || keyId == null || keyId.isBlank()) return true;
        // Only the main inventory and offhand are searched. Armor slots are not.
        for (ItemStack stack : player.getInventory().items) {
            if (matches(stack, keyId)) return true;
        }
        for (ItemStack stack : player.getInventory().offhand) {
            if (matches(stack, keyId)) return true;
        }
        return false;
    }

    public static boolean matches(ItemStack stack, String keyId) {
        if (stack.isEmpty() || stack.getItem() != ModItems.DUNGEON_KEY.get()) return false;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) return false;
        CompoundTag tag = data.copyTag();
        // getString gives "" for a missing field, so a key tag without an id never matches a
        // non-blank id.
        return tag != null && keyId.equals(tag.getString(TAG_KEY_ID));
    }

    public static String keyId(ItemStack stack) {
        // Returns "" for non-key items, for keys without custom data, and for keys without the id
        // field.
        if (stack.isEmpty() || stack.getItem() != ModItems.DUNGEON_KEY.get()) return "";
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) return "";
        CompoundTag tag = data.copyTag();
        return tag == null ? "" : tag.getString(TAG_KEY_ID);
    }
}
