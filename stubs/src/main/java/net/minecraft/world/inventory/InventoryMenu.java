// Plain stand-in for Minecraft's InventoryMenu, for running the mod here.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The player's own menu. Menu slots: 0 crafting result, 1-4 crafting grid, 5-8 armour (head to feet),
 * 9-35 main inventory, 36-44 hotbar, 45 offhand. Inventory indices: 0-8 hotbar, 9-35 main, 36-39 armour
 * (feet to head), 40 offhand.
 */
public class InventoryMenu extends AbstractContainerMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        addSlot(new Slot(resultSlots, 0, 154, 28));
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(craftSlots, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
