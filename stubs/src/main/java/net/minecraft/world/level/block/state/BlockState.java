// Plain stand-in for Minecraft's BlockState, for running the mod here.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with its property values; one instance per block and set of values. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return tag.contains(block); }
    public boolean isAir() { return block.isAirBlock(); }
    public boolean canBeReplaced() { return block.isReplaceable(); }
    public boolean blocksMotion() { return block.hasCollision(); }
    public boolean liquid() { return !block.getFluid().isEmpty() && !block.hasCollision(); }
    /**
     * Fixed per block here; in Minecraft it follows the state's values, so waterlogged states give
     * water.
     */
    public FluidState getFluidState() { return block.getFluid().defaultFluidState(); }
    public MapColor getMapColor(BlockGetter level, BlockPos pos) { return block.defaultMapColor(); }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block + ", it is not an allowed value");
        // Minecraft returns this when the value is unchanged; here stateFor gets the rebuilt map
        // anyway.
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return block.stateFor(next);
    }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
