/*
 * Keeps per-level world map data (explored chunk keys and markers) in the level's WorldMapState
 * attachment and pushes snapshots to players. Every 10 ticks, the 3x3 chunk area around each
 * server player is merged into that level's shared list, and every 100 ticks the player gets a
 * full snapshot. addMarker replaces the caller's own marker and resyncs everyone online. sync
 * merges valid stored markers with automatic ones read from overworld attachments, keyed by id so
 * later entries replace earlier ones. State is never edited in place: each change stores a new
 * WorldMapState built from copied lists.
 */
package com.norlevan.map;

import com.norlevan.dungeon.DungeonCampaignService;
import com.norlevan.dungeon.DungeonCampaignState;
import com.norlevan.net.WorldMapSnapshotPayload;
import com.norlevan.registry.ModAttachments;
import com.norlevan.teleport.PortalRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "norlevan")
public final class WorldMapService {
	/**
	 * Cap on stored chunk keys. When it is exceeded, the oldest keys at the front of the list are
	 * dropped.
	 */
	private static final int MAX_EXPLORED_CHUNKS = 32768;

	private WorldMapService() {
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		// Runs only on the server and only when the player's tick counter is a multiple of 10. For
		// example, tickCount 30 continues and 31 returns.
		if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 10 != 0) return;
		ServerLevel level = player.serverLevel();
		WorldMapState state = level.getData(ModAttachments.WORLD_MAP);
		// Copied into a mutable list because stored lists come from List.copyOf and cannot be
		// changed in place.
		List<String> explored = new ArrayList<>(state.exploredChunks());
		// The shift by 4 floors the block coordinate to its 16-block chunk, so block x = -1 gives
		// chunk -1, not 0.
		long chunkX = player.blockPosition().getX() >> 4;
		long chunkZ = player.blockPosition().getZ() >> 4;
		boolean changed = false;
		// Reveal the 3x3 chunk area around the player.
		for (long dx = -1L; dx <= 1L; dx++) {
			for (long dz = -1L; dz <= 1L; dz++) {
				String key = WorldMapClientKey.key(chunkX + dx, chunkZ + dz);
				if (!explored.contains(key)) {
					explored.add(key);
					changed = true;
				}
			}
		}
		// Keep only the most recently explored chunks.
		if (explored.size() > MAX_EXPLORED_CHUNKS) {
			// New keys are appended at the end, so keeping the tail keeps the newest. For example,
			// 32770 keys drop the first 2.
			explored = explored.subList(explored.size() - MAX_EXPLORED_CHUNKS, explored.size());
		}
		if (changed) {
			// Saved only when a new key was added, and the markers list is carried over unchanged.
			level.setData(ModAttachments.WORLD_MAP, new WorldMapState(List.copyOf(explored), state.markers()));
		}
		// This check is reached only on ticks that passed the multiple-of-10 check. The snapshot
		// is sent whether or not anything changed.
		if (player.tickCount % 100 == 0) sync(player);
	}

	/**
	 * Snapshot is tagged with the player's current dimension id and uses that level's explored
	 * chunks and stored markers, plus automatic markers built from the overworld.
	 */
	public static void sync(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		WorldMapState state = level.getData(ModAttachments.WORLD_MAP);
		Map<String, MapMarkerState> markers = new LinkedHashMap<>();
		// LinkedHashMap keeps the first insertion position for a duplicate id but the last
		// marker's value.
		for (MapMarkerState marker : state.markers()) if (marker.valid()) markers.put(marker.id(), marker);
		// Added after stored markers, so an automatic marker replaces a stored one with the same
		// id.
		addAutomaticMarkers(player, markers);
		PacketDistributor.sendToPlayer(player, new WorldMapSnapshotPayload(level.dimension().location().toString(), state.exploredChunks(), List.copyOf(markers.values())), new CustomPacketPayload[0]);
	}

	public static void addMarker(ServerPlayer player, String category, String name, String description, int x, int y, int z, int color) {
		// A null or blank name drops the request with no state change and no sync.
		if (name == null || name.isBlank()) return;
		// A blank category becomes "other". Category, name and description are cut to 24, 48 and
		// 160 characters.
		category = clean(category, "other", 24);
		name = clean(name, "Marker", 48);
		description = clean(description, "", 160);
		ServerLevel level = player.serverLevel();
		WorldMapState state = level.getData(ModAttachments.WORLD_MAP);
		List<MapMarkerState> markers = new ArrayList<>(state.markers());
		// Each player keeps a single custom marker; the new one replaces the old.
		markers.removeIf(marker -> marker.id().startsWith("player:" + player.getUUID() + ":"));
		// The id starts with "player:<uuid>:", which the removeIf above matches. The random suffix
		// makes each new marker id distinct. The marker is stored in the caller's current
		// dimension.
		markers.add(new MapMarkerState("player:" + player.getUUID() + ":" + UUID.randomUUID(), category, name, description, level.dimension().location().toString(), new BlockPos(x, y, z), color));
		level.setData(ModAttachments.WORLD_MAP, new WorldMapState(state.exploredChunks(), List.copyOf(markers)));
		// Each online player is resynced, including those in other dimensions, who each receive
		// their own level's data.
		for (ServerPlayer online : player.server.getPlayerList().getPlayers()) sync(online);
	}

	/**
	 * Automatic markers are rebuilt on every sync and never stored. Portals carry their own source
	 * dimension, and every other automatic marker uses the overworld's dimension.
	 */
	private static void addAutomaticMarkers(ServerPlayer player, Map<String, MapMarkerState> markers) {
		ServerLevel overworld = player.server.overworld();
		String dimension = overworld.dimension().location().toString();
		BlockPos hub = overworld.getData(ModAttachments.HUB_ORIGIN);
		// A hub equal to BlockPos.ZERO is treated as unset, so no town marker is added. The same
		// rule applies to the mine entrance below.
		if (!BlockPos.ZERO.equals(hub)) markers.put("auto:town", marker("auto:town", "town", "Hommlet", "The central town and its services.", dimension, hub, 0xFFE0B04A));
		BlockPos mine = overworld.getData(ModAttachments.MINE_ENTRANCE);
		if (!BlockPos.ZERO.equals(mine)) markers.put("auto:abandoned_mine", marker("auto:abandoned_mine", "dungeon", "Abandoned Mine", "The first dungeon gate.", dimension, mine, 0xFFE06AD8));
		DungeonCampaignState campaign = DungeonCampaignService.campaign(overworld);
		// Shown only when the campaign reports a reveal. Its id is "auto:" plus the next dungeon
		// id.
		if (campaign.hasReveal()) markers.put("auto:" + campaign.nextDungeonId(), marker("auto:" + campaign.nextDungeonId(), "dungeon", campaign.nextDungeonName(), "Revealed dungeon entrance.", dimension, campaign.nextDungeonSite(), 0xFFE06AD8));
		for (PortalRecord portal : overworld.getData(ModAttachments.PORTAL_NETWORK).validPortals()) {
			// Keyed by the portal's raw id, so any earlier entry with that id is replaced.
			markers.put(portal.id(), marker(portal.id(), "teleporter", portal.ownerName() + "'s Portal", "A player portal.", portal.sourceDimension(), portal.sourcePos(), 0xFFCF63E8));
		}
	}

	private static MapMarkerState marker(String id, String category, String name, String description, String dimension, BlockPos pos, int color) {
		return new MapMarkerState(id, category, name, description, dimension, pos, color);
	}

	private static String clean(String value, String fallback, int max) {
		if (value == null || value.isBlank()) return fallback;
		// Each CR or LF is swapped one-for-one for a space, so value.length() still matches the
		// replaced string. For example, "a\nb" with max 2 gives "a ".
		return value.replaceAll("[\\r\\n]", " ").substring(0, Math.min(max, value.length()));
	}

	/**
	 * Builds chunk keys in the form "x:z", e.g. chunk (3, -2) gives "3:-2". Stored explored lists
	 * depend on this exact format.
	 */
	private static final class WorldMapClientKey {
		static String key(long x, long z) {
			return x + ":" + z;
		}
	}
}
