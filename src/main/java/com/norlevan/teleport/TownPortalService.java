/*
 * Lets a player open a two-ended portal that links the spot where they stand, in any dimension, to
 * a pad beside the overworld hub. Portal data lives in two overworld attachments: a PORTAL_NETWORK
 * list of PortalRecords and a single TOWN_PORTAL state. activePortals reads both and is what every
 * lookup goes through. open builds both pads, records the portal and sends the owner to town. A
 * per-player tick handler watches the pads, runs a countdown and then calls
 * TeleportGateService.openSelector, while useFromTown and useFromSource move the player and drop
 * the portal when its owner uses it. Three static maps keyed by player UUID hold in-memory trigger
 * and cooldown state that is never saved.
 */
package com.norlevan.teleport;

import com.norlevan.hub.HubTown;
import com.norlevan.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "norlevan")
public final class TownPortalService {
    public static final String GATE_TOWN_PORTAL = "town_portal";
    /**
     * After a use, the tick handler ignores the pads for 20 ticks (one second at 20 ticks per
     * second), measured against the game time stored by rememberUse.
     */
    private static final int USE_COOLDOWN_TICKS = 20;
    /**
     * The countdown shown while standing on a pad: 60 ticks, displayed as 3, 2, 1 seconds.
     */
    private static final int PORTAL_COUNTDOWN_TICKS = 60;

    /**
     * Game time of each player's last portal use, read by isPortalCooldownActive.
     */
    private static final Map<UUID, Long> LAST_USE_TICK = new ConcurrentHashMap<>();
    /**
     * Game time at which the player's current countdown began; cleared when they step off every
     * pad.
     */
    private static final Map<UUID, Long> PORTAL_START_TICK = new ConcurrentHashMap<>();
    /**
     * Set once the selector has been opened for the current stay on a pad, so it opens only once.
     */
    private static final Map<UUID, Boolean> PORTAL_SCREEN_OPEN = new ConcurrentHashMap<>();

    private TownPortalService() {
    }

    /**
     * Returns false without side effects on the client, at the hub, or before the hub origin
     * exists. Otherwise it replaces the caller's previous portal, builds both pads and teleports
     * the player to town at once, with no countdown.
     */
    public static boolean open(ServerPlayer player) {
        if (player == null || player.level().isClientSide) {
            return false;
        }

        if (player.level().dimension() == Level.OVERWORLD
                && isAtHub(player)) {
            player.displayClientMessage(Component.literal("§7You are already in Hommlet."), true);
            return false;
        }

        ServerLevel sourceLevel = player.serverLevel();
        ServerLevel overworld = player.server.overworld();

        BlockPos hub = overworld.getData(ModAttachments.HUB_ORIGIN);
        // A hub origin of BlockPos.ZERO is treated as not yet placed.
        if (BlockPos.ZERO.equals(hub)) {
            player.displayClientMessage(Component.literal("§cHommlet is not ready yet."), true);
            return false;
        }

        BlockPos sourcePos = player.blockPosition();
        // Every portal gets the same town pad, nine blocks +z of the hub origin. So all records in
        // the network share one townPos, and pad checks on the town side match whichever record
        // comes first.
        BlockPos townPos = hub.offset(0, 0, 9);

        PortalNetworkState network = network(overworld);
        List<PortalRecord> next = new ArrayList<>();

        // A player owns at most one portal; an older one is torn down first.
        for (PortalRecord existing : network.validPortals()) {
            // Ownership is compared as UUID strings, the same form stored in the record.
            if (existing.ownerUuid().equals(player.getUUID().toString())) {
                // Only the old source pad is cleared here, because the shared town pad is rebuilt
                // below.
                clearPortalForRecord(player.server, existing);
                continue;
            }

            next.add(existing);
        }

        // Both of the first two arguments are the player's UUID string.
        PortalRecord created = new PortalRecord(
                player.getUUID().toString(),
                player.getUUID().toString(),
                player.getGameProfile().getName(),
                sourceLevel.dimension().location().toString(),
                sourcePos,
                townPos
        );

        next.add(created);

        // The network is replaced with the rebuilt list: every portal not owned by this player,
        // plus the new one.
        overworld.setData(
                ModAttachments.PORTAL_NETWORK,
                network.with(next)
        );

        // TOWN_PORTAL is overwritten with the newest portal, so it mirrors the last one opened
        // rather than any other player's.
        overworld.setData(
                ModAttachments.TOWN_PORTAL,
                new TownPortalState(
                        true,
                        created.ownerUuid(),
                        created.ownerName(),
                        created.sourceDimension(),
                        created.sourcePos(),
                        created.townPos()
                )
        );

        buildPortal(sourceLevel, sourcePos);
        // Rebuilding the town pad on each open restores it even if an earlier removal or
        // clearPortal stripped it.
        buildPortal(overworld, townPos);

        resetTriggerState(player);
        teleportToTown(player, overworld, townPos);

        player.displayClientMessage(Component.literal("§b✦ §7The town portal opens."), false);
        return true;
    }

    /**
     * True only in the overworld within a squared distance under 100 of the hub origin. For
     * example, an offset of (6, 0, 8) gives 36 + 64 = 100, which does not count as at the hub.
     */
    private static boolean isAtHub(ServerPlayer player) {
        if (player.level().dimension() != Level.OVERWORLD) {
            return false;
        }

        BlockPos hub = player.server.overworld().getData(ModAttachments.HUB_ORIGIN);

        if (BlockPos.ZERO.equals(hub)) {
            return false;
        }

        return player.blockPosition().distSqr(hub) < 100.0D;
    }

    /**
     * True whenever some active portal exists, because state returns a synthesized active record
     * first.
     */
    public static boolean hasPortal(ServerLevel overworld) {
        return state(overworld).hasPortal();
    }

    public static boolean isOnTownPortalPad(ServerPlayer player) {
        if (player == null || player.level().dimension() != Level.OVERWORLD) {
            return false;
        }

        for (PortalRecord portal : activePortals(player.server.overworld())) {
            if (isOnPortalPad(player.blockPosition(), portal.townPos())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a state from the first active portal. When there is none, activePortals has already
     * found TOWN_PORTAL empty or inactive, so the raw attachment is returned as is, possibly null.
     */
    public static TownPortalState state(ServerLevel overworld) {
        PortalRecord portal = activePortals(overworld).stream()
                .findFirst()
                .orElse(null);

        if (portal != null) {
            return new TownPortalState(
                    true,
                    portal.ownerUuid(),
                    portal.ownerName(),
                    portal.sourceDimension(),
                    portal.sourcePos(),
                    portal.townPos()
            );
        }

        return overworld.getData(ModAttachments.TOWN_PORTAL);
    }

    public static PortalNetworkState network(ServerLevel overworld) {
        return overworld.getData(ModAttachments.PORTAL_NETWORK);
    }

    /**
     * Callers may get either the network's list or an immutable List.of, so they must copy it
     * before changing it.
     */
    public static List<PortalRecord> activePortals(ServerLevel overworld) {
        List<PortalRecord> current = network(overworld).validPortals();

        if (!current.isEmpty()) {
            return current;
        }

        // Fall back to the single-portal state when the network holds nothing.
        TownPortalState legacy = overworld.getData(ModAttachments.TOWN_PORTAL);

        if (legacy != null && legacy.hasPortal()) {
            // The fallback record uses the legacy owner UUID for both of its first two fields,
            // matching the shape open creates.
            return List.of(new PortalRecord(
                    legacy.ownerUuid(),
                    legacy.ownerUuid(),
                    legacy.ownerName(),
                    legacy.sourceDimension(),
                    legacy.sourcePos(),
                    legacy.townPos()
            ));
        }

        return List.of();
    }

    /**
     * Uses the first active portal. Portals made by open all share one town pad, so the pad check
     * in the two-argument overload accepts any of them.
     */
    public static void useFromTown(ServerPlayer player) {
        PortalRecord portal = activePortals(player.server.overworld()).stream()
                .findFirst()
                .orElse(null);

        if (portal != null) {
            useFromTown(player, portal.id());
        }
    }

    /**
     * The checks run in this order: the portal still exists, the player is in the overworld, the
     * player stands on its town pad. Each failure shows its own action-bar message and stops.
     */
    public static void useFromTown(ServerPlayer player, String portalId) {
        ServerLevel overworld = player.server.overworld();
        PortalRecord portal = find(overworld, portalId);

        if (portal == null) {
            player.displayClientMessage(Component.literal("§7The town portal has faded."), true);
            return;
        }

        if (!player.level().dimension().equals(Level.OVERWORLD)) {
            player.displayClientMessage(Component.literal("§7The portal is only stable in Hommlet."), true);
            return;
        }

        if (!isOnPortalPad(player.blockPosition(), portal.townPos())) {
            player.displayClientMessage(Component.literal("§7Stand on the town portal to use it."), true);
            return;
        }

        // If the source dimension no longer resolves, teleportToSource returns without moving the
        // player, but the owner check and rememberUse below still run.
        teleportToSource(player, portal);

        // Only the owner's trip consumes the portal. Other players can pass through and leave it
        // standing.
        if (player.getUUID().toString().equals(portal.ownerUuid())) {
            remove(overworld, portal, player.server);
        }

        rememberUse(player);
    }

    /**
     * Picks the first portal whose source pad the player stands on, in that portal's dimension.
     */
    public static void useFromSource(ServerPlayer player) {
        for (PortalRecord portal : activePortals(player.server.overworld())) {
            if (portal.sourceDimension().equals(player.level().dimension().location().toString())
                    && isOnPortalPad(player.blockPosition(), portal.sourcePos())) {
                useFromSource(player, portal.id());
                return;
            }
        }
    }

    public static void useFromSource(ServerPlayer player, String portalId) {
        ServerLevel overworld = player.server.overworld();
        PortalRecord portal = find(overworld, portalId);

        // Unlike useFromTown, a failed check here returns silently.
        if (portal == null
                || !player.level().dimension().location().toString().equals(portal.sourceDimension())
                || !isOnPortalPad(player.blockPosition(), portal.sourcePos())) {
            return;
        }

        teleportToTown(player, overworld, portal.townPos());

        if (player.getUUID().toString().equals(portal.ownerUuid())) {
            remove(overworld, portal, player.server);
        }

        rememberUse(player);
    }

    /** True when the player stands on this portal's source pad, in its source dimension. */
    public static boolean isOnSourcePad(ServerPlayer player, String portalId) {
        PortalRecord portal = find(player.server.overworld(), portalId);
        return portal != null && player.level().dimension().location().toString().equals(portal.sourceDimension())
                && isOnPortalPad(player.blockPosition(), portal.sourcePos());
    }

    /**
     * Example: a use at tick 1000 keeps the cooldown active through tick 1019 and ends it at 1020.
     * With no recorded use, the cooldown is never active.
     */
    public static boolean isPortalCooldownActive(ServerPlayer player, long now) {
        Long last = LAST_USE_TICK.get(player.getUUID());
        return last != null && now - last < USE_COOLDOWN_TICKS;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (player.level().isClientSide) {
            return;
        }

        ServerLevel overworld = player.server.overworld();
        // Runs for every server player every tick, so when no portals exist this early return
        // keeps the cost to one attachment read.
        List<PortalRecord> portals = activePortals(overworld);

        if (portals.isEmpty()) {
            return;
        }

        long now = player.level().getGameTime();
        PortalRecord nearby = null;
        boolean onSource = false;
        boolean onTown = false;

        // The first portal whose source or town pad the player is on wins. The source test
        // compares dimension ids as strings, so a source pad in the overworld can match either
        // flag.
        for (PortalRecord portal : portals) {
            boolean source = player.level().dimension().location().toString().equals(portal.sourceDimension())
                    && isOnPortalPad(player.blockPosition(), portal.sourcePos());

            boolean town = player.level().dimension() == Level.OVERWORLD
                    && isOnPortalPad(player.blockPosition(), portal.townPos());

            if (source || town) {
                nearby = portal;
                onSource = source;
                onTown = town;
                break;
            }
        }

        // Stepping off every pad resets both the countdown and the selector flag, so the next
        // visit starts a fresh 60-tick countdown and may open the selector again.
        if (!onSource && !onTown) {
            PORTAL_START_TICK.remove(player.getUUID());
            PORTAL_SCREEN_OPEN.remove(player.getUUID());
            return;
        }

        // Particles appear every fourth tick, even during cooldown, and only at the pad the player
        // is actually on.
        if (player.tickCount % 4 == 0) {
            spawnPortalParticles(
                    player.serverLevel(),
                    onSource ? nearby.sourcePos() : nearby.townPos()
            );
        }

        // While the cooldown runs, no countdown start is recorded, so the 60 ticks only begin once
        // the cooldown ends.
        if (isPortalCooldownActive(player, now)) {
            return;
        }

        // The first tick on the pad stores now as the start. Later ticks reuse that value.
        long start = PORTAL_START_TICK.computeIfAbsent(player.getUUID(), ignored -> now);
        long elapsed = now - start;
        // Example: start 1000, now 1025 gives elapsed 25 and remaining 35. Then (35 + 19) / 20 = 2
        // seconds, a ceiling division: 60 shows 3 and 1 shows 1.
        int remaining = (int) Math.max(0L, PORTAL_COUNTDOWN_TICKS - elapsed);

        if (remaining > 0) {
            int seconds = (remaining + 19) / 20;

            player.displayClientMessage(
                    Component.literal("§d✦ §7Town portal activating... " + seconds),
                    true
            );

            return;
        }

        // Removing the start means a player who stays on the pad restarts the countdown text on
        // the next tick. The flag below keeps the selector from reopening.
        PORTAL_START_TICK.remove(player.getUUID());

        // Open the selector only once per stay on the pad.
        if (PORTAL_SCREEN_OPEN.putIfAbsent(player.getUUID(), true) == null) {
            TeleportGateService.openSelector(player);
        }
    }

    /**
     * Accepts any block within one step of center on every axis, a 3x3x3 box. A player standing on
     * the pad has a block y of center.y + 1, which still counts; for center (10, 64, 10), position
     * (11, 65, 9) is on the pad.
     */
    private static boolean isOnPortalPad(BlockPos playerPos, BlockPos center) {
        if (playerPos == null || center == null) {
            return false;
        }

        return Math.abs(playerPos.getX() - center.getX()) <= 1
                && Math.abs(playerPos.getZ() - center.getZ()) <= 1
                && Math.abs(playerPos.getY() - center.getY()) <= 1;
    }

    private static void rememberUse(ServerPlayer player) {
        // Stores the game time of the level the player is in after the teleport. The cooldown
        // check later compares against the same player's level time.
        LAST_USE_TICK.put(player.getUUID(), player.level().getGameTime());
    }

    private static void resetTriggerState(ServerPlayer player) {
        PORTAL_START_TICK.remove(player.getUUID());
        PORTAL_SCREEN_OPEN.remove(player.getUUID());
    }

    /**
     * Lands at block z = townPos.z + 2, one block outside the pad's z range of ±1, on top of the
     * pad's layer. The player therefore arrives off the pad.
     */
    private static void teleportToTown(ServerPlayer player, ServerLevel overworld, BlockPos townPos) {
        resetTriggerState(player);

        player.teleportTo(
                overworld,
                townPos.getX() + 0.5D,
                townPos.getY() + 1.0D,
                townPos.getZ() + 2.5D,
                player.getYRot(),
                player.getXRot()
        );

        // The sound is skipped for a ZERO town position, the unset value used elsewhere.
        if (overworld != null && townPos != null && !BlockPos.ZERO.equals(townPos)) {
            overworld.playSound(
                    null,
                    townPos,
                    SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }
    }

    private static void teleportToSource(ServerPlayer player, PortalRecord portal) {
        // ResourceLocation.parse throws on a malformed id, so a corrupt sourceDimension string
        // surfaces here as an exception rather than a null level.
        ResourceLocation dim = ResourceLocation.parse(portal.sourceDimension());

        ResourceKey<Level> key =
                ResourceKey.create(Registries.DIMENSION, dim);

        ServerLevel source = player.server.getLevel(key);

        if (source == null) {
            return;
        }

        BlockPos pos = portal.sourcePos();

        resetTriggerState(player);

        // The x offset of 2.5 puts the player at block x + 2, outside the source pad's x range of
        // ±1, so they do not stand on it on arrival.
        player.teleportTo(
                source,
                pos.getX() + 2.5D,
                pos.getY() + 1.0D,
                pos.getZ() + 0.5D,
                player.getYRot(),
                player.getXRot()
        );

        source.playSound(
                null,
                pos,
                SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );

        player.displayClientMessage(
                Component.literal("§b✦ §7You step back through the town portal."),
                false
        );
    }

    /**
     * Clears every source pad and resets both attachments. Town-side blocks are not passed to
     * clearPortal here; HubTown.repairTeleportGate is called instead.
     */
    public static void close(ServerLevel overworld) {
        for (PortalRecord portal : activePortals(overworld)) {
            clearPortalForRecord(overworld.getServer(), portal);
        }

        HubTown.repairTeleportGate(overworld);

        overworld.setData(
                ModAttachments.PORTAL_NETWORK,
                new PortalNetworkState()
        );

        // Empty strings and ZERO positions make hasPortal false, so activePortals returns an empty
        // list afterwards.
        overworld.setData(
                ModAttachments.TOWN_PORTAL,
                new TownPortalState(
                        false,
                        "",
                        "",
                        "",
                        BlockPos.ZERO,
                        BlockPos.ZERO
                )
        );
    }

    /**
     * A null or blank id finds nothing. Otherwise it scans activePortals, so a portal rebuilt from
     * the legacy fallback can be found too.
     */
    private static PortalRecord find(ServerLevel overworld, String id) {
        if (id == null || id.isBlank()) {
            return null;
        }

        return activePortals(overworld).stream()
                .filter(p -> id.equals(p.id()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Removes one portal's source pad and record. Because all portals share the town pad, that pad
     * is cleared only when no portal remains.
     */
    private static void remove(ServerLevel overworld, PortalRecord portal, MinecraftServer server) {
        clearPortalForRecord(server, portal);

        // The copy is required: activePortals may return an immutable List.of, on which removeIf
        // would throw.
        List<PortalRecord> next = new ArrayList<>(activePortals(overworld));
        next.removeIf(p -> p.id().equals(portal.id()));

        overworld.setData(
                ModAttachments.PORTAL_NETWORK,
                network(overworld).with(next)
        );

        if (next.isEmpty()) {
            clearPortal(overworld, portal.townPos());
            HubTown.repairTeleportGate(overworld);
            // The single-portal state goes too, or activePortals would fall back to it.
            overworld.setData(ModAttachments.TOWN_PORTAL, new TownPortalState(false, "", "", "", BlockPos.ZERO, BlockPos.ZERO));
        }
    }

    /**
     * Clears only the source-side pad. Nothing happens if the server is null or the dimension is
     * not loaded.
     */
    private static void clearPortalForRecord(MinecraftServer server, PortalRecord portal) {
        if (server == null) {
            return;
        }

        ResourceKey<Level> key = ResourceKey.create(
                Registries.DIMENSION,
                ResourceLocation.parse(portal.sourceDimension())
        );

        ServerLevel source = server.getLevel(key);

        if (source != null) {
            clearPortal(source, portal.sourcePos());
        }
    }

    /**
     * Lays a 3x3 floor at center's height: blackstone in the middle, crying obsidian on the four
     * edge-adjacent blocks, obsidian in the corners. It clears two blocks of air above each floor
     * block and places soul torches two blocks out on x, one block up. Whatever blocks were there
     * before are overwritten.
     */
    private static void buildPortal(ServerLevel level, BlockPos center) {
        clearPortalVisual(level, center);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = center.offset(dx, 0, dz);

                if (dx == 0 && dz == 0) {
                    level.setBlockAndUpdate(p, Blocks.BLACKSTONE.defaultBlockState());
                } else if (Math.abs(dx) + Math.abs(dz) == 1) {
                    level.setBlockAndUpdate(p, Blocks.CRYING_OBSIDIAN.defaultBlockState());
                } else {
                    level.setBlockAndUpdate(p, Blocks.OBSIDIAN.defaultBlockState());
                }

                level.setBlockAndUpdate(p.above(), Blocks.AIR.defaultBlockState());
                level.setBlockAndUpdate(p.above(2), Blocks.AIR.defaultBlockState());
            }
        }

        level.setBlockAndUpdate(center.offset(2, 1, 0), Blocks.SOUL_TORCH.defaultBlockState());
        level.setBlockAndUpdate(center.offset(-2, 1, 0), Blocks.SOUL_TORCH.defaultBlockState());
    }

    private static void spawnPortalParticles(ServerLevel level, BlockPos center) {
        // Sends 12 portal particles centered one block above the pad, spread 0.55 horizontally and
        // 0.70 vertically.
        level.sendParticles(
                ParticleTypes.PORTAL,
                center.getX() + 0.5D,
                center.getY() + 1.0D,
                center.getZ() + 0.5D,
                12,
                0.55D,
                0.70D,
                0.55D,
                0.08D
        );
    }

    /**
     * Removes only purple stained glass panes from the two layers above the floor. Other blocks
     * are left untouched.
     */
    private static void clearPortalVisual(ServerLevel level, BlockPos center) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 1; dy <= 2; dy++) {
                    BlockPos pos = center.offset(dx, dy, dz);

                    if (level.getBlockState(pos).is(Blocks.PURPLE_STAINED_GLASS_PANE)) {
                        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }
    }

    /**
     * Removes only the five block types a pad can contain, from floor level to two blocks up
     * across the 3x3 area, so unrelated blocks stay. A null or ZERO center does nothing.
     */
    private static void clearPortal(ServerLevel level, BlockPos center) {
        if (center == null || BlockPos.ZERO.equals(center)) {
            return;
        }

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 0; dy <= 2; dy++) {
                    if (level.getBlockState(center.offset(dx, dy, dz)).is(Blocks.OBSIDIAN)
                            || level.getBlockState(center.offset(dx, dy, dz)).is(Blocks.CRYING_OBSIDIAN)
                            || level.getBlockState(center.offset(dx, dy, dz)).is(Blocks.BLACKSTONE)
                            || level.getBlockState(center.offset(dx, dy, dz)).is(Blocks.PURPLE_STAINED_GLASS_PANE)
                            || level.getBlockState(center.offset(dx, dy, dz)).is(Blocks.SOUL_TORCH)) {

                        level.setBlockAndUpdate(center.offset(dx, dy, dz), Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        // The two soul torches buildPortal places two blocks out.
        for (int dx = -2; dx <= 2; dx += 4) {
            // The loop visits only dx = -2 and dx = 2, the torch spots at x ± 2, one block up.
            if (level.getBlockState(center.offset(dx, 1, 0)).is(Blocks.SOUL_TORCH)) {
                level.setBlockAndUpdate(center.offset(dx, 1, 0), Blocks.AIR.defaultBlockState());
            }
        }
    }
}
