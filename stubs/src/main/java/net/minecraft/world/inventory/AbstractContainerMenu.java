// Plain stand-in for Minecraft's AbstractContainerMenu, for running the mod here.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();

    /**
     * The id is dropped here; Minecraft keeps it as containerId.
     */
    protected AbstractContainerMenu(int containerId) {
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {
    }
}
