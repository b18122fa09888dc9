/*
 * Keeps the latest world map snapshot on the client in static fields. apply replaces the
 * dimension, the explored chunk keys and the markers with immutable copies, then calls
 * JourneyMapBridge.sync. The queries answer only for a level in that same dimension and return
 * false or an empty list for any other. Explored chunks are stored as strings built by key, so
 * payload entries must use the same form for lookups to match.
 */
package com.norlevan.client;

import com.norlevan.map.MapMarkerState;
import com.norlevan.net.WorldMapSnapshotPayload;

import java.util.List;
import java.util.Set;

import net.minecraft.world.level.Level;

public final class WorldMapClientState {
   private static String dimension = "";
   private static Set<String> explored = Set.of();
   private static List<MapMarkerState> markers = List.of();

   public static void apply(WorldMapSnapshotPayload payload) {
      dimension = payload.dimension();
      explored = Set.copyOf(payload.exploredChunks());
      markers = List.copyOf(payload.markers());
      JourneyMapBridge.sync();
   }

   public static boolean isExplored(Level level, int x, int z) {
      if (level != null && level.dimension().location().toString().equals(dimension)) {
         // floorDiv rounds toward negative infinity, so block -1 falls in chunk -1 rather than 0,
         // and block 31 in chunk 1.
         long chunkX = Math.floorDiv(x, 16);
         long chunkZ = Math.floorDiv(z, 16);
         return explored.contains(key(chunkX, chunkZ));
      } else {
         return false;
      }
   }

   public static List<MapMarkerState> markers(Level level) {
      return level != null && level.dimension().location().toString().equals(dimension) ? markers : List.of();
   }

   /**
    * Chunk (-2, 5) gives "-2:5".
    */
   public static String key(long chunkX, long chunkZ) {
      return chunkX + ":" + chunkZ;
   }

   private WorldMapClientState() {
   }
}
