/*
 * Sends players into one shared dungeon dimension, builds or reuses a layout instance for each
 * entry, and brings them back to the overworld. enter checks that the dimension exists, grants
 * entry achievements, refuses a different dungeon while a built one is occupied, picks a plot,
 * stores the player's return point, builds the layout when not reusing, records the instance state
 * and teleports the player to the layout's entrance. openVictoryPortal lays an emerald pad.
 * Right-clicking an emerald block, or standing on one, in the dungeon dimension calls
 * returnToOverworld, which teleports the player to the stored return point.
 */
package com.norlevan.dungeon;

import com.norlevan.quest.AchievementDef;
import com.norlevan.quest.AchievementService;
import com.norlevan.quest.QuestService;
import com.norlevan.registry.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Builds instanced dungeon plots and teleports players in and out of them. */
@EventBusSubscriber(modid = "norlevan")
public final class DungeonManager {
    /**
     * enter looks this key up and stops with a message if the server has no such level.
     */
    public static final ResourceKey<Level> DUNGEON_LEVEL = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("norlevan", "dungeon"));
    /**
     * Plots sit along x at 512-block intervals on a fixed build height, so plot 3 has its origin
     * at (1536, 100, 0).
     */
    private static final int PLOT_SPACING = 512, BUILD_Y = 100;

    /**
     * These wrappers pass fixed dungeon ids to enter; enterLateDungeon passes any id through.
     */
    public static void enterMine(ServerPlayer player) { enter(player, "abandoned_mine"); }
    public static void enterSunkenCrypt(ServerPlayer player) { enter(player, "sunken_crypt"); }
    public static void enterGrakkToothFortress(ServerPlayer player) {
        enter(player, "grakk_tooth_fortress");
    }
    public static void enterBlightedWeald(ServerPlayer player) { enter(player, "blighted_weald"); }
    public static void enterLateDungeon(ServerPlayer player, String dungeonId) { enter(player, dungeonId); }

    public static void enter(ServerPlayer player, String dungeonId) {
        ServerLevel dungeon = player.server.getLevel(DUNGEON_LEVEL);
        if (dungeon == null) {
            player.displayClientMessage(Component.literal("§cThe dungeon dimension is missing!"), false);
            return;
        }
        // Only the mine and the crypt count as a dungeon discovery for quests.
        if ("abandoned_mine".equals(dungeonId) || "sunken_crypt".equals(dungeonId)) QuestService.discoverDungeon(player);
        switch (dungeonId) {
            case "abandoned_mine" -> AchievementService.complete(player, AchievementDef.MINE_ENTER);
            case "sunken_crypt" -> AchievementService.complete(player, AchievementDef.CRYPT_ENTER);
            case "grakk_tooth_fortress" -> AchievementService.complete(player, AchievementDef.GRAKK_ENTER);
            default -> { }
        }

        // A single instance state is attached to the dungeon level itself, so every player
        // entering reads and overwrites the same record.
        DungeonInstanceState active = dungeon.getData(ModAttachments.DUNGEON_INSTANCE);
        boolean occupied = !dungeon.players().isEmpty();
        // Occupied means any player is in the dimension; a built instance with another id blocks
        // entry, while the same id falls through to reuse below.
        if (occupied && active.built() && !dungeonId.equals(active.dungeonId())) {
            player.displayClientMessage(Component.literal("§cThat dungeon is currently occupied. Finish or leave it before opening another."), true);
            return;
        }
        boolean bare = true;
        // bare starts true and &= turns it false for good once any armor slot holds an item.
        for (ItemStack worn : player.getArmorSlots()) bare &= worn.isEmpty();
        if (bare) AchievementService.complete(player, AchievementDef.NO_ARMOR);
        if (player.level().isNight()) AchievementService.complete(player, AchievementDef.NIGHT_DUNGEON);
        if (player.level().isRaining()) AchievementService.complete(player, AchievementDef.RAIN_DUNGEON);
        // The entering player is excluded because a player already inside who enters again would
        // otherwise count as their own party.
        if (dungeon.players().stream().anyMatch(other -> other != player)) AchievementService.complete(player, AchievementDef.PARTY);
        // Reuse joins the existing plot without rebuilding; it needs the same id, a built instance
        // and someone already inside.
        boolean reuse = occupied && active.built() && dungeonId.equals(active.dungeonId());
        // A new plot takes the counter and advances it, so counter 4 gives origin x 2048 and
        // leaves 5; nothing here lowers the counter.
        int plot = reuse ? active.plot() : dungeon.getData(ModAttachments.NEXT_DUNGEON_PLOT);
        if (!reuse) dungeon.setData(ModAttachments.NEXT_DUNGEON_PLOT, plot + 1);
        BlockPos origin = new BlockPos(plot * PLOT_SPACING, BUILD_Y, 0);

        // The return point is resolved before the teleport, while the player's position is still
        // their overworld spot.
        BlockPos returnPos = dungeonReturnPoint(player, dungeonId);
        player.setData(ModAttachments.DUNGEON_RETURN, returnPos);
        long gateKey = returnPos.asLong();
        // XOR-ing the plot into the high 32 bits gives the same gate different seeds on different
        // plots.
        long seed = player.server.overworld().getSeed() ^ gateKey ^ ((long) plot << 32) ^ 0x6f6d656cL;
        int partySize = 1;

        if (!reuse) {
            // The state is first written unbuilt, then rewritten as built once the layout has been
            // placed.
            dungeon.setData(ModAttachments.DUNGEON_INSTANCE, new DungeonInstanceState(
                    gateKey, seed, plot, partySize, 1, false, dungeonId));
            // Ids not matched here, and not supported by LateDungeonLayout, fall back to the mine
            // layout.
            if ("sunken_crypt".equals(dungeonId)) CryptLayout.build(dungeon, origin, seed);
            else if ("grakk_tooth_fortress".equals(dungeonId)) GrakkLayout.build(dungeon, origin, seed);
            else if ("blighted_weald".equals(dungeonId)) WealdLayout.build(dungeon, origin, seed);
            else if (LateDungeonLayout.supports(dungeonId)) LateDungeonLayout.build(dungeon, origin, seed, dungeonId);
            else MineLayout.build(dungeon, origin, seed);
        }
        // On reuse the first opener's gate key and seed are kept, so the instance stays tied to
        // the gate that created it.
        dungeon.setData(ModAttachments.DUNGEON_INSTANCE, new DungeonInstanceState(
                reuse ? active.gateKey() : gateKey, reuse ? active.seed() : seed,
                plot, partySize, 1, true, dungeonId));
        // The spawn choice follows the same id chain as the build, defaulting to the mine
        // entrance.
        Vec3 spawn = MineLayout.entranceSpawn(origin);
        if ("sunken_crypt".equals(dungeonId)) spawn = CryptLayout.entranceSpawn(origin);
        else if ("grakk_tooth_fortress".equals(dungeonId)) spawn = GrakkLayout.entranceSpawn(origin);
        else if ("blighted_weald".equals(dungeonId)) spawn = WealdLayout.entranceSpawn(origin);
        else if (LateDungeonLayout.supports(dungeonId)) spawn = LateDungeonLayout.entranceSpawn(origin);
        // A yaw of -90 faces the player toward positive x.
        player.teleportTo(dungeon, spawn.x, spawn.y, spawn.z, -90F, 0F);
        player.displayClientMessage(Component.literal("sunken_crypt".equals(dungeonId)
                ? "§8➤ §7You descend into the §fSunken Crypt§7... (stand on the §aemerald pad§7 to leave)"
                : "grakk_tooth_fortress".equals(dungeonId)
                ? "§8➤ §7You descend into the §fGrakk-Tooth Fortress§7... (stand on the §aemerald pad§7 to leave)"
                : "blighted_weald".equals(dungeonId)
                ? "§8➤ §7You descend into the §fBlighted Weald§7... (stand on the §aemerald pad§7 to leave)"
                : LateDungeonLayout.supports(dungeonId)
                ? "§8➤ §7You descend into the §f" + com.norlevan.dungeon.DungeonCampaignService.displayName(dungeonId)
                + "§7... (stand on the §aemerald pad§7 to leave)"
                : "§8➤ §7You descend into the §fAbandoned Mine§7... (stand on the §aemerald pad§7 to leave)"), false);
    }

    /**
     * Uses the campaign's revealed site when its next dungeon is this id, then the recorded mine
     * entrance for the mine, otherwise the player's current block.
     */
    private static BlockPos dungeonReturnPoint(ServerPlayer player, String dungeonId) {
        ServerLevel overworld = player.server.overworld();
        if ("sunken_crypt".equals(dungeonId)) {
            var campaign = com.norlevan.dungeon.DungeonCampaignService.campaign(overworld);
            if (campaign.hasReveal() && "sunken_crypt".equals(campaign.nextDungeonId()))
                return campaign.nextDungeonSite();
        }
        if ("grakk_tooth_fortress".equals(dungeonId) || "blighted_weald".equals(dungeonId)
                || LateDungeonLayout.supports(dungeonId)) {
            var campaign = com.norlevan.dungeon.DungeonCampaignService.campaign(overworld);
            if (campaign.hasReveal() && dungeonId.equals(campaign.nextDungeonId())) return campaign.nextDungeonSite();
        }
        if ("abandoned_mine".equals(dungeonId)) {
            BlockPos mine = DungeonSites.mineEntrance(overworld);
            // BlockPos.ZERO is treated as no mine entrance recorded.
            if (!BlockPos.ZERO.equals(mine)) return mine;
        }
        return player.blockPosition();
    }

    /** Lays an emerald exit pad ringed with crying obsidian at the given position. */
    public static void openVictoryPortal(ServerLevel dungeon, BlockPos bossPos) {
        if (dungeon == null || bossPos == null) return;
        BlockPos center = bossPos;
        // Fills a 3x3 floor at bossPos's own height: the centre cell (dx 0, dz 0) becomes emerald
        // and the other eight crying obsidian.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos floor = center.offset(dx, 0, dz);
                dungeon.setBlockAndUpdate(floor, dx == 0 && dz == 0
                        ? Blocks.EMERALD_BLOCK.defaultBlockState() : Blocks.CRYING_OBSIDIAN.defaultBlockState());
            }
        // Soul torches stand two blocks east and west of the centre, one block above the floor.
        dungeon.setBlockAndUpdate(center.offset(2, 1, 0), Blocks.SOUL_TORCH.defaultBlockState());
        dungeon.setBlockAndUpdate(center.offset(-2, 1, 0), Blocks.SOUL_TORCH.defaultBlockState());
        // 48 portal particles burst from one block above the pad centre.
        dungeon.sendParticles(ParticleTypes.PORTAL,
                center.getX() + 0.5, center.getY() + 1, center.getZ() + 0.5,
                48, 1.0, 1.2, 1.0, 0.08);
    }

    @SubscribeEvent
    public static void onVictoryPortalUse(PlayerInteractEvent.RightClickBlock event) {
        // Non-server players are ignored, so only the server side runs the teleport.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Emerald blocks outside the dungeon dimension keep their normal behaviour.
        if (player.level().dimension() != DUNGEON_LEVEL) return;
        if (!player.level().getBlockState(event.getPos()).is(Blocks.EMERALD_BLOCK)) return;
        returnToOverworld(player);
        // Cancelling stops the click from going on to the block or held item.
        event.setCanceled(true);
    }

    /** Return the player to the stored return point, or to world spawn if none is set. */
    public static void returnToOverworld(ServerPlayer player) {
        ServerLevel overworld = player.server.overworld();
        // A return point equal to BlockPos.ZERO counts as unset and sends the player to world
        // spawn.
        BlockPos back = player.getData(ModAttachments.DUNGEON_RETURN);
        if (BlockPos.ZERO.equals(back)) back = overworld.getSharedSpawnPos();
        // A gate's return point is its floor block, so the feet go to the first free cell above.
        while (!overworld.getBlockState(back).isAir()) back = back.above();
        // The player lands in the centre of the block and keeps their facing.
        player.teleportTo(overworld, back.getX() + 0.5, back.getY(), back.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        player.displayClientMessage(Component.literal("§8➤ §7You return to the surface."), false);
        AchievementService.complete(player, AchievementDef.PORTAL_RETURN);
        // Returning with 2 health or less, one heart, earns the extra achievement.
        if (player.getHealth() <= 2.0F) AchievementService.complete(player, AchievementDef.LONE_SURVIVOR);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().dimension() != DUNGEON_LEVEL) return;
        // The pad is checked every tenth tick, twice a second at the normal 20 ticks per second.
        if (player.tickCount % 10 != 0) return;
        // The block directly under the feet must be emerald, matching the pad's centre.
        BlockPos below = player.blockPosition().below();
        if (player.level().getBlockState(below).is(Blocks.EMERALD_BLOCK)) returnToOverworld(player);
    }

    /**
     * Only static members, so it is never instantiated.
     */
    private DungeonManager() { }
}
