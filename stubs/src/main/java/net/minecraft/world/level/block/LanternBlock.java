// Plain stand-in for Minecraft's LanternBlock, for running the mod here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;

public class LanternBlock extends Block {
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

    public LanternBlock(MapColor mapColor) {
        super(mapColor, 0);
        // Only HANGING is declared here, while Minecraft's lantern also has WATERLOGGED.
        withProperty(HANGING, false);
    }
}
