/*
 * Builds and keeps up a walled town in the overworld, and records its centre, layout version and
 * unlock flags as level attachments. The server-start and login handlers call ensureBuiltNear,
 * which rebuilds only when the stored version lags HUB_LAYOUT_VERSION or the built flag is unset.
 * buildNear derives an origin 60 blocks west and 10 blocks south of a reference point, then clears
 * terrain, paves, walls, adds the fountain and lamps, and raises buildings through shared shell,
 * frame, door, sign and roof helpers. Townsfolk spawn only when the origin moved. The unlock
 * methods reuse buildNear's fixed offsets, and two block events cancel non-operator edits inside
 * the town box. Every write goes through set, so a later step replaces an earlier one in the same
 * cell and call order decides the result.
 */
package com.norlevan.hub;

import com.norlevan.Norlevan;
import com.norlevan.dungeon.DungeonSites;
import com.norlevan.quest.QuestService;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Builds the hub town near spawn: clear, pave, walls, gates, fountain, lamps, the
 * town buildings and a starter cache — and stores the origin in
 * {@link com.norlevan.registry.ModAttachments#HUB_ORIGIN}.
 */
@EventBusSubscriber(modid = "norlevan")
public final class HubTown {

    /** Bump when hub geometry changes so existing saves regenerate. */
    public static final int HUB_LAYOUT_VERSION = 16;

    /** Town site half-size; clearing is larger so the flattened terrace reads cleanly. */
    private static final int HALF = 28;

    /**
     * Static-only holder; it is never instantiated.
     */
    private HubTown() {}

    /**
     * Runs once the server has started and uses the shared spawn as reference; when the stored
     * layout is current it returns without touching the world.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        ensureBuilt(event.getServer().overworld());
    }

    /**
     * Checks the hub again on every login, this time with the joining player's block position as
     * reference. That position only matters when a rebuild is due, because ensureBuiltNear returns
     * early otherwise.
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled; anything else ends the handler.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The hub always targets the overworld, but the reference position comes from whatever
        // level the player is standing in.
        ServerLevel level = player.serverLevel().getServer().overworld();
        ensureBuiltNear(level, player.blockPosition());
        BlockPos hubOrigin = level.getData(ModAttachments.HUB_ORIGIN);
        // ZERO serves as the "no hub recorded" sentinel throughout this class. The mine entrance
        // is requested on every login once an origin exists, not only after a rebuild.
        if (!BlockPos.ZERO.equals(hubOrigin)) {
            DungeonSites.ensureMineEntrance(level, hubOrigin);
        }
    }

    /**
     * Uses the shared spawn as reference, so a build triggered here lands 60 blocks west and 10
     * blocks south of spawn.
     */
    public static void ensureBuilt(ServerLevel level) {
        ensureBuiltNear(level, level.getSharedSpawnPos());
    }

    public static void ensureBuiltNear(ServerLevel level, BlockPos near) {
        int version = level.getData(ModAttachments.HUB_VERSION);
        // Rebuilds when the stored version is below HUB_LAYOUT_VERSION or the built flag is false.
        // For example, a save that recorded version 15 is rebuilt once and then records 16, and
        // after that later calls return here.
        if (version >= HUB_LAYOUT_VERSION && level.getData(ModAttachments.HUB_BUILT)) {
            return;
        }
        buildNear(level, near);
    }

    /** Teleports the player to the hub plaza, building the hub first if needed. */
    public static boolean teleportPlayerToHub(ServerPlayer player) {
        // Always uses the overworld, whatever level the player is in, with spawn as the build
        // reference.
        ServerLevel level = player.server.overworld();
        ensureBuiltNear(level, level.getSharedSpawnPos());
        BlockPos origin = level.getData(ModAttachments.HUB_ORIGIN);
        // With no recorded origin, spawn becomes the destination, so the teleport still has a
        // target.
        if (BlockPos.ZERO.equals(origin)) {
            origin = level.getSharedSpawnPos();
        }
        // Lands on the centre of the origin column, one block above the plaza surface and 4.5
        // blocks south of the fountain centre. That spot lies between the fountain ring at z+2 and
        // the starter chest at z+6. The player's yaw and pitch are kept.
        player.teleportTo(level, origin.getX() + 0.5, origin.getY() + 1.0, origin.getZ() + 4.5,
                player.getYRot(), player.getXRot());
        // Nothing here reports failure, so the method returns true on every call.
        return true;
    }

    /**
     * Rebuilds around spawn unconditionally, without the version and built-flag check that
     * ensureBuilt applies.
     */
    public static void build(ServerLevel level) {
        buildNear(level, level.getSharedSpawnPos());
    }

    /**
     * Builds the whole town around an origin derived from the reference point and records that
     * origin at the end. Example: a reference at (100, 64, 40) gives ox 40 and oz 50. The plaza
     * height is then the larger WORLD_SURFACE height of columns (40, 50) and (46, 56).
     */
    public static void buildNear(ServerLevel level, BlockPos near) {
        int ox = near.getX() - 60;
        int oz = near.getZ() + 10;
        int oy = level.getHeight(Heightmap.Types.WORLD_SURFACE, ox, oz);
        oy = Math.max(oy, level.getHeight(Heightmap.Types.WORLD_SURFACE, ox + 6, oz + 6));
        // A sample within 16 blocks of the build floor, as over an empty column, is replaced by
        // spawn height, but never by anything below 72.
        if (oy < level.getMinBuildHeight() + 16) {
            oy = Math.max(72, level.getSharedSpawnPos().getY());
        }
        // A rebuild on the same column keeps the stored plaza level, since the fountain stack
        // would otherwise raise the surface sample.
        BlockPos prior = level.getData(ModAttachments.HUB_ORIGIN);
        // Only X and Z of the stored origin are compared. When they match, copying its Y makes
        // origin equal to prior, so newOrigin below is false.
        if (!BlockPos.ZERO.equals(prior) && prior.getX() == ox && prior.getZ() == oz) {
            oy = prior.getY();
        }
        BlockPos origin = new BlockPos(ox, oy, oz);
        // Persistent townsfolk from an earlier build at this origin are still present, so they
        // are spawned only at a new origin.
        boolean newOrigin = !origin.equals(prior);

        // clearSite runs first because it rewrites the full 61 by 61 column set to grass with air
        // above; every later step builds on that clean surface.
        clearSite(level, origin);
        // Paving, walls, fountain and lamps write the plaza layer and the cells just above it.
        // Each building shell laid afterwards puts its own stone floor over the paving in its
        // footprint.
        pavePlaza(level, origin);
        wallAndGates(level, origin);
        placeFountain(level, origin);
        pathLamps(level, origin);

        // Core crafters.
        buildBlacksmith(level, origin.offset(-23, 0, -10)); // armor / weapon stations
        // Each offset is the north-west corner of a footprint, measured from the fountain centre.
        // The chapel at (-6, -24) with its 9 by 10 footprint therefore spans x -6 to 2 and z -24
        // to -15.
        buildChapel(level, origin.offset(-6, 0, -24));       // healer
        buildAlchemist(level, origin.offset(13, 0, -12));      // potions & utility
        buildCartographer(level, origin.offset(17, 0, 7));
        buildInn(level, origin.offset(-23, 0, 9));
        buildStable(level, origin.offset(-14, 0, 18));         // horses
        // Horses use the same corner as the stable building; a rebuild at an unchanged origin adds
        // none.
        if (newOrigin) {
            spawnStableHorses(level, origin.offset(-14, 0, 18));
        }
        // Reserves the north-east plot at (7, -24); the rumor-house branch below decides whether
        // the plot keeps the reservation or gets the house.
        reserveBuildingPlot(level, origin.offset(7, 0, -24), "QUEST HOUSE"); // north-east

        buildMarketStall(level, origin.offset(2, 0, 18));
        buildWagon(level, origin.offset(11, 0, 21));

        // Puts the cache one block above the plaza, six blocks south of the fountain centre on the
        // south road.
        placeStarterCache(level, origin.offset(0, 1, 6));

        // Town crafters & quest hub
        RandomSource rng = level.getRandom();
        // Spawns townsfolk only at a new origin, each one block above the plaza. Every vendor
        // point lies inside its building's footprint; for example, the blacksmith's (-19, -6)
        // falls within x -23 to -11 and z -10 to 0.
        if (newOrigin) {
            Vendors.spawnBlacksmith(level, origin.offset(-19, 1, -6), rng);
            Vendors.spawnAlchemist(level, origin.offset(17, 1, -8), rng);
            Vendors.spawnCartographer(level, origin.offset(19, 1, 10), rng);
            Vendors.spawnStablehand(level, origin.offset(-7, 1, 23), rng);
            Vendors.spawnTavernKeeper(level, origin.offset(-20, 1, 12), rng);
        }

        // When the unlock flag is already set, as on a rebuild after a layout bump, the house is
        // restored on the plot, and its keeper too when the origin moved. Otherwise the plot stays
        // reserved.
        if (level.getData(ModAttachments.RUMOR_HOUSE_UNLOCKED)) {
            // Uses the same plot corner (7, 0, -24) and keeper spot (10, 1, -21) as
            // unlockRumorHouse. The keeper spot sits inside the 7 by 7 house, and the two methods
            // must keep these offsets in step.
            buildRumorHouse(level, origin.offset(7, 0, -24));
            if (newOrigin) {
                Vendors.spawnRumorKeeper(level, origin.offset(10, 1, -21), rng);
            }
        } else {
            reserveBuildingPlot(level, origin.offset(7, 0, -24), "QUEST HOUSE");
        }

        // Builds the tower on every run, unlike the rumor house. Its round base, 11 blocks across
        // and centred at (-12, -19), fills the north-west corner inside the walls.
        buildMageTower(level, origin.offset(-17, 0, -24));   // north-west corner
        if (newOrigin) {
            Vendors.spawnMage(level, origin.offset(-14, 1, -21), rng);
        }

        if (newOrigin) {
            // Places the mayor at (0, 1, 3), just south of the fountain ring on the south road.
            QuestService.spawnMayor(level, origin.offset(0, 1, 3), rng);
        }
        // Centres the portal pedestal nine blocks south of the fountain on the south road;
        // repairTeleportGate must use the same offset.
        buildTeleportGate(level, origin.offset(0, 0, 9));

        // Writes the attachments only after every block is placed. ensureBuiltNear reads
        // HUB_VERSION and HUB_BUILT, while the handlers, the unlock methods and repairTeleportGate
        // locate the town through HUB_ORIGIN.
        level.setData(ModAttachments.HUB_ORIGIN, origin);
        level.setData(ModAttachments.HUB_BUILT, true);
        level.setData(ModAttachments.HUB_VERSION, HUB_LAYOUT_VERSION);
        // MINE_ENTRANCE is reset to the ZERO sentinel just before ensureMineEntrance runs with a
        // new origin. A rebuild at the same origin keeps the standing gate, whose plate would
        // otherwise raise a fresh surface sample.
        if (newOrigin) {
            level.setData(ModAttachments.MINE_ENTRANCE, BlockPos.ZERO);
        }
        // Runs on every build, including same-origin rebuilds, where MINE_ENTRANCE still holds its
        // earlier value.
        DungeonSites.ensureMineEntrance(level, origin);
        Norlevan.LOGGER.info("Norlevan hub v{} at {}", HUB_LAYOUT_VERSION, origin);
    }

    /**
     * Lays a 7 by 6 stone-brick pad with an oak fence one block up around its edge. A standing
     * sign at the middle of the north edge replaces the fence cell there.
     */
    private static void buildTavernPlot(ServerLevel level, BlockPos c) {
        for (int dx = 0; dx < 7; dx++) {
            for (int dz = 0; dz < 6; dz++) {
                set(level, c.offset(dx, 0, dz), Blocks.STONE_BRICKS);
            }
        }
        for (int dx = 0; dx < 7; dx++) {
            for (int dz = 0; dz < 6; dz++) {
                if (dx == 0 || dz == 0 || dx == 6 || dz == 5) {
                    set(level, c.offset(dx, 1, dz), Blocks.OAK_FENCE);
                }
            }
        }
        namedSign(level, c.offset(3, 1, 0), "QUEST", "PLOT");
    }

    /**
     * Builds a stable 12 wide on X, 10 deep on Z and 5 tall. Its door is centred in the south wall
     * at x 6, with stall fences, feed, water and storage inside, and a rail and signs one and two
     * rows beyond that wall.
     */
    private static void buildStable(ServerLevel level, BlockPos c) {
        int w = 12;
        int d = 10;
        int h = 5;
        shell(level, c, w, d, h, Blocks.SPRUCE_PLANKS, Blocks.DARK_OAK_PLANKS, Blocks.SPRUCE_SLAB);
        timberFrame(level, c, w, d, 3, Blocks.DARK_OAK_LOG, Blocks.WHITE_WOOL);
        door(level, c.offset(w / 2, 1, d - 1), Direction.SOUTH);
        // Stall fences on the ground floor.
        for (int x = 1; x < w - 1; x += 3) {
            set(level, c.offset(x, 1, 2), Blocks.OAK_FENCE);
            set(level, c.offset(x, 1, 3), Blocks.OAK_FENCE);
            set(level, c.offset(x + 1, 1, 2), Blocks.OAK_FENCE);
            set(level, c.offset(x + 1, 1, 3), Blocks.OAK_FENCE);
        }
        set(level, c.offset(1, 1, 7), Blocks.HAY_BLOCK);
        set(level, c.offset(2, 1, 7), Blocks.HAY_BLOCK);
        set(level, c.offset(w - 3, 1, 7), Blocks.WATER_CAULDRON);
        set(level, c.offset(w - 2, 1, 7), Blocks.BARREL);
        set(level, c.offset(4, 1, 8), Blocks.CHEST);
        set(level, c.offset(7, 1, 8), Blocks.BARREL);
        set(level, c.offset(2, 4, 2), hangingLantern());
        set(level, c.offset(w - 3, 4, 2), hangingLantern());
        // Open south paddock rail.
        for (int x = 0; x < w; x++) {
            // The rail row one block south of the wall skips x 6 (w / 2), the door's column, so
            // the doorway stays open to the paddock.
            if (x != w / 2) {
                set(level, c.offset(x, 1, d), Blocks.DARK_OAK_FENCE);
            }
        }
        // Slab caps go at y+2 on every other column, x 0, 2, 4, 6, 8 and 10. That includes x 6
        // above the rail gap.
        for (int x = 0; x < w; x += 2) {
            set(level, c.offset(x, 2, d), Blocks.SPRUCE_SLAB);
        }
        set(level, c.offset(0, 1, d + 1), Blocks.SPRUCE_LOG);
        set(level, c.offset(w - 1, 1, d + 1), Blocks.SPRUCE_LOG);
        set(level, c.offset(0, 2, d + 1), Blocks.SPRUCE_LOG);
        set(level, c.offset(w - 1, 2, d + 1), Blocks.SPRUCE_LOG);
        // Both signs stand at y+2 on the row beyond the rail, between the log posts at x 0 and x
        // 11.
        namedSign(level, c.offset(3, 2, d + 1), "STABLE", "HORSES");
        namedSign(level, c.offset(8, 2, d + 1), "TACK", "FEED");
        gableRoofX(level, c, w, d, h, Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_SLAB);
    }

    /**
     * Spawns two horses named "Stable horse" at x+3.5 and x+8.5, z+5.5, just south of the stall
     * fences at z 2 and 3. Their yaws of 90 and 270 point them opposite ways along X. With AI off
     * they stay put, and persistence keeps them from despawning. A null from create skips that
     * horse.
     */
    private static void spawnStableHorses(ServerLevel level, BlockPos c) {
        for (int i = 0; i < 2; i++) {
            Horse horse = EntityType.HORSE.create(level);
            if (horse != null) {
                horse.moveTo(c.getX() + (i == 0 ? 3.5 : 8.5), c.getY() + 1.0, c.getZ() + 5.5,
                        i == 0 ? 90.0F : 270.0F, 0.0F);
                horse.setNoAi(true);
                horse.setPersistenceRequired();
                horse.setCustomName(Component.literal("Stable horse"));
                level.addFreshEntity(horse);
            }
        }
    }

    /**
     * Raises a 7 by 7 polished-deepslate house, 5 tall, with a south door at x 3 and a roof ridged
     * along Z at x 3. It covers the 6 by 6 reserved plot at the same corner plus one more row east
     * and south.
     */
    private static void buildRumorHouse(ServerLevel level, BlockPos c) {
        shell(level, c, 7, 7, 5, Blocks.POLISHED_DEEPSLATE, Blocks.SPRUCE_PLANKS, Blocks.SPRUCE_SLAB);
        door(level, c.offset(3, 1, 6), Direction.SOUTH);
        set(level, c.offset(1, 2, 0), Blocks.BOOKSHELF);
        set(level, c.offset(5, 2, 0), Blocks.BOOKSHELF);
        set(level, c.offset(2, 1, 2), Blocks.LECTERN);
        set(level, c.offset(4, 1, 2), Blocks.BARREL);
        set(level, c.offset(3, 4, 3), hangingLantern());
        gableRoofZ(level, c, 7, 7, 5, Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_SLAB);
    }

    /** Raises the rumor house on the north-east plot and spawns its keeper. */
    public static void unlockRumorHouse(ServerLevel level) {
        // The flag makes repeat calls do nothing, so this method spawns the keeper at most once.
        if (level.getData(ModAttachments.RUMOR_HOUSE_UNLOCKED)) {
            return;
        }
        BlockPos origin = level.getData(ModAttachments.HUB_ORIGIN);
        // With no recorded hub there is nowhere to build. The flag stays unset, so a later call
        // can still unlock.
        if (BlockPos.ZERO.equals(origin)) {
            return;
        }
        // Sets the flag before building, so every later buildNear takes the restore branch and
        // rebuilds the house on its plot.
        level.setData(ModAttachments.RUMOR_HOUSE_UNLOCKED, true);
        buildRumorHouse(level, origin.offset(7, 0, -24));
        Vendors.spawnRumorKeeper(level, origin.offset(10, 1, -21), level.getRandom());
        Norlevan.LOGGER.info("Marcus rumor house unlocked at {}", origin);
    }

    /**
     * Follows the same pattern as unlockRumorHouse. The flag stops repeats, a ZERO origin aborts
     * without setting it, and the tower corner (-17, 0, -24) and mage spot (-14, 1, -21) match
     * those used in buildNear.
     */
    public static void unlockMageTower(ServerLevel level) {
        if (level.getData(ModAttachments.MAGE_TOWER_UNLOCKED)) {
            return;
        }
        BlockPos origin = level.getData(ModAttachments.HUB_ORIGIN);
        if (BlockPos.ZERO.equals(origin)) {
            return;
        }
        level.setData(ModAttachments.MAGE_TOWER_UNLOCKED, true);
        buildMageTower(level, origin.offset(-17, 0, -24));
        Vendors.spawnMage(level, origin.offset(-14, 1, -21), level.getRandom());
        Norlevan.LOGGER.info("Mage tower unlocked at {}", origin);
    }

    /** Marks the tavern stock as unlocked. */
    public static void unlockTavern(ServerLevel level) {
        // Changes only the flag and places no blocks or entities; a second call returns early
        // without logging.
        if (level.getData(ModAttachments.TAVERN_UNLOCKED)) {
            return;
        }
        level.setData(ModAttachments.TAVERN_UNLOCKED, true);
        Norlevan.LOGGER.info("Tavern stock unlocked at {}", level.getData(ModAttachments.HUB_ORIGIN));
    }

    /** Marks the stable horse service as unlocked. */
    public static void unlockStable(ServerLevel level) {
        // Writes only the flag, as the tavern unlock does; the log line prints the stored origin,
        // which may still be ZERO.
        if (level.getData(ModAttachments.STABLE_UNLOCKED)) {
            return;
        }
        level.setData(ModAttachments.STABLE_UNLOCKED, true);
        Norlevan.LOGGER.info("Stable horse service unlocked at {}", level.getData(ModAttachments.HUB_ORIGIN));
    }

    /**
     * Draws a hollow round tower 14 high whose centre sits five blocks east and south of c, so its
     * footprint spans c to c + 10 on both axes. A stepped spire and an end rod go on top.
     */
    private static void buildMageTower(ServerLevel level, BlockPos c) {
        int cx = c.getX() + 5;
        int cz = c.getZ() + 5;
        int radius = 5;
        int h = 14;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int d2 = dx * dx + dz * dz;
                // A cell is wall when its squared distance d2 lies between 16 and 25. So (5, 0)
                // with d2 25 and (3, 3) with d2 18 are wall, while (2, 2) with d2 8 is inside. The
                // lowest three layers use polished deepslate and the rest deepslate bricks.
                if (d2 <= radius * radius && d2 >= (radius - 1) * (radius - 1)) {
                    for (int dy = 0; dy < h; dy++) {
                        BlockPos p = new BlockPos(cx + dx, c.getY() + dy, cz + dz);
                        set(level, p, dy < 3 ? Blocks.POLISHED_DEEPSLATE : Blocks.DEEPSLATE_BRICKS);
                    }
                }
            }
        }
        // Lays the base layer over the square from -4 to 4 on both axes, at the tower's ground
        // level.
        for (int dx = -radius + 1; dx <= radius - 1; dx++) {
            for (int dz = -radius + 1; dz <= radius - 1; dz++) {
                set(level, new BlockPos(cx + dx, c.getY(), cz + dz), Blocks.POLISHED_DEEPSLATE);
            }
        }
        // Cuts the door into the south point of the ring at (cx, cz + 5); with d2 exactly 25 that
        // cell is always wall.
        door(level, new BlockPos(cx, c.getY() + 1, cz + radius), Direction.SOUTH);
        // Lancet windows.
        for (int y : new int[] {3, 7, 11}) {
            set(level, new BlockPos(cx - radius, c.getY() + y, cz), Blocks.PURPLE_STAINED_GLASS_PANE);
            set(level, new BlockPos(cx + radius, c.getY() + y, cz), Blocks.PURPLE_STAINED_GLASS_PANE);
            set(level, new BlockPos(cx, c.getY() + y, cz - radius), Blocks.PURPLE_STAINED_GLASS_PANE);
        }
        // Study furnishings.
        set(level, new BlockPos(cx - 2, c.getY() + 1, cz), Blocks.ENCHANTING_TABLE);
        set(level, new BlockPos(cx + 2, c.getY() + 1, cz), Blocks.BREWING_STAND);
        set(level, new BlockPos(cx, c.getY() + 4, cz), Blocks.LECTERN);
        set(level, new BlockPos(cx, c.getY() + 8, cz), Blocks.AMETHYST_BLOCK);
        set(level, new BlockPos(cx, c.getY() + 10, cz), Blocks.SOUL_LANTERN);
        // Pointed spire cap.
        for (int dy = h; dy <= h + 2; dy++) {
            // The spire radius shrinks by one per layer. At dy 14 r is 2, a 13-cell disc; at dy 15
            // r is 1, 5 cells; at dy 16 r is 0, a single cell.
            int r = (h + 2) - dy;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz <= r * r) {
                        // Only the top layer, where r is 0, is amethyst; the two lower layers are
                        // deepslate tile slabs.
                        Block b = dy == h + 2 ? Blocks.AMETHYST_BLOCK : Blocks.DEEPSLATE_TILE_SLAB;
                        set(level, new BlockPos(cx + dx, c.getY() + dy, cz + dz), b);
                    }
                }
            }
        }
        set(level, new BlockPos(cx, c.getY() + h + 3, cz), Blocks.END_ROD);
    }

    /**
     * Marks a 6 by 6 plot: polished andesite over the whole pad and a stone-brick wall one block
     * up on the 20 outer cells.
     */
    private static void reserveBuildingPlot(ServerLevel level, BlockPos c, String label) {
        for (int dx = 0; dx < 6; dx++) {
            for (int dz = 0; dz < 6; dz++) {
                set(level, c.offset(dx, 0, dz), Blocks.POLISHED_ANDESITE);
            }
        }
        for (int dx = 0; dx < 6; dx++) {
            for (int dz = 0; dz < 6; dz++) {
                if (dx == 0 || dz == 0 || dx == 5 || dz == 5) {
                    set(level, c.offset(dx, 1, dz), Blocks.STONE_BRICK_WALL);
                }
            }
        }
    }

    // --- grief protection inside town bounds ---

    public static boolean insideTown(BlockPos pos, BlockPos origin) {
        // Covers HALF + 2 = 30 blocks each way on X and Z, the same square clearSite flattens, and
        // from 2 below to 18 above plaza level. With an origin at y 70, that means y 68 to 88
        // inclusive.
        return Math.abs(pos.getX() - origin.getX()) <= HALF + 2
                && Math.abs(pos.getZ() - origin.getZ()) <= HALF + 2
                && pos.getY() >= origin.getY() - 2
                && pos.getY() <= origin.getY() + 18;
    }

    /**
     * Cancels block breaking inside the town box for server players who are neither in creative
     * nor at permission level 2 or higher.
     */
    @SubscribeEvent
    public static void protectTown(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || player.isCreative() || player.hasPermissions(2)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        // Reads the origin from the player's own level, so the box only applies where that level
        // holds a non-ZERO HUB_ORIGIN.
        BlockPos origin = level.getData(ModAttachments.HUB_ORIGIN);
        if (!BlockPos.ZERO.equals(origin) && insideTown(event.getPos(), origin)) {
            event.setCanceled(true);
        }
    }

    /**
     * Applies the same rule to placements. When the placing entity is not a server player, or is
     * absent, the pattern match fails and the placement goes through.
     */
    @SubscribeEvent
    public static void protectTownPlacement(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isCreative() || player.hasPermissions(2)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        BlockPos origin = level.getData(ModAttachments.HUB_ORIGIN);
        if (!BlockPos.ZERO.equals(origin) && insideTown(event.getPos(), origin)) {
            event.setCanceled(true);
        }
    }

    // --- terrain ---

    private static void clearSite(ServerLevel level, BlockPos origin) {
        // Spans dx and dz from -30 to 30, a 61 by 61 square. Each column becomes grass at plaza
        // level over dirt at 1, 3 and 4 below and stone at 2 and at 5 to 12 below, with air for 20
        // blocks above.
        for (int dx = -HALF - 2; dx <= HALF + 2; dx++) {
            for (int dz = -HALF - 2; dz <= HALF + 2; dz++) {
                BlockPos g = origin.offset(dx, 0, dz);
                set(level, g.below(2), Blocks.STONE);
                set(level, g.below(), Blocks.DIRT);
                set(level, g, Blocks.GRASS_BLOCK);
                for (int dy = 3; dy <= 12; dy++) {
                    set(level, g.below(dy), dy <= 4 ? Blocks.DIRT : Blocks.STONE);
                }
                for (int dy = 1; dy <= 20; dy++) {
                    set(level, g.above(dy), Blocks.AIR);
                }
            }
        }
    }

    private static void pavePlaza(ServerLevel level, BlockPos origin) {
        // Paves a disc of radius HALF - 1.2 = 26.8 within the square from -27 to 27. Corner cells
        // such as (20, 20), at a distance of about 28.3, keep their grass.
        for (int dx = -HALF + 1; dx <= HALF - 1; dx++) {
            for (int dz = -HALF + 1; dz <= HALF - 1; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > HALF - 1.2) {
                    continue;
                }
                // Roads are tested first, then the medallion, then a fixed pattern, so each cell
                // depends only on (dx, dz). Java's remainder keeps the sign of the dividend, but a
                // zero still matches for negatives. (2, 4) gives 14 % 7 = 0 and turns mossy, while
                // (3, -3) gives -6 and then 12 % 4 = 0, so it becomes cobblestone.
                BlockPos p = origin.offset(dx, 0, dz);
                // Cross-roads paved in stone brick.
                if (Math.abs(dx) <= 1 || Math.abs(dz) <= 1) {
                    set(level, p, Blocks.STONE_BRICKS);
                    continue;
                }
                // Central plaza — polished andesite medallion.
                if (dist < 4.2) {
                    set(level, p, Blocks.POLISHED_ANDESITE);
                    continue;
                }
                // Aged texture: scattered mossy / cobble variation.
                if ((dx + dz * 3) % 7 == 0) {
                    set(level, p, Blocks.MOSSY_STONE_BRICKS);
                } else if ((dx * 5 + dz) % 4 == 0) {
                    set(level, p, Blocks.COBBLESTONE);
                } else {
                    set(level, p, Blocks.STONE_BRICKS);
                }
            }
        }
    }

    /**
     * Walls the square ring at distance r = 27 with two courses of stone brick and a wall cap
     * where dx + dz is even. A three-wide gap stays open at the middle of each side;
     * buildGateArch, called after the ring, puts posts, lintel and gate there.
     */
    private static void wallAndGates(ServerLevel level, BlockPos origin) {
        int r = HALF - 1;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                boolean edge = Math.abs(dx) == r || Math.abs(dz) == r;
                if (!edge) {
                    continue;
                }
                // On the south side, dz = 27 with dx from -1 to 1 is skipped; the other sides run
                // the same test along their own axis.
                boolean gate = (Math.abs(dx) <= 1 && dz == r) || (Math.abs(dx) <= 1 && dz == -r)
                        || (Math.abs(dz) <= 1 && dx == r) || (Math.abs(dz) <= 1 && dx == -r);
                if (gate) {
                    continue;
                }
                BlockPos base = origin.offset(dx, 1, dz);
                set(level, base, Blocks.STONE_BRICKS);
                set(level, base.above(), Blocks.STONE_BRICKS);
                // (dx + dz) % 2 is 0 for even sums of either sign, e.g. (-27, 1) gives -26, so
                // caps alternate around the whole ring. All four corners have even sums.
                if ((dx + dz) % 2 == 0) {
                    set(level, base.above(2), Blocks.STONE_BRICK_WALL);
                }
                // Corner towers — tall stone posts with a lantern.
                boolean corner = Math.abs(dx) == r && Math.abs(dz) == r;
                // Corner posts rise to y+5 with a lantern at y+6, replacing the cap just set at
                // y+3.
                if (corner) {
                    for (int dy = 1; dy <= 5; dy++) {
                        set(level, origin.offset(dx, dy, dz), Blocks.STONE_BRICKS);
                    }
                    set(level, origin.offset(dx, 6, dz), Blocks.LANTERN);
                }
            }
        }
        buildGateArch(level, origin, Direction.SOUTH);
        buildGateArch(level, origin, Direction.NORTH);
        buildGateArch(level, origin, Direction.EAST);
        buildGateArch(level, origin, Direction.WEST);
    }

    /**
     * Fills one gap left by wallAndGates. left and right are counter-clockwise and clockwise of
     * facing, so for SOUTH they are EAST and WEST. The posts then stand at dx 1 and -1 on z 27,
     * and dx 0 gets the fence gate.
     */
    private static void buildGateArch(ServerLevel level, BlockPos origin, Direction facing) {
        int r = HALF - 1;
        int gx = 0;
        int gz = 0;
        Direction left = facing.getCounterClockWise();
        Direction right = facing.getClockWise();
        BlockState gate = Blocks.DARK_OAK_FENCE_GATE.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        // Only the four horizontal directions set a position; any other value leaves gx and gz at
        // 0.
        switch (facing) {
            case SOUTH -> gz = r;
            case NORTH -> gz = -r;
            case EAST  -> gx = r;
            case WEST  -> gx = -r;
            default    -> { }
        }
        for (int dy = 1; dy <= 4; dy++) {
            set(level, origin.offset(gx + left.getStepX(), dy, gz + left.getStepZ()), Blocks.STONE_BRICKS);
            set(level, origin.offset(gx + right.getStepX(), dy, gz + right.getStepZ()), Blocks.STONE_BRICKS);
        }
        set(level, origin.offset(gx, 1, gz), gate);
        // The lintel spans the gap at y+4 with slabs at y+5. The lantern set after this loop
        // replaces the centre slab, so the order matters.
        for (int i = -1; i <= 1; i++) {
            set(level, origin.offset(gx + left.getStepX() * i, 4, gz + left.getStepZ() * i), Blocks.STONE_BRICKS);
            set(level, origin.offset(gx + left.getStepX() * i, 5, gz + left.getStepZ() * i), Blocks.STONE_BRICK_SLAB);
        }
        set(level, origin.offset(gx, 5, gz), Blocks.LANTERN);
        // Flanking lamps at the gateposts.
        set(level, origin.offset(gx + left.getStepX() * 2, 3, gz + left.getStepZ() * 2), wallLantern(facing));
        set(level, origin.offset(gx + right.getStepX() * 2, 3, gz + right.getStepZ() * 2), wallLantern(facing));
    }

    /**
     * Lays a 5 by 5 basin on the origin. The centre is prismarine brick and the eight cells around
     * it dark prismarine; those have Manhattan distance 1 or 2 with both offsets at most 1. The
     * outer ring is stone brick with a wall on top. A sea lantern, glass and soul lantern stack on
     * the centre, and soul torches replace the walls on the four corners.
     */
    private static void placeFountain(ServerLevel level, BlockPos origin) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                int man = Math.abs(dx) + Math.abs(dz);
                BlockPos p = origin.offset(dx, 0, dz);
                if (man == 0) {
                    set(level, p, Blocks.PRISMARINE_BRICKS);
                } else if (man <= 2 && Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
                    set(level, p, Blocks.DARK_PRISMARINE);
                } else if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                    set(level, p, Blocks.STONE_BRICKS);
                    set(level, p.above(), Blocks.STONE_BRICK_WALL);
                }
            }
        }
        set(level, origin.above(), Blocks.SEA_LANTERN);
        set(level, origin.above(2), Blocks.LIGHT_BLUE_STAINED_GLASS);
        set(level, origin.above(3), Blocks.SOUL_LANTERN);
        set(level, origin.offset(-2, 1, -2), Blocks.SOUL_TORCH);
        set(level, origin.offset(2, 1, -2), Blocks.SOUL_TORCH);
        set(level, origin.offset(-2, 1, 2), Blocks.SOUL_TORCH);
        set(level, origin.offset(2, 1, 2), Blocks.SOUL_TORCH);
    }

    /** Lamp posts around the plaza and along the town paths. */
    private static void pathLamps(ServerLevel level, BlockPos origin) {
        // Defines 17 posts as (dx, dz) from the origin. Each post is two stone-brick walls with a
        // lantern on top at y+3.
        int[][] lamps = {
            {-5, -5}, {5, -5}, {-5, 5}, {5, 5},          // fountain ring
            {0, -8}, {0, 8}, {-8, 0}, {8, 0},             // cross arms
            {-14, 3}, {14, -3}, {-14, -14}, {7, -14},
            {14, 8}, {-14, 12}, {-7, 18}, {4, 18},
            {10, 16},
        };
        for (int[] c : lamps) {
            BlockPos p = origin.offset(c[0], 1, c[1]);
            set(level, p, Blocks.STONE_BRICK_WALL);
            set(level, p.above(), Blocks.STONE_BRICK_WALL);
            set(level, p.above(2), Blocks.LANTERN);
        }
    }

    /**
     * Puts a chest on a stone-brick base, with a crafting table to its east and a barrel to its
     * west.
     */
    private static void placeStarterCache(ServerLevel level, BlockPos pos) {
        set(level, pos.below(), Blocks.STONE_BRICKS);
        set(level, pos, Blocks.CHEST);
        // Items go in only when the block entity at pos is a chest. Slots 0 to 4 are written and
        // other slots are not touched here.
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            chest.setItem(0, new ItemStack(ModItems.MINE_MAP.get(), 2));
            chest.setItem(1, new ItemStack(ModItems.HEALTH_POTION.get(), 4));
            chest.setItem(2, new ItemStack(ModItems.MANA_POTION.get(), 4));
            chest.setItem(3, new ItemStack(ModItems.TOWN_PORTAL_SCROLL.get(), 3));
            chest.setItem(4, new ItemStack(ModItems.GOLD_COIN.get(), 20));
        }
        set(level, pos.offset(1, 0, 0), Blocks.CRAFTING_TABLE);
        set(level, pos.offset(-1, 0, 0), Blocks.BARREL);
    }

    /**
     * Makes a 3 by 3 pedestal at plaza level centred on c over a stone-brick block below the
     * centre. Blackstone sits in the middle, crying obsidian on the four edge cells at Manhattan
     * distance 1, and obsidian on the corners.
     */
    private static void buildTeleportGate(ServerLevel level, BlockPos c) {
        // Obsidian pedestal on the south arm with clear headroom above it.
        set(level, c.below(), Blocks.STONE_BRICKS);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = c.offset(dx, 0, dz);
                if (dx == 0 && dz == 0) {
                    set(level, p, Blocks.BLACKSTONE);
                } else if (Math.abs(dx) + Math.abs(dz) == 1) {
                    set(level, p, Blocks.CRYING_OBSIDIAN);
                } else {
                    set(level, p, Blocks.OBSIDIAN);
                }
            }
        }
        // Sets the two layers above all nine pedestal cells to air, removing whatever an earlier
        // step placed there.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                set(level, c.offset(dx, 1, dz), Blocks.AIR);
                set(level, c.offset(dx, 2, dz), Blocks.AIR);
            }
        }
        // The sign stands two blocks east of the centre, outside the cleared 3 by 3.
        namedSign(level, c.offset(2, 1, 0), "TOWN", "PORTAL");
    }

    /** Re-places clearance + pedestal + sign on an existing town. */
    public static void repairTeleportGate(ServerLevel level) {
        // Redoes only the portal on an existing town and does nothing while HUB_ORIGIN is ZERO.
        BlockPos origin = level.getData(ModAttachments.HUB_ORIGIN);
        if (!BlockPos.ZERO.equals(origin)) {
            buildTeleportGate(level, origin.offset(0, 0, 9));
        }
    }

    /**
     * Builds a 13 by 11 cobblestone and spruce hall, 6 tall. It has a double door in the east wall
     * at z 5 and 4, two shuttered north windows and a forge line along the north wall. A porch and
     * work yard sit east of it, and a dark-oak roof ridges along X.
     */
    private static void buildBlacksmith(ServerLevel level, BlockPos c) {
        int w = 13;
        int d = 11;
        int h = 6;
        shell(level, c, w, d, h, Blocks.COBBLESTONE, Blocks.SPRUCE_PLANKS, Blocks.DARK_OAK_SLAB);
        // The frame goes on after the shell, so beams at x 1, 5 and 9 on y 3 and 4 and infill at x
        // 2, 6 and 10 on y 4 replace wall blocks.
        timberFrame(level, c, w, d, 3, Blocks.DARK_OAK_LOG, Blocks.COBBLESTONE);
        door(level, c.offset(w - 1, 1, d / 2), Direction.EAST);
        door(level, c.offset(w - 1, 1, d / 2 - 1), Direction.EAST);
        window(level, c.offset(4, 2, 0), Blocks.GLASS_PANE);
        window(level, c.offset(8, 2, 0), Blocks.GLASS_PANE);
        // North wall forge line.
        set(level, c.offset(1, 1, 1), Blocks.BLAST_FURNACE.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        set(level, c.offset(2, 1, 1), Blocks.ANVIL.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
        set(level, c.offset(3, 1, 1), Blocks.SMITHING_TABLE);
        set(level, c.offset(1, 1, 2), Blocks.CAMPFIRE);
        set(level, c.offset(5, 1, 2), Blocks.CRAFTING_TABLE);
        set(level, c.offset(6, 1, 2), Blocks.BARREL);
        set(level, c.offset(8, 1, 2), Blocks.BARREL);
        set(level, c.offset(5, 2, 4), hangingLantern());
        // Chimney stack rising through the roof.
        for (int dy = 2; dy <= h + 3; dy++) {
            set(level, c.offset(2, dy, 2), Blocks.COBBLESTONE);
        }
        set(level, c.offset(2, h + 4, 2), Blocks.CAMPFIRE);
        // East porch.
        for (int dz = 1; dz < d - 1; dz++) {
            set(level, c.offset(w, 1, dz), Blocks.DARK_OAK_FENCE);
            set(level, c.offset(w, 2, dz), Blocks.DARK_OAK_SLAB);
        }
        set(level, c.offset(w + 1, 0, 2), Blocks.ANVIL);
        set(level, c.offset(w + 1, 0, 3), Blocks.GRINDSTONE);
        set(level, c.offset(w + 1, 0, 4), Blocks.CAULDRON);
        set(level, c.offset(w + 1, 0, 5), Blocks.LAVA_CAULDRON);
        // Fences stand one block above the anvil, grindstone and cauldron laid at plaza level in
        // the yard at x w + 1, z 2 to 4.
        for (int dz = 2; dz <= 4; dz++) {
            set(level, c.offset(w + 1, 1, dz), Blocks.DARK_OAK_FENCE);
        }
        set(level, c.offset(1, 3, 0), Blocks.CHAIN);
        set(level, c.offset(1, 4, 0), hangingLantern());
        // Storage and sign by the south wall.
        set(level, c.offset(5, 1, d), Blocks.BARREL);
        set(level, c.offset(7, 1, d), Blocks.CHEST);
        // The sign stands at y 2 on top of the barrel placed at the same x and z just before.
        namedSign(level, c.offset(5, 2, d), "BLACKSMITH", "GARRICK");
        // Dark-oak gable roof.
        gableRoofX(level, c, w, d, h, Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_SLAB);
    }

    /**
     * Builds a 9 by 10 all-stone-brick chapel, 5 tall. It has double doors at x 4 and 3 in the
     * south wall, entry stairs at plaza level one row beyond, nave and stained rear windows, side
     * buttresses, and a bell tower added after the roof.
     */
    private static void buildChapel(ServerLevel level, BlockPos c) {
        int w = 9;
        int d = 10;
        int h = 5;
        shell(level, c, w, d, h, Blocks.STONE_BRICKS, Blocks.STONE_BRICKS, Blocks.STONE_BRICK_SLAB);
        // Double doors, centered on the front.
        door(level, c.offset(w / 2, 1, d - 1), Direction.SOUTH);
        door(level, c.offset(w / 2 - 1, 1, d - 1), Direction.SOUTH);
        set(level, c.offset(w / 2, 0, d), stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH));
        set(level, c.offset(w / 2 - 1, 0, d), stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH));
        // Nave windows and a stained-glass rear window.
        for (int dz = 3; dz <= 6; dz += 2) {
            set(level, c.offset(0, 3, dz), Blocks.GLASS_PANE);
            set(level, c.offset(w - 1, 3, dz), Blocks.GLASS_PANE);
        }
        set(level, c.offset(w / 2, 3, 0), Blocks.BLUE_STAINED_GLASS_PANE);
        set(level, c.offset(w / 2 - 1, 3, 0), Blocks.LIGHT_BLUE_STAINED_GLASS_PANE);
        set(level, c.offset(w / 2 + 1, 3, 0), Blocks.LIGHT_BLUE_STAINED_GLASS_PANE);
        // Side buttresses.
        for (int dz = 2; dz < d - 1; dz += 3) {
            set(level, c.offset(-1, 1, dz), Blocks.STONE_BRICK_WALL);
            set(level, c.offset(w, 1, dz), Blocks.STONE_BRICK_WALL);
            set(level, c.offset(-1, 2, dz), Blocks.STONE_BRICK_WALL);
            set(level, c.offset(w, 2, dz), Blocks.STONE_BRICK_WALL);
        }
        // Lectern and bookshelves at the rear.
        set(level, c.offset(w / 2, 1, 2), Blocks.LECTERN.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        set(level, c.offset(2, 1, 4), Blocks.BOOKSHELF);
        set(level, c.offset(6, 1, 4), Blocks.BOOKSHELF);
        set(level, c.offset(w / 2, 3, 5), hangingLantern());
        // Stone-brick gable roof.
        gableRoofZ(level, c, w, d, h, Blocks.STONE_BRICK_STAIRS, Blocks.STONE_BRICK_SLAB);
        // Bell tower over the rear of the nave.
        int tx = w / 2;
        // The tower is a hollow 3 by 3 ring around (4, 2) from y 5 to 9, topped by brick, wall and
        // lantern at y 10 to 12. Placed after the roof, it replaces roof cells on its ring.
        int tz = 2;
        for (int dy = h; dy <= h + 4; dy++) {
            for (int ox = -1; ox <= 1; ox++) {
                for (int oz = -1; oz <= 1; oz++) {
                    // Only the eight ring cells get brick; the centre column keeps whatever
                    // earlier steps left there.
                    if (Math.abs(ox) == 1 || Math.abs(oz) == 1) {
                        set(level, c.offset(tx + ox, dy, tz + oz), Blocks.STONE_BRICKS);
                    }
                }
            }
        }
        set(level, c.offset(tx, h + 5, tz), Blocks.STONE_BRICKS);
        set(level, c.offset(tx, h + 6, tz), Blocks.STONE_BRICK_WALL);
        set(level, c.offset(tx, h + 7, tz), Blocks.LANTERN);
        // The sign stands at x 6 on the row beyond the south wall, two blocks east of the door
        // centre.
        namedSign(level, c.offset(w / 2 + 2, 2, d), "CHAPEL", "HEALER");
    }

    /**
     * Builds an 8 by 7 spruce shop, 5 tall, with its door at x 4 in the south wall and two
     * coloured windows in the north wall. A striped wool awning sits at y 5 over the row beyond
     * the south wall, and a front fence is added after the roof.
     */
    private static void buildAlchemist(ServerLevel level, BlockPos c) {
        int w = 8;
        int d = 7;
        int h = 5;
        shell(level, c, w, d, h, Blocks.SPRUCE_PLANKS, Blocks.DARK_OAK_PLANKS, Blocks.SPRUCE_SLAB);
        timberFrame(level, c, w, d, 3, Blocks.DARK_OAK_LOG, Blocks.MOSSY_COBBLESTONE);
        door(level, c.offset(w / 2, 1, d - 1), Direction.SOUTH);
        window(level, c.offset(1, 2, 0), Blocks.LIME_STAINED_GLASS_PANE);
        window(level, c.offset(5, 2, 0), Blocks.PURPLE_STAINED_GLASS_PANE);
        // Alchemy bench — storage and potion brewing.
        set(level, c.offset(1, 1, 2), Blocks.BREWING_STAND);
        set(level, c.offset(2, 1, 2), Blocks.CAULDRON);
        set(level, c.offset(3, 1, 2), Blocks.BARREL);
        set(level, c.offset(5, 1, 2), Blocks.CRAFTING_TABLE);
        set(level, c.offset(6, 1, 2), Blocks.BARREL);
        set(level, c.offset(2, 2, 1), Blocks.POTTED_RED_MUSHROOM);
        set(level, c.offset(6, 2, 1), Blocks.POTTED_BROWN_MUSHROOM);
        set(level, c.offset(3, 4, 3), hangingLantern());
        // Awning over the signboard.
        for (int dx = 0; dx < w; dx++) {
            set(level, c.offset(dx, 5, d), dx % 2 == 0 ? Blocks.RED_WOOL : Blocks.PURPLE_WOOL);
        }
        set(level, c.offset(0, 1, d + 1), Blocks.SPRUCE_LOG);
        set(level, c.offset(w - 1, 1, d + 1), Blocks.SPRUCE_LOG);
        set(level, c.offset(1, 1, d + 1), Blocks.BARREL);
        set(level, c.offset(2, 1, d + 1), Blocks.FLOWER_POT);
        set(level, c.offset(5, 1, d + 1), Blocks.BREWING_STAND);
        // The sign at x 3 stands at y 2 on the front row, directly above the fence cell at x 3
        // that is set afterwards.
        namedSign(level, c.offset(3, 2, d), "ALCHEMIST", "VEYRA");
        gableRoofZ(level, c, w, d, h, Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_SLAB);
        // Front fence, leaving the door column open.
        for (int dx = 1; dx < w - 1; dx++) {
            // dx runs from 1 to 6 and skips w / 2 = 4, the column the door call used.
            if (dx != w / 2) {
                set(level, c.offset(dx, 1, d), Blocks.SPRUCE_FENCE);
            }
        }
    }

    /**
     * Builds a 9 by 9 square tower, 8 tall, with a west door, a plank deck at y 4, a crenellated
     * flat roof at y 8 and a gable roof over that. The ladder is set after the deck, so it
     * replaces the plank at (1, 4, 1) and leaves a hole to climb through.
     */
    private static void buildCartographer(ServerLevel level, BlockPos c) {
        int s = 9;
        int h = 8;
        shell(level, c, s, s, h, Blocks.COBBLESTONE, Blocks.STONE_BRICKS, Blocks.DARK_OAK_SLAB);
        timberFrame(level, c, s, s, 5, Blocks.DARK_OAK_LOG, Blocks.STONE_BRICKS);
        door(level, c.offset(0, 1, s / 2), Direction.WEST);
        window(level, c.offset(s / 2, 2, 0), Blocks.GLASS_PANE);
        window(level, c.offset(s / 2, 5, 0), Blocks.BLUE_STAINED_GLASS_PANE);
        window(level, c.offset(s - 1, 5, s / 2), Blocks.GLASS_PANE);
        // Second floor deck and flat roof.
        for (int dx = 1; dx < s - 1; dx++) {
            for (int dz = 1; dz < s - 1; dz++) {
                set(level, c.offset(dx, 4, dz), Blocks.OAK_PLANKS);
            }
        }
        // Edge cells of the y 8 course are bricks and inner cells slabs. Wall caps at y 9 go on
        // edge cells where dx + dz is even, which includes all four corners.
        for (int dx = 0; dx < s; dx++) {
            for (int dz = 0; dz < s; dz++) {
                boolean edge = dx == 0 || dx == s - 1 || dz == 0 || dz == s - 1;
                set(level, c.offset(dx, h, dz), edge ? Blocks.STONE_BRICKS : Blocks.STONE_BRICK_SLAB);
                if (edge && (dx + dz) % 2 == 0) {
                    set(level, c.offset(dx, h + 1, dz), Blocks.STONE_BRICK_WALL);
                }
            }
        }
        set(level, c.offset(s / 2, h + 1, s / 2), Blocks.LANTERN);
        // Mapping room — cartography table, lectern, chest of maps.
        set(level, c.offset(2, 1, 2), Blocks.CARTOGRAPHY_TABLE);
        set(level, c.offset(3, 1, 2), Blocks.LECTERN.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
        // Six mine maps go into slot 0 only when the block entity there is a chest.
        BlockPos chest = c.offset(3, 1, 3);
        set(level, chest, Blocks.CHEST);
        if (level.getBlockEntity(chest) instanceof ChestBlockEntity be) {
            be.setItem(0, new ItemStack(ModItems.MINE_MAP.get(), 6));
        }
        // Ladder to the upper floor.
        for (int dy = 1; dy <= h; dy++) {
            set(level, c.offset(1, dy, 1), Blocks.LADDER.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        }
        set(level, c.offset(2, 5, 2), hangingLantern());
        set(level, c.offset(1, 1, s), Blocks.BARREL);
        set(level, c.offset(2, 1, s), Blocks.BARREL);
        // The sign stands at x 4 on the row just south of the south wall, beside the barrels at x
        // 1 and 2.
        namedSign(level, c.offset(4, 1, s), "MAPS", "ORRIN");
        // Open pergola on the south elevation only.
        for (int dx = 1; dx < s - 1; dx += 2) {
            set(level, c.offset(dx, 1, s + 1), Blocks.SPRUCE_FENCE);
            set(level, c.offset(dx, 2, s + 1), Blocks.SPRUCE_SLAB);
        }
        // Peaked roof.
        gableRoofZ(level, c, s, s, h, Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_SLAB);
    }

    /**
     * Builds a 12 by 9 inn, 9 tall, with its door in the east wall at z 4 and a cooking area on
     * the ground floor. Stairs at x 9 climb north from z 7 to z 5 to a deck at y 4, and eight beds
     * on y 5 form two rows of four.
     */
    private static void buildInn(ServerLevel level, BlockPos c) {
        int w = 12;
        int d = 9;
        int h = 9;
        shell(level, c, w, d, h, Blocks.OAK_PLANKS, Blocks.DARK_OAK_PLANKS, Blocks.DARK_OAK_SLAB);
        timberFrame(level, c, w, d, 3, Blocks.DARK_OAK_LOG, Blocks.WHITE_WOOL);
        door(level, c.offset(w - 1, 1, d / 2), Direction.EAST);
        window(level, c.offset(3, 2, 0), Blocks.GLASS_PANE);
        window(level, c.offset(7, 2, 0), Blocks.GLASS_PANE);
        // Ground floor — tap barrels and cooking.
        set(level, c.offset(2, 1, 2), Blocks.BARREL);
        set(level, c.offset(3, 1, 2), Blocks.BARREL);
        set(level, c.offset(5, 1, 2), Blocks.CRAFTING_TABLE);
        set(level, c.offset(7, 1, 2), Blocks.FURNACE.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        set(level, c.offset(9, 1, 2), Blocks.CAULDRON);
        set(level, c.offset(5, 3, 3), hangingLantern());
        // Staircase to the upper floor.
        set(level, c.offset(9, 1, 7), stair(Blocks.DARK_OAK_STAIRS, Direction.NORTH));
        set(level, c.offset(9, 2, 6), stair(Blocks.DARK_OAK_STAIRS, Direction.NORTH));
        set(level, c.offset(9, 3, 5), stair(Blocks.DARK_OAK_STAIRS, Direction.NORTH));
        // Upper floor deck with an opening over the stairs.
        for (int dx = 1; dx < w - 1; dx++) {
            // The deck covers the interior at y 4. The three cells over the stairs at x 9, z 5 to
            // 7 are then set back to air to form the stairwell.
            for (int dz = 1; dz < d - 1; dz++) {
                set(level, c.offset(dx, 4, dz), Blocks.OAK_PLANKS);
            }
        }
        set(level, c.offset(9, 4, 5), Blocks.AIR);
        set(level, c.offset(9, 4, 6), Blocks.AIR);
        set(level, c.offset(9, 4, 7), Blocks.AIR);
        // Two rows of beds upstairs.
        for (int z : new int[] {1, 5}) {
            // Each bed takes two cells: the head on the given row and the foot one row toward the
            // middle. Row z 1 faces north with its foot at z 2, and row z 5 faces south with its
            // foot at z 4, leaving z 3 free.
            for (int x : new int[] {1, 3, 5, 7}) {
                BlockState bed = Blocks.RED_BED.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, z == 1 ? Direction.NORTH : Direction.SOUTH);
                set(level, c.offset(x, 5, z), bed.setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
                set(level, c.offset(x, 5, z + (z == 1 ? 1 : -1)), bed.setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
            }
        }
        set(level, c.offset(3, 5, 3), hangingLantern());
        set(level, c.offset(8, 5, 2), Blocks.BOOKSHELF);
        set(level, c.offset(8, 5, 6), Blocks.BOOKSHELF);
        // Front rail and wool trim.
        for (int dx = 1; dx < w - 1; dx++) {
            // The front rail skips dx 6 (w / 2); the building's door is in the east wall.
            if (dx != w / 2) {
                set(level, c.offset(dx, 1, d), Blocks.OAK_FENCE);
            }
            if (dx % 2 == 0) {
                set(level, c.offset(dx, 2, d), Blocks.WHITE_WOOL);
            }
        }
        set(level, c.offset(2, 1, 5), Blocks.RED_BED);
        set(level, c.offset(4, 1, 5), Blocks.RED_BED);
        set(level, c.offset(8, 1, 5), Blocks.BOOKSHELF);
        set(level, c.offset(9, 1, 5), Blocks.BOOKSHELF);
        // This loop runs after the rail loop and writes y 2 at every even dx from 0 to 10, red
        // where dx is a multiple of 4 and orange elsewhere, so it decides those cells' colour.
        for (int dx = 0; dx < w; dx += 2) {
            set(level, c.offset(dx, 2, d), dx % 4 == 0 ? Blocks.RED_WOOL : Blocks.ORANGE_WOOL);
        }
        for (int x : new int[] {0, w - 1}) {
            set(level, c.offset(x, 1, d + 1), Blocks.DARK_OAK_LOG);
            set(level, c.offset(x, 2, d + 1), Blocks.DARK_OAK_LOG);
        }
        // Patio barrels out front.
        set(level, c.offset(3, 1, d + 1), Blocks.BARREL);
        set(level, c.offset(4, 1, d + 1), Blocks.BARREL);
        // The sign is set after the trim, so it replaces the trim block at x 6, y 2.
        namedSign(level, c.offset(6, 2, d), "TAVERN", "MARA");
        // Chimney rising through the roof.
        chimney(level, c.offset(2, 0, 1), h + 4, Blocks.COBBLESTONE, Blocks.CAMPFIRE);
        // The roof goes last, ridged along X at z 4 with the ridge slab at y 12.
        gableRoofX(level, c, w, d, h, Blocks.OAK_STAIRS, Blocks.OAK_SLAB);
    }

    /**
     * Builds a 5 by 3 cobblestone stall with two-high fence posts on its four corners and a
     * checkered wool canopy at y 3. The lantern at (2, 2, 1) hangs from the canopy block directly
     * above it.
     */
    private static void buildMarketStall(ServerLevel level, BlockPos c) {
        for (int dx = 0; dx < 5; dx++) {
            for (int dz = 0; dz < 3; dz++) {
                set(level, c.offset(dx, 0, dz), Blocks.COBBLESTONE);
            }
        }
        for (int[] p : new int[][] {{0, 0}, {4, 0}, {0, 2}, {4, 2}}) {
            set(level, c.offset(p[0], 1, p[1]), Blocks.OAK_FENCE);
            set(level, c.offset(p[0], 2, p[1]), Blocks.OAK_FENCE);
        }
        for (int dx = 0; dx < 5; dx++) {
            for (int dz = 0; dz < 3; dz++) {
                set(level, c.offset(dx, 3, dz), (dx + dz) % 2 == 0 ? Blocks.YELLOW_WOOL : Blocks.BROWN_WOOL);
            }
        }
        set(level, c.offset(1, 1, 1), Blocks.BARREL);
        set(level, c.offset(2, 1, 1), Blocks.COMPOSTER);
        set(level, c.offset(3, 1, 1), Blocks.BARREL);
        set(level, c.offset(2, 2, 1), hangingLantern());
    }

    /**
     * Builds a 4 by 2 plank bed at y 1 with fence rails at y 2. Blackstone wheel blocks sit at
     * plaza level on the corners of a 4 by 4 footprint, and wool and a chest at y 2 replace three
     * of the rails.
     */
    private static void buildWagon(ServerLevel level, BlockPos c) {
        for (int dx = 0; dx < 4; dx++) {
            set(level, c.offset(dx, 1, 1), Blocks.DARK_OAK_PLANKS);
            set(level, c.offset(dx, 1, 2), Blocks.DARK_OAK_PLANKS);
            set(level, c.offset(dx, 2, 1), Blocks.DARK_OAK_FENCE);
            set(level, c.offset(dx, 2, 2), Blocks.DARK_OAK_FENCE);
        }
        set(level, c.offset(0, 0, 0), Blocks.BLACKSTONE);
        set(level, c.offset(0, 0, 3), Blocks.BLACKSTONE);
        set(level, c.offset(3, 0, 0), Blocks.BLACKSTONE);
        set(level, c.offset(3, 0, 3), Blocks.BLACKSTONE);
        set(level, c.offset(1, 2, 1), Blocks.PURPLE_WOOL);
        set(level, c.offset(2, 2, 1), Blocks.PURPLE_WOOL);
        set(level, c.offset(2, 2, 2), Blocks.CHEST);
    }

    // --- aesthetic helpers ---

    private static void timberFrame(ServerLevel level, BlockPos c, int w, int d, int y, Block beam, Block infill) {
        // Beams go every fourth column from x 1 on the north and south walls and from z 1 on the
        // west and east walls, two blocks tall from y. Infill sits one column east of each
        // north-south beam at y + 1. For w 12 the beams land on x 1, 5 and 9 and the infill on x 2
        // and 6.
        for (int x = 1; x < w - 1; x += 4) {
            set(level, c.offset(x, y, 0), beam);
            set(level, c.offset(x, y + 1, 0), beam);
            set(level, c.offset(x, y, d - 1), beam);
            set(level, c.offset(x, y + 1, d - 1), beam);
        }
        for (int z = 1; z < d - 1; z += 4) {
            set(level, c.offset(0, y, z), beam);
            set(level, c.offset(w - 1, y, z), beam);
            set(level, c.offset(0, y + 1, z), beam);
            set(level, c.offset(w - 1, y + 1, z), beam);
        }
        for (int x = 2; x < w - 2; x += 4) {
            set(level, c.offset(x, y + 1, 0), infill);
            set(level, c.offset(x, y + 1, d - 1), infill);
        }
    }

    /**
     * Sets a two-high pane with a dark-oak trapdoor east and west of its lower block; the
     * trapdoors line up along X whichever wall the pane is in.
     */
    private static void window(ServerLevel level, BlockPos pos, Block pane) {
        set(level, pos, pane);
        set(level, pos.above(), pane);
        set(level, pos.relative(Direction.EAST), Blocks.DARK_OAK_TRAPDOOR);
        set(level, pos.relative(Direction.WEST), Blocks.DARK_OAK_TRAPDOOR);
    }

    /**
     * Builds a hollow box from c: stone over the whole base layer, and walls on the outer ring
     * from dy 1 to h - 1, with wallLow at dy 1 and 2 and wallHigh above. Every inner cell becomes
     * air, which clears anything placed earlier inside the footprint; roofs are added separately.
     */
    private static void shell(ServerLevel level, BlockPos c, int w, int d, int h,
                              Block wallLow, Block wallHigh, Block floorCeil) {
        for (int dx = 0; dx < w; dx++) {
            for (int dz = 0; dz < d; dz++) {
                for (int dy = 0; dy < h; dy++) {
                    boolean edge = dx == 0 || dx == w - 1 || dz == 0 || dz == d - 1;
                    BlockPos p = c.offset(dx, dy, dz);
                    if (dy == 0) {
                        set(level, p, Blocks.STONE);
                    } else if (edge) {
                        set(level, p, dy <= 2 ? wallLow : wallHigh);
                    } else {
                        set(level, p, Blocks.AIR);
                    }
                }
            }
        }
    }

    /**
     * Cuts a two-high opening and tries a wall torch on the cell clockwise of facing, e.g. west of
     * a south-facing door. The torch is placed only if that cell is air or replaceable when the
     * call runs, so an intact wall block there means no torch.
     */
    private static void door(ServerLevel level, BlockPos pos, Direction facing) {
        set(level, pos, Blocks.AIR);
        set(level, pos.above(), Blocks.AIR);
        BlockPos torch = pos.relative(facing.getClockWise());
        if (level.getBlockState(torch).isAir() || level.getBlockState(torch).canBeReplaced()) {
            set(level, torch, Blocks.WALL_TORCH.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
        }
    }

    /**
     * Places a standing oak sign with rotation 0 and fills its four lines from the arguments.
     * Arguments past the fourth are ignored, and absent ones give blank lines.
     */
    private static void namedSign(ServerLevel level, BlockPos pos, String... lines) {
        BlockState state = Blocks.OAK_SIGN.defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, 0);
        set(level, pos, state);
        if (level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
            SignText text = new SignText();
            for (int i = 0; i < 4; i++) {
                text = text.setMessage(i, Component.literal(i < lines.length ? lines[i] : ""));
            }
            text = text.setColor(DyeColor.BLACK).setHasGlowingText(true);
            // Front and back receive the same black, glowing text.
            sign.setText(text, true);
            sign.setText(text, false);
            sign.setChanged();
            // The text lives in the block entity, so after setChanged this block update with flags
            // 3 sends it to clients.
            level.sendBlockUpdated(pos, state, state, 3);
        }
    }

    /**
     * Ridges the roof along X at z = d / 2. A row at distance side from the ridge sits at y = h +
     * (d / 2 - side) - 1, so with d 10 and h 5 the ridge slab is at y 9 and row z 0 lands at y 4.
     * Stairs on the north slope face SOUTH and those on the south face NORTH, and rows past z 0 or
     * d - 1 are skipped.
     */
    private static void gableRoofX(ServerLevel level, BlockPos c, int w, int d, int h,
                                   Block stairs, Block slab) {
        int mid = d / 2;
        for (int dx = 0; dx < w; dx++) {
            for (int side = 0; side <= mid; side++) {
                int y = h + (mid - side) - 1;
                if (y < h - 1) {
                    continue;
                }
                if (side == 0) {
                    set(level, c.offset(dx, y, mid), slab);
                } else {
                    int zn = mid - side;
                    int zs = mid + side;
                    if (zn >= 0) {
                        set(level, c.offset(dx, y, zn), stair(stairs, Direction.SOUTH));
                    }
                    if (zs < d) {
                        set(level, c.offset(dx, y, zs), stair(stairs, Direction.NORTH));
                    }
                }
            }
        }
    }

    /**
     * Mirrors gableRoofX with the ridge along Z at x = w / 2, stairs facing EAST on the west slope
     * and WEST on the east slope. For the 9-wide chapel with h 5, mid is 4, the ridge slab is at y
     * 8 and the eaves at x 0 and 8 are at y 4.
     */
    private static void gableRoofZ(ServerLevel level, BlockPos c, int w, int d, int h,
                                   Block stairs, Block slab) {
        int mid = w / 2;
        for (int dz = 0; dz < d; dz++) {
            for (int side = 0; side <= mid; side++) {
                int y = h + (mid - side) - 1;
                if (y < h - 1) {
                    continue;
                }
                if (side == 0) {
                    set(level, c.offset(mid, y, dz), slab);
                } else {
                    int xl = mid - side;
                    int xr = mid + side;
                    if (xl >= 0) {
                        set(level, c.offset(xl, y, dz), stair(stairs, Direction.EAST));
                    }
                    if (xr < w) {
                        set(level, c.offset(xr, y, dz), stair(stairs, Direction.WEST));
                    }
                }
            }
        }
    }

    /**
     * Returns a bottom-half stair turned to the given facing; the roof builders and the entry
     * steps use it.
     */
    private static BlockState stair(Block block, Direction facing) {
        return block.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, Half.BOTTOM);
    }

    /**
     * Stacks masonry from base to base + height - 1 and caps it at base + height. The inn passes h
     * + 4 = 13, so masonry fills 0 to 12 above base and the cap sits at 13.
     */
    private static void chimney(ServerLevel level, BlockPos base, int height, Block masonry, Block cap) {
        for (int dy = 0; dy < height; dy++) {
            set(level, base.above(dy), masonry);
        }
        set(level, base.above(height), cap);
    }

    /**
     * Returns a lantern in its hanging state, used under ceilings, roofs and canopies.
     */
    private static BlockState hangingLantern() {
        return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
    }

    /**
     * Returns the default lantern state; the gate arch uses it for its flanking lamps.
     */
    private static BlockState wallLantern(Direction facing) {
        return Blocks.LANTERN.defaultBlockState();
    }

    /**
     * Every placement in this class goes through these two helpers. setBlockAndUpdate writes with
     * flags 3, so neighbours are updated and clients are told, and a later call on the same cell
     * simply replaces the earlier block.
     */
    private static void set(ServerLevel level, BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
    }
}
