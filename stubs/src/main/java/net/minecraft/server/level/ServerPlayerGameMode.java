// Plain stand-in for Minecraft's ServerPlayerGameMode, for running the mod here.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The player's input as the game turns it into calls: using the held item, using it on a block,
 * breaking a block. Each fires the NeoForge event first and honours cancelling.
 */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        player.getAbilities().instabuild = type == GameType.CREATIVE;
        player.getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        player.getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        return true;
    }

    public boolean isCreative() { return gameModeForPlayer == GameType.CREATIVE; }

    /** Right-click with the item in the air. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.getCount() == count && !player.isUsingItem()) return holder.getResult();
        if (holder.getResult() == InteractionResult.FAIL && !player.isUsingItem()) return holder.getResult();
        if (result != stack) player.setItemInHand(hand, result);
        if (player.getItemInHand(hand).isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return holder.getResult();
    }

    /** Right-click on a block with the item in the hand. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        // The clicked block never handles the click in this stub, whereas Minecraft lets it act
        // first unless the player sneaks while holding an item.
        InteractionResult result = stack.useOn(new UseOnContext(player, hand, hit));
        if (!result.consumesAction()) result = placeBlock(level, stack, hit);
        if (player.getItemInHand(hand).isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }

    /** A block's item puts its block against the clicked face; EntityPlaceEvent follows, cancelling puts the old block back. */
    private InteractionResult placeBlock(Level level, ItemStack stack, BlockHitResult hit) {
        net.minecraft.world.level.block.Block block = net.minecraft.core.registries.BuiltInRegistries.BLOCK.get(
                net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if (block == null || block.defaultBlockState().isAir()) return InteractionResult.PASS;
        BlockPos clicked = hit.getBlockPos();
        BlockPos pos = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(hit.getDirection());
        BlockState old = level.getBlockState(pos);
        if (!old.canBeReplaced()) return InteractionResult.FAIL;
        // The block's default state is placed, whereas a Minecraft block item places the state its
        // block picks for the click.
        level.setBlock(pos, block.defaultBlockState(), 11);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, block.defaultBlockState(),
                level.getBlockState(clicked), player)).isCanceled()) {
            level.setBlock(pos, old, 11);
            return InteractionResult.FAIL;
        }
        if (!isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Breaks the block: BreakEvent first; in survival the block's own item drops. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        // Adventure mode is always refused in this stub, whereas Minecraft lets an adventure
        // player break a block that the held item is allowed to break.
        if (gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) return false;
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
        if (event.isCanceled()) return false;
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3)) return false;
        if (!isCreative()) {
            // The block's own item drops whatever tool is used, whereas Minecraft drops from the
            // block's loot table and only when the tool can harvest it.
            ItemStack drop = new ItemStack(state.getBlock().asItem());
            if (!drop.isEmpty()) {
                net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(
                        level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
                item.setDefaultPickUpDelay();
                level.addFreshEntity(item);
            }
        }
        return true;
    }
}
