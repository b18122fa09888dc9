/*
 * Builds the list of fast-travel gates a player may use, renames gates, and carries out a chosen
 * teleport. knownGates is the single source of gates. It combines fixed town gates placed relative
 * to the stored hub origin, the mine entrance when the player stands near it, and active player
 * portals, with custom names from the overworld's teleport network data applied. openSelector
 * sends that list to the client, and renameGate and teleport both act on a gate id that comes
 * back. teleport rechecks the id against a fresh knownGates call, so a gate that is no longer
 * offered is refused.
 */
package com.norlevan.teleport;

import com.norlevan.dungeon.DungeonManager;
import com.norlevan.hub.HubTown;
import com.norlevan.net.OpenTeleportGatePayload;
import com.norlevan.net.TeleportGateEntry;
import com.norlevan.registry.ModAttachments;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TeleportGateService {
    private TeleportGateService() {}

    /**
     * Gate ids are also the keys in the custom name map, and each entry sent to the client carries
     * one.
     */
    public static final String GATE_HOMMLET = "hommlet";
    public static final String GATE_MAYOR = "mayor_aldric";
    public static final String GATE_BLACKSMITH = "blacksmith";
    public static final String GATE_ALCHEMIST = "alchemist";
    public static final String GATE_CARTOGRAPHER = "cartographer";
    public static final String GATE_CHAPEL = "chapel";
    public static final String GATE_INN = "inn";
    public static final String GATE_ABANDONED_MINE = "abandoned_mine";
    public static final String GATE_TOWN_PORTAL = "town_portal";
    /**
     * A player portal's gate id is this prefix followed by the portal record's id.
     */
    public static final String GATE_PLAYER_PORTAL_PREFIX = "player_portal:";

    /**
     * Offsets are added to the hub origin. With an origin of 100,64,200 the Blacksmith Forge lands
     * at 91,65,198. Gates are added to the list in this order.
     */
    private static final List<GateDef> HOMMLET_GATES = List.of(
            new GateDef(GATE_HOMMLET, "Hommlet Plaza", 0, 1, 4),
            new GateDef(GATE_MAYOR, "Mayor Aldric", 0, 1, 3),
            new GateDef(GATE_BLACKSMITH, "Blacksmith Forge", -9, 1, -2),
            new GateDef(GATE_ALCHEMIST, "Alchemist Stall", 9, 1, -2),
            new GateDef(GATE_CARTOGRAPHER, "Cartographer Tower", 10, 1, 7),
            new GateDef(GATE_CHAPEL, "Chapel", 0, 1, -5),
            new GateDef(GATE_INN, "Inn", -6, 1, 8)
    );

    /**
     * Recomputed from saved level data and the player's position on every call, so the result
     * changes as the player moves or as portals become active or inactive. A hub origin or mine
     * entrance equal to BlockPos.ZERO is treated as not yet placed.
     */
    public static List<TeleportGateEntry> knownGates(ServerPlayer player) {
        ServerLevel overworld = player.server.overworld();
        List<TeleportGateEntry> gates = new ArrayList<>();
        Map<String, String> names = customNames(overworld).gateNames();
        BlockPos hub = overworld.getData(ModAttachments.HUB_ORIGIN);
        if (!BlockPos.ZERO.equals(hub)) {
            for (GateDef def : HOMMLET_GATES) {
                gates.add(new TeleportGateEntry(def.id(), displayName(names, def.id(), def.name()), hub.getX() + def.dx(), hub.getY() + def.dy(), hub.getZ() + def.dz()));
            }
        }
        BlockPos mine = overworld.getData(ModAttachments.MINE_ENTRANCE);
        // The mine gate is only offered within 20 blocks of its entrance.
        if (!BlockPos.ZERO.equals(mine) && player.blockPosition().distSqr(mine) <= 400D) {
            gates.add(new TeleportGateEntry(GATE_ABANDONED_MINE, displayName(names, GATE_ABANDONED_MINE, "Abandoned Mine"), mine.getX(), mine.getY(), mine.getZ()));
        }
        for (PortalRecord portal : TownPortalService.activePortals(overworld)) {
            // In the overworld the portal's source position is listed; from any other dimension
            // its town position is listed.
            BlockPos target = player.level().dimension() == Level.OVERWORLD ? portal.sourcePos() : portal.townPos();
            // Owners without a stored name get a generic label.
            String label = portal.ownerName() == null || portal.ownerName().isBlank()
                    ? "Player Portal"
                    : "Portal - " + portal.ownerName();
            String id = GATE_PLAYER_PORTAL_PREFIX + portal.id();
            gates.add(new TeleportGateEntry(id, displayName(names, id, label), target.getX(), target.getY(), target.getZ()));
        }
        return gates;
    }

    public static void openSelector(ServerPlayer player) {
        List<TeleportGateEntry> gates = knownGates(player);
        if (gates.isEmpty()) {
            player.displayClientMessage(Component.literal("§7No teleport gates have been charted yet."), true);
            return;
        }
        // Squared distance picks the same gate as real distance. Dimensions are ignored, so the
        // nearest gate may lie in another level. The fallback is never reached, because an empty
        // list returned above.
        TeleportGateEntry nearest = gates.stream()
                .min(Comparator.comparingDouble(g -> player.position().distanceToSqr(g.x(), g.y(), g.z())))
                .orElse(gates.getFirst());
        // The nearest gate's id is sent together with the full list in one payload.
        PacketDistributor.sendToPlayer(player, new OpenTeleportGatePayload(nearest.id(), gates));
    }

    /**
     * Only the town gates and the mine can be renamed, and only while their anchor position is
     * set; isKnownGate refuses player portal ids. A new name replaces any earlier one stored for
     * that id.
     */
    public static void renameGate(ServerPlayer player, String gateId, String rawName) {
        if (gateId == null || gateId.isBlank()) return;
        ServerLevel overworld = player.server.overworld();
        if (!isKnownGate(overworld, gateId)) {
            player.displayClientMessage(Component.literal("§cThat gate cannot be renamed."), true);
            return;
        }
        String name = sanitizeGateName(rawName);
        if (name.isEmpty()) {
            player.displayClientMessage(Component.literal("§cGate names cannot be blank."), true);
            // Resends the gate list after the rejected name.
            openSelector(player);
            return;
        }
        TeleportNetworkState state = customNames(overworld);
        // Decoded maps are immutable, so write into a copy.
        Map<String, String> map = new HashMap<>(state.gateNames());
        map.put(gateId, name);
        // Saves a new state object that holds the updated map.
        overworld.setData(ModAttachments.TELEPORT_NETWORK, new TeleportNetworkState(map));
        player.displayClientMessage(Component.literal("§6Gate renamed to §f" + name + "§6."), true);
        // Resends the list so the entries carry the new name.
        openSelector(player);
    }

    /**
     * The id must match a gate in a fresh knownGates result. The mine is therefore reachable only
     * while the player is within 20 blocks of it, even if the client sent its id earlier.
     */
    public static void teleport(ServerPlayer player, String gateId) {
        if (gateId == null || gateId.isBlank()) return;
        ServerLevel overworld = player.server.overworld();
        TeleportGateEntry gate = knownGates(player).stream().filter(g -> gateId.equals(g.id())).findFirst().orElse(null);
        if (gate == null) {
            player.displayClientMessage(Component.literal("§cThat gate is not available."), true);
            return;
        }
        // The portal direction depends on the player's current dimension, matching the target
        // chosen in knownGates; a player on an overworld source pad goes to town.
        if (gate.id().startsWith(GATE_PLAYER_PORTAL_PREFIX)) {
            // Strips the prefix, so "player_portal:abc" gives the portal id "abc".
            String portalId = gate.id().substring(GATE_PLAYER_PORTAL_PREFIX.length());
            if (player.level().dimension() == Level.OVERWORLD && !TownPortalService.isOnSourcePad(player, portalId)) {
                TownPortalService.useFromTown(player, portalId);
            } else {
                TownPortalService.useFromSource(player, portalId);
            }
        } else if (GATE_HOMMLET.equals(gate.id())) {
            // The plaza gate uses the hub's own arrival routine instead of its listed coordinates.
            HubTown.teleportPlayerToHub(player);
            player.displayClientMessage(Component.literal("§6Teleporting to §e" + gate.name() + "§6."), false);
        } else if (GATE_MAYOR.equals(gate.id())) {
            // Offsets of 0.5, 1 and 0.5 put the player at the centre of the block above the listed
            // position; 91,65,198 becomes 91.5, 66, 198.5.
            teleportNear(player, gate, 0.5D, 1.0D, 0.5D);
            player.displayClientMessage(Component.literal("§6Teleporting to §f" + gate.name() + "§6."), false);
        } else if (GATE_BLACKSMITH.equals(gate.id())) {
            teleportNear(player, gate, 0.5D, 1.0D, 0.5D);
            player.displayClientMessage(Component.literal("§6Teleporting to §f" + gate.name() + "§6."), false);
        } else if (GATE_ALCHEMIST.equals(gate.id())) {
            teleportNear(player, gate, 0.5D, 1.0D, 0.5D);
            player.displayClientMessage(Component.literal("§6Teleporting to §f" + gate.name() + "§6."), false);
        } else if (GATE_CARTOGRAPHER.equals(gate.id())) {
            teleportNear(player, gate, 0.5D, 1.0D, 0.5D);
            player.displayClientMessage(Component.literal("§6Teleporting to §f" + gate.name() + "§6."), false);
        } else if (GATE_CHAPEL.equals(gate.id())) {
            teleportNear(player, gate, 0.5D, 1.0D, 0.5D);
            player.displayClientMessage(Component.literal("§6Teleporting to §f" + gate.name() + "§6."), false);
        } else if (GATE_INN.equals(gate.id())) {
            teleportNear(player, gate, 0.5D, 1.0D, 0.5D);
            player.displayClientMessage(Component.literal("§6Teleporting to §f" + gate.name() + "§6."), false);
        } else if (GATE_ABANDONED_MINE.equals(gate.id())) {
            // The mine gate hands the player to the dungeon entry instead of moving them to the
            // entrance coordinates.
            DungeonManager.enterMine(player);
            player.displayClientMessage(Component.literal("§6Opening §f" + gate.name() + "§6."), false);
        } else {
            // Any other id goes to the listed coordinates in the overworld.
            teleportNear(player, gate, 0.5D, 1.0D, 0.5D);
            player.displayClientMessage(Component.literal("§6Teleporting to §f" + gate.name() + "§6."), false);
        }
        // Passing null as the excluded player means everyone nearby hears it, the teleporting
        // player included. It plays at the player's position after the branch above has run.
        player.level().playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Unlike knownGates, the mine check ignores the player's distance. Any other id, player portal
     * ids included, returns false.
     */
    private static boolean isKnownGate(ServerLevel overworld, String gateId) {
        if (GATE_HOMMLET.equals(gateId) || GATE_MAYOR.equals(gateId) || GATE_BLACKSMITH.equals(gateId)
                || GATE_ALCHEMIST.equals(gateId) || GATE_CARTOGRAPHER.equals(gateId)
                || GATE_CHAPEL.equals(gateId) || GATE_INN.equals(gateId)) {
            return !BlockPos.ZERO.equals(overworld.getData(ModAttachments.HUB_ORIGIN));
        }
        return GATE_ABANDONED_MINE.equals(gateId) && !BlockPos.ZERO.equals(overworld.getData(ModAttachments.MINE_ENTRANCE));
    }

    private static TeleportNetworkState customNames(ServerLevel overworld) {
        return overworld.getData(ModAttachments.TELEPORT_NETWORK);
    }

    /**
     * A missing or blank stored name falls back to the built-in label.
     */
    private static String displayName(Map<String, String> names, String id, String fallback) {
        String name = names.get(id);
        return name == null || name.isBlank() ? fallback : name;
    }

    /**
     * Trims first, then strips section signs, newlines, carriage returns and tabs, and cuts the
     * result to 24 characters. For "  §6Gold Gate " it returns "6Gold Gate". A null or
     * all-whitespace input gives an empty string, which renameGate refuses.
     */
    private static String sanitizeGateName(String raw) {
        if (raw == null) return "";
        String cleaned = raw.trim().replaceAll("[§\\n\\r\\t]", "");
        if (cleaned.length() > 24) cleaned = cleaned.substring(0, 24);
        return cleaned;
    }

    /**
     * Always targets the overworld, whatever level the player is in, and keeps the player's
     * facing.
     */
    private static void teleportNear(ServerPlayer player, TeleportGateEntry gate, double ox, double oy, double oz) {
        player.teleportTo(player.server.overworld(), gate.x() + ox, gate.y() + oy, gate.z() + oz, player.getYRot(), player.getXRot());
    }

    /**
     * dx, dy and dz are offsets from the hub origin, not world coordinates.
     */
    private record GateDef(String id, String name, int dx, int dy, int dz) {}
}
