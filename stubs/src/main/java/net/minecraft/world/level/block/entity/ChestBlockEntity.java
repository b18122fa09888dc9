// Plain stand-in for Minecraft's ChestBlockEntity, for running the mod here.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A single chest: 27 slots. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items = new ArrayList<>();

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        for (int i = 0; i < 27; i++) items.add(ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.size(); }
    /**
     * Here an out-of-range slot gives EMPTY, while Minecraft's chest throws.
     */
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override public void setItem(int slot, ItemStack stack) {
        // Here an out-of-range slot is silently ignored, while Minecraft's chest throws.
        if (slot < 0 || slot >= items.size()) return;
        items.set(slot, stack);
        setChanged();
    }
}
