// Plain stand-in for Minecraft's Inventory, for running the mod here.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 armour (feet to head), 40 offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    /**
     * Does nothing; Minecraft's inventory counts its changes here.
     */
    @Override
    public void setChanged() {}

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.replaceAll(s -> ItemStack.EMPTY);
    }

    /** First main-inventory slot holding the same item and components, or -1. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        }
        return -1;
    }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.is(item)) count += s.getCount();
        }
        return count;
    }

    /**
     * Puts the stack in: first onto matching stacks (selected slot, offhand, then in order), then
     * into empty slots. The given stack shrinks by what went in; true if it all went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isStackable()) {
            mergeInto(selected, stack);
            mergeIntoList(offhand, 0, stack);
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) mergeInto(i, stack);
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(move));
                stack.shrink(move);
            }
        }
        setChanged();
        // No creative case: Minecraft empties the stack and returns true for a player with
        // infinite materials when nothing more fits.
        return stack.isEmpty();
    }

    /** Puts the stack in as add does, and drops at the player's feet what does not fit. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.drop(stack, false);
    }

    private void mergeInto(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) mergeIntoList(items, slot, stack);
    }

    private static void mergeIntoList(NonNullList<ItemStack> list, int slot, ItemStack stack) {
        ItemStack there = list.get(slot);
        if (stack.isEmpty() || there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) return;
        int move = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
        if (move <= 0) return;
        there.grow(move);
        stack.shrink(move);
    }

    /** Throws everything out at the player's feet (death without keepInventory). */
    public void dropAll() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.isEmpty()) {
                    player.drop(s, true, false);
                    list.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    /** Copies every slot from another inventory (respawn with keepInventory). */
    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        this.selected = other.selected;
    }
}
