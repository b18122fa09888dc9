package com.norlevan.dungeon;

import com.norlevan.Norlevan;
import com.norlevan.registry.ModAttachments;
import com.norlevan.teleport.TeleportGateService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Dungeon sites — gate builders, the Abandoned Mine entrance and its map-opened portal.
 *
 * <p>Each gate ({@link #buildMineGate} / {@link #buildCryptGate} / {@link #buildFortressGate} /
 * {@link #buildWealdGate}) is a terrain-matched, signposted structure dressed with the
 * local biome palette.
 */
@EventBusSubscriber(modid = "norlevan")
public final class DungeonSites {

    /**
     * The mine is the only gate whose version is stored. Raising this makes ensureMineEntrance
     * rebuild it in place on its next call.
     */
    public static final int ENTRANCE_VERSION = 2;   // bump when the gate layout changes

    public static final String MINE_NAME = "Abandoned Mine";
    public static final String CRYPT_NAME = "Sunken Crypt";
    public static final String FORTRESS_NAME = "Grakk-Tooth Fortress";
    public static final String WEALD_NAME = "Blighted Weald";
    public static final double GATE_USE_RANGE = 6.0;
    public static final int PORTAL_DURATION_TICKS = 1800; // 90s to step through

    /**
     * Maps pad position to expiry game time. This state lives only in memory, not in level data.
     */
    private static final Map<BlockPos, Long> ACTIVE_PORTALS = new ConcurrentHashMap<>();
    /**
     * Holds the last game tick each player was seen on a pad, for the debounce in openGateScreen.
     */
    private static final Map<UUID, Long> LAST_GATE_SCREEN_TICK = new ConcurrentHashMap<>();

    // ── Entrance placement ────────────────────────────────────────────────────

    /** Build the Abandoned Mine entrance once; re-stamps it in place when its version is outdated. */
    public static void ensureMineEntrance(ServerLevel overworld, BlockPos hubOrigin) {
        BlockPos existing = overworld.getData(ModAttachments.MINE_ENTRANCE);
        int ver = overworld.getData(ModAttachments.MINE_ENTRANCE_VERSION);
        // BlockPos.ZERO stands for "no entrance yet". This returns only when a site exists and its
        // stored version is current. An older version falls through and re-stamps at the same x/z.
        if (!BlockPos.ZERO.equals(existing) && ver >= ENTRANCE_VERSION) return;
        // Outdated version — re-stamp this dungeon's site in place.
        final int ox, oz;
        if (!BlockPos.ZERO.equals(existing)) {
            ox = existing.getX(); oz = existing.getZ();
        } else {
            BlockPos chosen = DungeonCampaignService.chooseDungeonSite(overworld, "abandoned_mine");
            ox = chosen.getX(); oz = chosen.getZ();
        }
        // Only x and z carry over from a stored site; y is read again from the heightmap each time
        // the gate is stamped.
        int oy = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ox, oz);
        // A heightmap result within 8 blocks of the minimum build height counts as no usable
        // terrain, and the gate takes the hub's y instead.
        if (oy < overworld.getMinBuildHeight() + 8) oy = hubOrigin.getY();   // hub fallback
        BlockPos origin = new BlockPos(ox, oy, oz);
        buildMineGate(overworld, origin);
        // The site and version are written only after buildMineGate returns. An exception while
        // building leaves the old record, and the next call tries again.
        overworld.setData(ModAttachments.MINE_ENTRANCE, origin);
        overworld.setData(ModAttachments.MINE_ENTRANCE_VERSION, ENTRANCE_VERSION);
        Norlevan.LOGGER.info("{} entrance v{} at {}", MINE_NAME, ENTRANCE_VERSION, origin);
    }

    public static void buildMineGate(ServerLevel level, BlockPos origin) {
        BiomePalette pal = BiomePalette.forPos(level, origin);

        // 9x9 terrain-hug ground plate from the surface down to the origin line.
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            int gx = origin.getX() + dx, gz = origin.getZ() + dz;
            int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gx, gz);
            int floorY = Math.min(origin.getY(), surface);
            // Only air is filled, from two below the lower of surface and origin up to just under
            // the floor. With origin y 64 and surface 61, empty cells in y 59..63 are filled;
            // where the surface is above 64, only y 62..63 are checked.
            for (int y = floorY - 2; y < origin.getY(); y++) {
                if (y < level.getMinBuildHeight()) continue;
                BlockPos under = new BlockPos(gx, y, gz);
                if (level.getBlockState(under).isAir()) level.setBlockAndUpdate(under, pal.ground());
            }
            BlockPos floor = new BlockPos(gx, origin.getY(), gz);
            boolean isPath = dz >= 3 && Math.abs(dx) <= 1;   // southern path to the entrance
            // Every mine plate cell off the path becomes palette ground at floor level. The path is
            // the 3x2 strip at dz 3..4, dx -1..1.
            level.setBlockAndUpdate(floor, isPath ? pal.path() : pal.ground());
            // Clears five blocks above every plate cell, so on rising ground the gate is cut into
            // the slope. Everything placed afterwards relies on this running first.
            for (int dy = 1; dy <= 5; dy++)
                level.setBlockAndUpdate(floor.above(dy), Blocks.AIR.defaultBlockState());
        }

        // Timber A-frame shaft over the stairwell (biome-themed frame)
        placePillar(level, origin.offset(-2, 1, -2), 3, pal.pillar());
        placePillar(level, origin.offset(-2, 1, 2), 3, pal.pillar());
        for (int dz = -1; dz <= 1; dz++)
            level.setBlockAndUpdate(origin.offset(-2, 3, dz), pal.accent());       // crossbeam
        level.setBlockAndUpdate(origin.offset(-1, 1, -2), pal.accent());           // A-brace north
        level.setBlockAndUpdate(origin.offset(-1, 1, 2), pal.accent());           // A-brace south
        // Lantern on a fence post
        level.setBlockAndUpdate(origin.offset(2, 1, -2), pal.fence());
        level.setBlockAndUpdate(origin.offset(2, 2, -2), pal.fence());
        level.setBlockAndUpdate(origin.offset(2, 3, -2), Blocks.LANTERN.defaultBlockState());
        // Spill: minecart rail bed + dusty webs near the shaft
        level.setBlockAndUpdate(origin.offset(3, 1, 1), Blocks.RAIL.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(2, 1, 1), Blocks.RAIL.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(3, 1, -1), Blocks.COBWEB.defaultBlockState());

        // Sealed stairwell (checkerboard around a blackstone centre)
        BlockPos centre = origin.offset(1, 0, 0);
        // The 3x3 stairwell spans x +0..+2 of the origin and overwrites the plate floor there.
        // Corners (|dx|+|dz| = 2) get crying obsidian and edges get obsidian.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = centre.offset(dx, 0, dz);
            if (dx == 0 && dz == 0)
                level.setBlockAndUpdate(p, Blocks.BLACKSTONE.defaultBlockState());
            else
                level.setBlockAndUpdate(p, (Math.abs(dx) + Math.abs(dz)) % 2 == 0
                    ? Blocks.CRYING_OBSIDIAN.defaultBlockState() : Blocks.OBSIDIAN.defaultBlockState());
        }

        // Biome-themed torch posts
        level.setBlockAndUpdate(origin.offset(-3, 1, -2), pal.torchPost());
        level.setBlockAndUpdate(origin.offset(-3, 2, -2), Blocks.TORCH.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(-3, 1, 2), pal.torchPost());
        level.setBlockAndUpdate(origin.offset(-3, 2, 2), Blocks.TORCH.defaultBlockState());

        // Ground sign — "Abandoned Mine"
        placeNamedSign(level, origin.offset(-3, 1, 0), MINE_NAME, pal);
    }

    // ── The rest of the dungeon gate-builder toolkit ──────────────────────────
    //
    // All reuse the mine's gate composition — 9x9 terrain-hug ground plate,
    // signature landmark structure, sealed stairwell, torch posts, ground sign —
    // re-dressed per dungeon theme. Calling one again simply re-stamps the blocks.

    /** Sunken Crypt — stone temple: soul lantern, mossy stones, chain and a flooded stair slot. */
    public static void buildCryptGate(ServerLevel level, BlockPos origin) {
        buildCryptGate(level, origin, CRYPT_NAME);
    }

    /** The crypt gate with the given name on its sign. */
    private static void buildCryptGate(ServerLevel level, BlockPos origin, String signName) {
        BiomePalette pal = BiomePalette.forPos(level, origin);
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            int gx = origin.getX() + dx, gz = origin.getZ() + dz;
            int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gx, gz);
            int floorY = Math.min(origin.getY(), surface);
            for (int y = floorY - 2; y < origin.getY(); y++) {
                if (y < level.getMinBuildHeight()) continue;
                BlockPos under = new BlockPos(gx, y, gz);
                if (level.getBlockState(under).isAir()) level.setBlockAndUpdate(under, pal.ground());
            }
            BlockPos floor = new BlockPos(gx, origin.getY(), gz);
            // The walkway is dz 0..1, dx -4..0, which is 10 cells; the rest of the plate becomes
            // palette ground.
            boolean isPath = dz >= 0 && dz <= 1 && dx <= 0;   // walkway under the nave
            level.setBlockAndUpdate(floor, isPath ? pal.path() : pal.ground());
            for (int dy = 1; dy <= 5; dy++)
                level.setBlockAndUpdate(floor.above(dy), Blocks.AIR.defaultBlockState());
        }
        // Signature structure: stone nave pillars + flooded stair slot
        placePillar(level, origin.offset(-2, 1, -2), 4, pal.pillar());
        placePillar(level, origin.offset(-2, 1, 2), 4, pal.pillar());
        // These gates use four-high pillars, so their crossbeam sits at y+4 rather than the mine's
        // y+3.
        for (int dz = -1; dz <= 1; dz++) level.setBlockAndUpdate(origin.offset(-2, 4, dz), pal.accent());
        level.setBlockAndUpdate(origin.offset(-1, 1, -2), pal.accent());
        level.setBlockAndUpdate(origin.offset(-1, 1, 2), pal.accent());
        level.setBlockAndUpdate(origin.offset(2, 1, -2), pal.fence());          // soul lantern post
        level.setBlockAndUpdate(origin.offset(2, 2, -2), Blocks.SOUL_LANTERN.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(3, 1, 1), Blocks.MOSSY_COBBLESTONE.defaultBlockState()); // broken sarcophagus lid
        level.setBlockAndUpdate(origin.offset(2, 1, 1), Blocks.CHAIN.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(3, 1, -1), Blocks.COBWEB.defaultBlockState());
        // Flooded stair slot (water pocket in the centre)
        BlockPos centre = origin.offset(1, 0, 0);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = centre.offset(dx, 0, dz);
            // Water is set directly at floor level, inside a ring of solid blocks.
            if (dx == 0 && dz == 0) level.setBlockAndUpdate(p, Blocks.WATER.defaultBlockState());
            else level.setBlockAndUpdate(p, (Math.abs(dx) + Math.abs(dz)) % 2 == 0
                ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState() : Blocks.COBBLED_DEEPSLATE.defaultBlockState());
        }
        // Soul torch posts
        level.setBlockAndUpdate(origin.offset(-3, 1, -2), pal.torchPost());
        level.setBlockAndUpdate(origin.offset(-3, 2, -2), Blocks.SOUL_TORCH.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(-3, 1, 2), pal.torchPost());
        level.setBlockAndUpdate(origin.offset(-3, 2, 2), Blocks.SOUL_TORCH.defaultBlockState());
        placeNamedSign(level, origin.offset(-3, 1, 0), signName, pal);
    }

    /** Grakk-Tooth Fortress — wooden gate arch, torch post, logs and spruce fencing. */
    public static void buildFortressGate(ServerLevel level, BlockPos origin) {
        BiomePalette pal = BiomePalette.forPos(level, origin);
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            int gx = origin.getX() + dx, gz = origin.getZ() + dz;
            int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gx, gz);
            int floorY = Math.min(origin.getY(), surface);
            for (int y = floorY - 2; y < origin.getY(); y++) {
                if (y < level.getMinBuildHeight()) continue;
                BlockPos under = new BlockPos(gx, y, gz);
                if (level.getBlockState(under).isAir()) level.setBlockAndUpdate(under, pal.ground());
            }
            BlockPos floor = new BlockPos(gx, origin.getY(), gz);
            boolean isPath = dz >= 0 && dz <= 1 && dx <= 0;   // beaten path to the gate
            level.setBlockAndUpdate(floor, isPath ? pal.path() : pal.ground());
            for (int dy = 1; dy <= 5; dy++)
                level.setBlockAndUpdate(floor.above(dy), Blocks.AIR.defaultBlockState());
        }
        // Signature structure: gate arch + torch post
        placePillar(level, origin.offset(-2, 1, -2), 4, pal.pillar());
        placePillar(level, origin.offset(-2, 1, 2), 4, pal.pillar());
        for (int dz = -1; dz <= 1; dz++) level.setBlockAndUpdate(origin.offset(-2, 4, dz), pal.accent());
        level.setBlockAndUpdate(origin.offset(-1, 1, -2), pal.accent());
        level.setBlockAndUpdate(origin.offset(-1, 1, 2), pal.accent());
        level.setBlockAndUpdate(origin.offset(2, 1, -2), pal.fence());          // totem post
        level.setBlockAndUpdate(origin.offset(2, 2, -2), Blocks.TORCH.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(3, 1, 1), Blocks.OAK_LOG.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(2, 1, 1), Blocks.SPRUCE_FENCE.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(3, 1, -1), Blocks.COBWEB.defaultBlockState());
        // Camp ground (dirt path centre, spruce planks and cobbled deepslate around it)
        BlockPos centre = origin.offset(1, 0, 0);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = centre.offset(dx, 0, dz);
            if (dx == 0 && dz == 0) level.setBlockAndUpdate(p, Blocks.DIRT_PATH.defaultBlockState());
            else level.setBlockAndUpdate(p, (Math.abs(dx) + Math.abs(dz)) % 2 == 0
                ? Blocks.SPRUCE_PLANKS.defaultBlockState() : Blocks.COBBLED_DEEPSLATE.defaultBlockState());
        }
        // Torch posts
        level.setBlockAndUpdate(origin.offset(-3, 1, -2), pal.torchPost());
        level.setBlockAndUpdate(origin.offset(-3, 2, -2), Blocks.TORCH.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(-3, 1, 2), pal.torchPost());
        level.setBlockAndUpdate(origin.offset(-3, 2, 2), Blocks.TORCH.defaultBlockState());
        placeNamedSign(level, origin.offset(-3, 1, 0), FORTRESS_NAME, pal);
    }

    /** Blighted Weald — overgrown lychgate: leaves, vines, a rotted log and a moss-covered stairwell. */
    public static void buildWealdGate(ServerLevel level, BlockPos origin) {
        BiomePalette pal = BiomePalette.forPos(level, origin);
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
            int gx = origin.getX() + dx, gz = origin.getZ() + dz;
            int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, gx, gz);
            int floorY = Math.min(origin.getY(), surface);
            for (int y = floorY - 2; y < origin.getY(); y++) {
                if (y < level.getMinBuildHeight()) continue;
                BlockPos under = new BlockPos(gx, y, gz);
                if (level.getBlockState(under).isAir()) level.setBlockAndUpdate(under, pal.ground());
            }
            BlockPos floor = new BlockPos(gx, origin.getY(), gz);
            boolean isPath = dz >= 0 && dz <= 1 && dx <= 0;   // path to the lychgate
            level.setBlockAndUpdate(floor, isPath ? pal.path() : pal.ground());
            for (int dy = 1; dy <= 5; dy++)
                level.setBlockAndUpdate(floor.above(dy), Blocks.AIR.defaultBlockState());
        }
        // Signature structure: lychgate (posts + timber arch)
        placePillar(level, origin.offset(-2, 1, -2), 4, pal.pillar());
        placePillar(level, origin.offset(-2, 1, 2), 4, pal.pillar());
        for (int dz = -1; dz <= 1; dz++) level.setBlockAndUpdate(origin.offset(-2, 4, dz), pal.accent());
        level.setBlockAndUpdate(origin.offset(-1, 1, -2), pal.accent());
        level.setBlockAndUpdate(origin.offset(-1, 1, 2), pal.accent());
        level.setBlockAndUpdate(origin.offset(2, 1, -2), pal.fence());          // lantern post
        level.setBlockAndUpdate(origin.offset(2, 2, -2), Blocks.LANTERN.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(3, 1, 1), Blocks.OAK_LOG.defaultBlockState());  // rotted log
        level.setBlockAndUpdate(origin.offset(2, 1, 1), Blocks.OAK_LEAVES.defaultBlockState()); // blight spread
        level.setBlockAndUpdate(origin.offset(3, 1, -1), Blocks.VINE.defaultBlockState());
        // Withered glade slot (moss + leaf litter over the stairwell)
        BlockPos centre = origin.offset(1, 0, 0);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = centre.offset(dx, 0, dz);
            if (dx == 0 && dz == 0) level.setBlockAndUpdate(p, Blocks.MOSS_BLOCK.defaultBlockState());
            else level.setBlockAndUpdate(p, (Math.abs(dx) + Math.abs(dz)) % 2 == 0
                ? Blocks.OAK_LEAVES.defaultBlockState() : Blocks.MOSS_CARPET.defaultBlockState());
        }
        // Torch posts flanking the lychgate
        level.setBlockAndUpdate(origin.offset(-3, 1, -2), pal.torchPost());
        level.setBlockAndUpdate(origin.offset(-3, 2, -2), Blocks.TORCH.defaultBlockState());
        level.setBlockAndUpdate(origin.offset(-3, 1, 2), pal.torchPost());
        level.setBlockAndUpdate(origin.offset(-3, 2, 2), Blocks.TORCH.defaultBlockState());
        placeNamedSign(level, origin.offset(-3, 1, 0), WEALD_NAME, pal);
    }

    /** Gate for later dungeons: the crypt gate with its own name sign and a name-themed accent strip. */
    public static void buildLateDungeonGate(ServerLevel level, BlockPos origin, String name) {
        buildCryptGate(level, origin, name != null ? name : CRYPT_NAME);   // stone base
        // Name-themed accent
        boolean ember = name != null && name.contains("Ember");
        boolean frozen = name != null && name.contains("Frozen");
        boolean engine = name != null && name.contains("Engine");
        // The checks run in order, so a name containing both "Ember" and "Frozen" gets magma.
        // contains is case-sensitive, and a null name or no match gives purpur.
        BlockState accent = ember ? Blocks.MAGMA_BLOCK.defaultBlockState()
            : frozen ? Blocks.PACKED_ICE.defaultBlockState()
            : engine ? Blocks.CUT_COPPER.defaultBlockState() : Blocks.PURPUR_BLOCK.defaultBlockState();
        // The strip lies at floor level along z +2, x -2..2, over the crypt plate's floor.
        for (int dx = -2; dx <= 2; dx++) level.setBlockAndUpdate(origin.offset(dx, 0, 2), accent);
        level.setBlockAndUpdate(origin.offset(0, 1, 2), Blocks.AIR.defaultBlockState());
    }

    private static void placePillar(ServerLevel level, BlockPos base, int height, BlockState mat) {
        for (int i = 0; i < height; i++) level.setBlockAndUpdate(base.above(i), mat);
    }

    /**
     * Ground sign for a dungeon gate: a waist-high post with a glowing oak sign
     * on top, showing the dungeon's name split across the sign lines.
     */
    private static void placeNamedSign(ServerLevel level, BlockPos post, String dungeonName, BiomePalette pal) {
        level.setBlockAndUpdate(post, pal.fence());                  // waist-high post
        BlockPos signPos = post.above();
        // Fixed sixteen-step rotation (4)
        BlockState signState = Blocks.OAK_SIGN.defaultBlockState()
            .setValue(BlockStateProperties.ROTATION_16, 4);
        level.setBlockAndUpdate(signPos, signState);

        // If the block entity is missing or is not a sign, the post and a blank sign stay and no
        // text is set.
        if (level.getBlockEntity(signPos) instanceof SignBlockEntity sign) {
            String[] lines = splitDungeonName(dungeonName);
            SignText text = new SignText();
            text = text.setMessage(0, Component.literal(lines[0]));
            text = text.setMessage(1, Component.literal(lines[1]));
            text = text.setMessage(2, Component.literal(lines[2]));
            text = text.setMessage(3, Component.literal(lines[3]));
            text = text.setColor(DyeColor.BLACK);
            text = text.setHasGlowingText(true);
            sign.setText(text, true);
            // true writes the front face and false the back, so the name reads from either side.
            sign.setText(text, false);   // both sides
            sign.setChanged();
            // Resends the block to clients so players already in range see the new text.
            level.sendBlockUpdated(signPos, signState, signState, 3);
        }
    }

    /**
     * Splits a name over four sign lines: one word goes on line 1, two words on
     * lines 1-2, otherwise the first two words on lines 0-1 and the rest on line 2.
     */
    private static String[] splitDungeonName(String name) {
        String[] out = new String[]{"", "", "", ""};
        // trim runs first so leading spaces can't produce an empty first word. A blank name splits
        // to one empty word and leaves the sign empty; a null name throws here.
        String[] words = name.trim().split("\\s+");
        // For example, "Abandoned Mine" puts "Abandoned" and "Mine" on lines 1-2, while "A B C D"
        // gives "A", "B" and "C D" on lines 0-2.
        if (words.length == 1) {
            out[1] = words[0];
        } else if (words.length == 2) {
            out[1] = words[0];
            out[2] = words[1];
        } else {
            out[0] = words[0];
            out[1] = words[1];
            StringBuilder rest = new StringBuilder();
            for (int i = 2; i < words.length; i++) {
                if (i > 2) rest.append(' ');
                rest.append(words[i]);
            }
            out[2] = rest.toString();
        }
        for (int i = 0; i < 4; i++) {
            // Lines are cut to 15 characters. Only line 2 can collect several words, so it is the
            // one most likely to lose text.
            if (out[i].length() > 15) out[i] = out[i].substring(0, 15);  // sign line cap
        }
        return out;
    }

    public static BlockPos mineEntrance(ServerLevel overworld) {
        return overworld.getData(ModAttachments.MINE_ENTRANCE);
    }

    /** Where the map-summoned portal blocks appear — east of the entrance origin. */
    public static BlockPos portalPad(BlockPos entranceOrigin) {
        // Must stay equal to the pad openPortal computes (floor at x +1, then one up), because
        // that position is the ACTIVE_PORTALS key the tick handlers look up.
        return entranceOrigin.offset(1, 1, 0);
    }

    // ── Uses ──────────────────────────────────────────────────────────────────

    /**
     * Open the Abandoned Mine portal at the stairwell. Must stand within
     * {@link #GATE_USE_RANGE} of the entrance — the map is not a teleport.
     */
    public static boolean tryOpenPortalWithMap(ServerPlayer player) {
        // Only the overworld is accepted because the stored entrance and every pad are overworld
        // positions.
        if (player.level().dimension() != Level.OVERWORLD) {
            player.displayClientMessage(Component.literal("\u00a77The map only works on the surface."), true);
            return false;
        }
        ServerLevel overworld = player.server.overworld();
        BlockPos entrance = mineEntrance(overworld);
        // Using the map can itself place the mine entrance, but only once the hub origin has been
        // recorded.
        if (BlockPos.ZERO.equals(entrance)) {
            // Build the entrance now if the hub already exists
            BlockPos hub = overworld.getData(ModAttachments.HUB_ORIGIN);
            if (!BlockPos.ZERO.equals(hub)) {
                ensureMineEntrance(overworld, hub);
                entrance = mineEntrance(overworld);
            }
        }
        if (BlockPos.ZERO.equals(entrance)) {
            player.displayClientMessage(Component.literal(
                "\u00a77The map is blank — no gate has been charted yet. Visit the Hommlet Cartographer."), true);
            return false;
        }
        // Measured between block positions in 3D, so height difference counts. GATE_USE_RANGE is
        // inclusive, and exactly 6.0 still opens the gate.
        double dist = Math.sqrt(player.blockPosition().distSqr(entrance));
        if (dist > GATE_USE_RANGE) {
            // Direction follows the larger of the x and z offsets, and a tie reports north or
            // south. The (int) cast truncates, so 6.9 blocks prints as 6.
            String dir = compassDirection(player.blockPosition(), entrance);
            // Sent to chat so the coordinates stay readable
            player.displayClientMessage(Component.literal(
                "\u00a78Map\u00a77: \u00a7fAbandoned Mine\u00a77 gate is \u00a7f"
                + (int) dist + " blocks " + dir
                + " \u00a77(\u00a7e" + entrance.getX() + " " + entrance.getY() + " " + entrance.getZ()
                + "\u00a77). Travel there, then use the map to activate the gate."), false);
            player.displayClientMessage(Component.literal(
                "\u00a77You must stand \u00a7eat the ruin\u00a77 to activate the rift — the map is not a teleport."), true);
            return false;
        }
        openPortal(overworld, entrance, player);
        return true;
    }

    /** Activate the portal directly (used by tryOpenPortalWithMap). */
    public static void openPortal(ServerLevel level, BlockPos entrance, ServerPlayer opener) {
        BlockPos floor = entrance.offset(1, 0, 0);
        BlockPos pad = floor.above();
        long expire = level.getGameTime() + PORTAL_DURATION_TICKS;
        // Keyed by pad position, so opening the same gate again only replaces the expiry; it never
        // adds a second portal. For example, opened at game tick 5000 it expires at 6800.
        ACTIVE_PORTALS.put(pad.immutable(), expire);
        level.setBlockAndUpdate(pad, Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState());
        level.setBlockAndUpdate(pad.above(), Blocks.PURPLE_STAINED_GLASS_PANE.defaultBlockState());
        // The stairwell's centre floor becomes crying obsidian, and closePortal clears only the
        // panes.
        level.setBlockAndUpdate(floor, Blocks.CRYING_OBSIDIAN.defaultBlockState());
        level.playSound(null, pad, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 0.8f, 1.2f);
        level.sendParticles(ParticleTypes.PORTAL,
            pad.getX() + 0.5, pad.getY() + 1, pad.getZ() + 0.5,
            80, 0.4, 0.8, 0.4, 0.5);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
            pad.getX() + 0.5, pad.getY() + 0.5, pad.getZ() + 0.5,
            40, 0.3, 0.5, 0.3, 0.1);
        // The "90s" text matches PORTAL_DURATION_TICKS at 20 ticks per second; change both
        // together.
        opener.displayClientMessage(Component.literal(
            "\u00a75\u2726 \u00a7dAbandoned Mine gate active\u00a77 — step on the pad to open the selector. Closes in \u00a7f90s\u00a77."), false);
        for (ServerPlayer p : level.players()) {
            // Reaches players strictly under 48 blocks away (distSqr < 2304), only in this level,
            // and never the opener.
            if (p != opener && p.blockPosition().distSqr(pad) < 48 * 48) {
                p.displayClientMessage(Component.literal(
                    "\u00a75A teleport gate opens at the Abandoned Mine\u2026"), false);
            }
        }
    }

    public static void closePortal(ServerLevel level, BlockPos pad) {
        ACTIVE_PORTALS.remove(pad);
        // Panes are removed only if still present, so whatever replaced them is left alone.
        if (level.getBlockState(pad).is(Blocks.PURPLE_STAINED_GLASS_PANE))
            level.setBlockAndUpdate(pad, Blocks.AIR.defaultBlockState());
        if (level.getBlockState(pad.above()).is(Blocks.PURPLE_STAINED_GLASS_PANE))
            level.setBlockAndUpdate(pad.above(), Blocks.AIR.defaultBlockState());
    }

    // ── Tick handler ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Skips the tick while the server has no overworld.
        if (event.getServer().overworld() == null) return;
        ServerLevel level = event.getServer().overworld();
        long now = level.getGameTime();

        // closePortal removes the same key again while removeIf is iterating. The map is a
        // ConcurrentHashMap, whose iterators tolerate that instead of throwing.
        ACTIVE_PORTALS.entrySet().removeIf(e -> {
            // A portal closes on its expiry tick itself.
            if (now >= e.getValue()) {
                closePortal(level, e.getKey());
                return true;
            }
            // Ambient particles every 10 ticks
            if (now % 10 == 0) {
                BlockPos pad = e.getKey();
                level.sendParticles(ParticleTypes.PORTAL,
                    pad.getX() + 0.5, pad.getY() + 1, pad.getZ() + 0.5,
                    4, 0.25, 0.4, 0.25, 0.02);
            }
            return false;
        });
    }

    /**
     * Open the teleport selector when a player steps on a pad: an active
     * portal pad, or the pad at the hub.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // PlayerTickEvent also fires on the client; the ServerPlayer check keeps this server-side.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().dimension() != Level.OVERWORLD) return;
        // tickCount is per player, so different players are sampled on different ticks.
        if (player.tickCount % 5 != 0) return;   // check every 5 ticks
        long now = player.level().getGameTime();
        BlockPos feet = player.blockPosition();

        ServerLevel overworld = player.server.overworld();
        BlockPos hub = overworld.getData(ModAttachments.HUB_ORIGIN);
        if (!BlockPos.ZERO.equals(hub)) {
            BlockPos hubPad = hub.offset(0, 0, 9);
            // Manhattan distance ≤ 1 from the pad or the block above covers the pad cell and every
            // face-adjacent cell. The hub pad sits 9 blocks south of the hub origin, on the town
            // gate's pedestal, and is always live once the hub exists, and it wins over portal pads.
            if (feet.distManhattan(hubPad) <= 1 || feet.distManhattan(hubPad.above()) <= 1) {
                openGateScreen(player, now);
                return;
            }
        }
        // Iterating the ConcurrentHashMap's key set is allowed while the server tick removes
        // expired pads.
        for (BlockPos pad : ACTIVE_PORTALS.keySet()) {
            // Near the pad block or the block above it
            if (feet.distManhattan(pad) <= 1 || feet.distManhattan(pad.above()) <= 1) {
                openGateScreen(player, now);
                return;
            }
        }
    }

    private static void openGateScreen(ServerPlayer player, long now) {
        // Defaulting to now - 20 lets the first visit through, since now - last is exactly 20 and
        // not under it. A player who stays on a pad is checked every 5 ticks and each check moves
        // the tick on, so the selector opens once per stay, and again after 20 ticks off the pads.
        long last = LAST_GATE_SCREEN_TICK.getOrDefault(player.getUUID(), now - 20L);
        LAST_GATE_SCREEN_TICK.put(player.getUUID(), now);
        if (now - last < 20) return;   // debounce walking across the pad
        TeleportGateService.openSelector(player);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static String compassDirection(BlockPos from, BlockPos to) {
        int dx = to.getX() - from.getX(), dz = to.getZ() - from.getZ();
        if (Math.abs(dx) > Math.abs(dz))
            return dx > 0 ? "east" : "west";
        // Positive z is south and positive x is east; equal positions yield "north".
        return dz > 0 ? "south" : "north";
    }

    private DungeonSites() {}
}
