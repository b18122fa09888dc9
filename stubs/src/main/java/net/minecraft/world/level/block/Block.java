// Plain stand-in for Minecraft's Block, for running the mod here.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * A block type: a plain singleton with a few flags the stand-in level reads (air, collision,
 * leaves, replaceable, fluid), its map colour, its state properties and, for chests and signs,
 * the block entity it makes.
 */
public class Block implements ItemLike {
    public static final int AIR = 1, NO_COLLISION = 2, LEAVES = 4, REPLACEABLE = 8;

    private final MapColor mapColor;
    private final int flags;
    private final Fluid fluid;
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BiFunction<BlockPos, BlockState, BlockEntity> blockEntityFactory;
    private BlockState defaultState;

    public Block(MapColor mapColor, int flags) { this(mapColor, flags, Fluids.EMPTY); }

    public Block(MapColor mapColor, int flags, Fluid fluid) {
        this.mapColor = mapColor; this.flags = flags; this.fluid = fluid;
    }

    /** Stand-in plumbing: declares a state property and the default state's value for it. */
    public <T extends Comparable<T>> Block withProperty(Property<T> property, T defaultValue) {
        defaults.put(property, defaultValue);
        defaultState = null;
        return this;
    }

    /** Stand-in plumbing: the block entity this block makes when it is set in a level. */
    public Block withBlockEntity(BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        this.blockEntityFactory = factory;
        return this;
    }

    public final BlockState defaultBlockState() {
        if (defaultState == null) defaultState = stateFor(defaults);
        return defaultState;
    }

    /** Stand-in plumbing: the one state of this block holding these values. */
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Collections.unmodifiableMap(new LinkedHashMap<>(values)), v -> new BlockState(this, v));
    }

    public MapColor defaultMapColor() { return mapColor; }
    public boolean isAirBlock() { return (flags & AIR) != 0; }
    public boolean hasCollision() { return (flags & (AIR | NO_COLLISION)) == 0; }
    public boolean isLeaves() { return (flags & LEAVES) != 0; }
    public boolean isReplaceable() { return (flags & (AIR | REPLACEABLE)) != 0; }
    public Fluid getFluid() { return fluid; }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityFactory == null ? null : blockEntityFactory.apply(pos, state);
    }
    public boolean hasBlockEntity() { return blockEntityFactory != null; }

    @Override
    public Item asItem() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        return item == null ? Items.AIR : item;
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "?" : id) + "}";
    }
}
