/*
 * Picks, builds and tracks the dungeon that the campaign reveals next, and keeps each player's map
 * target in sync with it. A tick handler calls targetForPlayer for each server player every 40
 * ticks. targetForPlayer reads the player's completed quests and the campaign state stored on the
 * overworld. When the crypt is due, it calls chooseDungeonSite and revealNextDungeon. Those build
 * the gate and overwrite that state. chooseDungeonSite walks a seeded spiral around the hub and
 * scores biomes with scoreSite and its helpers. The result is sent to the client as a
 * DungeonRevealPayload.
 */
package com.norlevan.dungeon;

import com.norlevan.Norlevan;
import com.norlevan.net.DungeonRevealPayload;
import com.norlevan.quest.AchievementDef;
import com.norlevan.quest.AchievementService;
import com.norlevan.quest.QuestDef;
import com.norlevan.registry.ModAttachments;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "norlevan")
public final class DungeonCampaignService {
    public static final String ABANDONED_MINE = "abandoned_mine";
    public static final String SUNKEN_CRYPT = "sunken_crypt";

    /**
     * Campaign order: a dungeon's index here drives nextDungeonId, the spiral ring used when
     * siting it, and the achievement progress value in revealToPlayer.
     */
    private static final List<String> RING_ORDER = List.of(
            ABANDONED_MINE,
            SUNKEN_CRYPT,
            "grakk_tooth_fortress",
            "blighted_weald",
            "frozen_bastion",
            "ember_cathedral",
            "undercity_engine",
            "hollow_vault"
    );

    private DungeonCampaignService() {}

    /**
     * An unknown id or null gives -1. For example, "sunken_crypt" gives 1 and "hollow_vault" gives
     * 7.
     */
    public static int campaignIndex(String dungeonId) {
        return dungeonId == null ? -1 : RING_ORDER.indexOf(dungeonId);
    }

    /**
     * Returns null for the last dungeon or an unknown id: "hollow_vault" is index 7, and 7 + 1 is
     * not below the list size of 8.
     */
    public static String nextDungeonId(String dungeonId) {
        int index = campaignIndex(dungeonId);
        return index >= 0 && index + 1 < RING_ORDER.size() ? RING_ORDER.get(index + 1) : null;
    }

    public static String displayName(String dungeonId) {
        return switch (dungeonId) {
            case ABANDONED_MINE -> "Abandoned Mine";
            case SUNKEN_CRYPT -> "Sunken Crypt";
            case "grakk_tooth_fortress" -> "Grakk-Tooth Fortress";
            case "blighted_weald" -> "Blighted Weald";
            case "frozen_bastion" -> "Frozen Bastion";
            case "ember_cathedral" -> "Ember Cathedral";
            case "undercity_engine" -> "Undercity Engine";
            case "hollow_vault" -> "Hollow Vault";
            default -> "Unknown Dungeon";
        };
    }

    /**
     * The four early dungeons get their own radius, ring step, angle and biome list. Every other
     * id, including the four late ones, shares the last profile and is spread apart only by its
     * ring index.
     */
    private static RingProfile profileFor(String dungeonId) {
        if (ABANDONED_MINE.equals(dungeonId)) return new RingProfile(240, 34, 0.35, new String[]{"minecraft:windswept_hills", "minecraft:windswept_forest", "minecraft:windswept_gravelly_hills", "minecraft:stony_peaks", "minecraft:jagged_peaks", "minecraft:frozen_peaks", "minecraft:stony_shore", "minecraft:grove"});
        if (SUNKEN_CRYPT.equals(dungeonId)) return new RingProfile(420, 42, 1.45, new String[]{"minecraft:swamp", "minecraft:mangrove_swamp", "minecraft:river", "minecraft:beach", "minecraft:ocean", "minecraft:lukewarm_ocean"});
        if ("grakk_tooth_fortress".equals(dungeonId)) return new RingProfile(620, 48, 2.70, new String[]{"minecraft:badlands", "minecraft:eroded_badlands", "minecraft:wooded_badlands", "minecraft:desert", "minecraft:savanna", "minecraft:windswept_savanna", "minecraft:stony_peaks", "minecraft:jagged_peaks"});
        if ("blighted_weald".equals(dungeonId)) return new RingProfile(840, 54, 4.15, new String[]{"minecraft:dark_forest", "minecraft:old_growth_birch_forest", "minecraft:old_growth_pine_taiga", "minecraft:old_growth_spruce_taiga", "minecraft:forest", "minecraft:birch_forest", "minecraft:taiga", "minecraft:sparse_jungle"});
        return new RingProfile(700, 56, 0.90, new String[]{"minecraft:windswept_hills", "minecraft:stony_peaks", "minecraft:badlands", "minecraft:swamp", "minecraft:grove", "minecraft:mangrove_swamp", "minecraft:dark_forest"});
    }

    /**
     * Has a side effect. While the crypt quest is open, this may pick a site, build the crypt gate
     * and overwrite the campaign state. It runs every 40 ticks through syncRevealToPlayers.
     */
    public static PlayerDungeonTarget targetForPlayer(ServerPlayer player) {
        if (player == null) return null;
        ServerLevel overworld = player.server.overworld();
        var quests = player.getData(ModAttachments.QUESTS);
        // The mine target comes straight from DungeonSites and is never stored in the campaign
        // state.
        if (!quests.completed.contains(QuestDef.MINE_RIFT.id())) {
            return new PlayerDungeonTarget(ABANDONED_MINE, "Abandoned Mine", DungeonSites.mineEntrance(overworld));
        }
        if (!quests.completed.contains(QuestDef.SUNKEN_CRYPT_RIFT.id())) {
            DungeonCampaignState campaign = campaign(overworld);
            // Only a campaign not yet past the crypt is set back to it; a later reveal stands.
            if (!campaign.hasReveal() || campaignIndex(campaign.nextDungeonId()) < campaignIndex(SUNKEN_CRYPT)) {
                BlockPos site = chooseDungeonSite(overworld, SUNKEN_CRYPT);
                revealNextDungeon(overworld, SUNKEN_CRYPT, "Sunken Crypt", site);
                // The state is read again because revealNextDungeon replaced the attachment.
                campaign = campaign(overworld);
            }
            return new PlayerDungeonTarget(campaign.nextDungeonId(), campaign.nextDungeonName(), campaign.nextDungeonSite());
        }
        DungeonCampaignState campaign = campaign(overworld);
        if (campaign.hasReveal()) {
            return new PlayerDungeonTarget(campaign.nextDungeonId(), campaign.nextDungeonName(), campaign.nextDungeonSite());
        }
        // Null once both quests are done and nothing has been revealed. The tick handler then
        // clears the client's target.
        return null;
    }

    /**
     * The Random is seeded from the world seed XOR a salt from the id's hash, so the same world
     * and id repeat the same jitter and pick the same spot while the terrain is unchanged.
     */
    public static BlockPos chooseDungeonSite(ServerLevel overworld, String dungeonId) {
        if (overworld == null) return BlockPos.ZERO;
        BlockPos hub = overworld.getData(ModAttachments.HUB_ORIGIN);
        // A hub origin stored as ZERO is taken to mean unset, so the world spawn is used instead.
        if (BlockPos.ZERO.equals(hub)) hub = overworld.getSharedSpawnPos();
        RingProfile profile = profileFor(dungeonId);
        long salt = dungeonId == null ? 0L : ((long) dungeonId.hashCode() * 341873128712L);
        RandomSource random = RandomSource.create(overworld.getSeed() ^ salt);
        BlockPos best = hub;
        int bestScore = Integer.MIN_VALUE;

        // Walk an outward spiral around the hub and keep the best-scoring spot.
        int ringIndex = ringIndex(dungeonId);
        // Each ring index shifts the start angle, so dungeons sharing a profile start in different
        // directions.
        double spiralStart = profile.angleOffset + (double) ringIndex * 1.61803398875D;
        for (int step = 0; step < 96; step++) {
            double angle = spiralStart + step * 0.23D;
            // The radius grows 6 blocks per step. Example: sunken_crypt has ring index 1, so step
            // 0 is 420 + 42 = 462 and step 10 is 522, before the jitter.
            double radius = profile.baseRadius + (double) ringIndex * profile.radiusStep + step * 6.0D;
            // The jitter is nextInt(24) - 12, which lies between -12 and 11 blocks.
            radius += random.nextInt(24) - 12;
            int x = hub.getX() + (int) Math.round(Math.cos(angle) * radius);
            int z = hub.getZ() + (int) Math.round(Math.sin(angle) * radius);
            int y = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // A height this close to the world bottom is replaced with the hub's height, kept at
            // least 8 above the minimum, so the gate isn't placed at the floor.
            if (y < overworld.getMinBuildHeight() + 8) y = Math.max(hub.getY(), overworld.getMinBuildHeight() + 8);
            int score = scoreSite(overworld, x, y, z, profile);
            if (score > bestScore) {
                bestScore = score;
                best = new BlockPos(x, y, z);
            }
            // Stops at the first good enough spot. Example: a windswept_hills center for the mine
            // scores 120 preferred + 16 terrain + 12 and 6 for its own sample = 154.
            if (score >= 150) break;
        }
        return best;
    }

    private static int ringIndex(String dungeonId) {
        if (dungeonId == null || dungeonId.isBlank()) return 0;
        int idx = RING_ORDER.indexOf(dungeonId);
        // Ids outside the ring still get a stable index from 0 to 7 through floorMod of their
        // hash.
        return idx >= 0 ? idx : Math.floorMod(dungeonId.hashCode(), RING_ORDER.size());
    }

    private static int scoreSite(ServerLevel overworld, int x, int y, int z, RingProfile profile) {
        int score = 0;
        Holder<net.minecraft.world.level.biome.Biome> center = overworld.getBiome(new BlockPos(x, y, z));
        String centerId = biomeId(center);
        if (matchesPreferred(centerId, profile.preferredBiomes)) score += 120;
        score += terrainScore(centerId);

        int hostileSamples = 0;
        int preferredSamples = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The 5×5 grid minus its four corners leaves 21 samples, the center included,
                // spaced 16 blocks apart.
                if (Math.abs(dx) + Math.abs(dz) > 3) continue;
                String sample = biomeId(overworld.getBiome(new BlockPos(x + dx * 16, y, z + dz * 16)));
                if (matchesPreferred(sample, profile.preferredBiomes)) preferredSamples++;
                if (isHostileTerrain(sample)) hostileSamples++;
            }
        }
        score += preferredSamples * 12;
        score += hostileSamples * 6;
        // Penalizes spots within a Manhattan distance of 160 from world 0,0, not from the hub, so
        // those only win if nothing else scores.
        score -= Math.abs(x) + Math.abs(z) < 160 ? 500 : 0;
        return score;
    }

    private static String biomeId(Holder<net.minecraft.world.level.biome.Biome> biome) {
        // A biome without a registry key becomes "", which matches no preferred id and no
        // substring test.
        return biome.unwrapKey().map(key -> key.location().toString()).orElse("");
    }

    private static boolean matchesPreferred(String biomeId, String[] preferred) {
        for (String id : preferred) if (id.equals(biomeId)) return true;
        return false;
    }

    private static boolean isHostileTerrain(String biomeId) {
        return biomeId.contains("badlands")
                || biomeId.contains("wasteland")
                || biomeId.contains("windswept")
                || biomeId.contains("stony_peaks")
                || biomeId.contains("jagged_peaks")
                || biomeId.contains("frozen_peaks")
                || biomeId.contains("swamp")
                || biomeId.contains("mangrove")
                || biomeId.contains("dark_forest")
                || biomeId.contains("snowy")
                || biomeId.contains("grove")
                || biomeId.contains("ocean")
                || biomeId.contains("river");
    }

    /**
     * Only the first matching group counts. A swamp id scores 18 even if it also contains another
     * keyword.
     */
    private static int terrainScore(String biomeId) {
        if (biomeId.contains("swamp") || biomeId.contains("mangrove")) return 18;
        if (biomeId.contains("windswept") || biomeId.contains("stony") || biomeId.contains("jagged")) return 16;
        if (biomeId.contains("badlands") || biomeId.contains("snowy") || biomeId.contains("dark_forest")) return 14;
        if (biomeId.contains("ocean") || biomeId.contains("river")) return 12;
        return 0;
    }

    /**
     * Does nothing for a null world or a blank id. A null or ZERO site is chosen here. Mine, crypt
     * and any unknown id all get the crypt gate.
     */
    public static void revealNextDungeon(ServerLevel overworld, String dungeonId, String dungeonName, BlockPos site) {
        if (overworld == null || dungeonId == null || dungeonId.isBlank()) return;
        if (site == null || BlockPos.ZERO.equals(site)) site = chooseDungeonSite(overworld, dungeonId);
        if ("grakk_tooth_fortress".equals(dungeonId)) {
            DungeonSites.buildFortressGate(overworld, site);
        } else if ("blighted_weald".equals(dungeonId)) {
            DungeonSites.buildWealdGate(overworld, site);
        } else if ("frozen_bastion".equals(dungeonId) || "ember_cathedral".equals(dungeonId) || "undercity_engine".equals(dungeonId) || "hollow_vault".equals(dungeonId)) {
            DungeonSites.buildLateDungeonGate(overworld, site, displayName(dungeonId));
        } else {
            DungeonSites.buildCryptGate(overworld, site);
        }
        // Only one pending dungeon is kept. Each reveal replaces the previous state entirely.
        overworld.setData(ModAttachments.DUNGEON_CAMPAIGN, new DungeonCampaignState(
                dungeonId == null ? "" : dungeonId,
                dungeonName == null ? "" : dungeonName,
                site
        ));
        Norlevan.LOGGER.info("Revealed next dungeon {} at {}", dungeonName, site);
    }

    public static DungeonCampaignState campaign(ServerLevel overworld) {
        return overworld.getData(ModAttachments.DUNGEON_CAMPAIGN);
    }

    /**
     * The player must be in the overworld within 20 blocks. Example: 15 east and 15 north gives a
     * distance squared of 450, which is above 400, so the check fails.
     */
    public static boolean canUseKeyAt(ServerPlayer player, String dungeonId, BlockPos site) {
        if (player == null || dungeonId == null || dungeonId.isBlank() || site == null || BlockPos.ZERO.equals(site)) {
            return false;
        }
        return player.level().dimension() == Level.OVERWORLD
                && player.blockPosition().distSqr(site) <= 20.0D * 20.0D;
    }

    public static void revealToPlayer(ServerPlayer player, String dungeonId, String dungeonName, BlockPos site) {
        if (player == null || site == null || BlockPos.ZERO.equals(site)) return;
        PacketDistributor.sendToPlayer(player, new DungeonRevealPayload(
                dungeonId, dungeonName, site.getX(), site.getY(), site.getZ()
        ));
        player.displayClientMessage(Component.literal("§dThe way to §f" + dungeonName + "§d is revealed on your map."), false);
        // The progress value is the dungeon's position counted from one: 2 for the crypt, 8 for
        // hollow_vault, 0 for an unknown id.
        AchievementService.progress(player, AchievementDef.DUNGEON_MAP, campaignIndex(dungeonId) + 1);
    }

    @SubscribeEvent
    public static void syncRevealToPlayers(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs every 40 ticks per player, not every tick.
        if (player.tickCount % 40 != 0) return;
        player.server.overworld();
        PlayerDungeonTarget target = targetForPlayer(player);
        if (target == null || target.site() == null || BlockPos.ZERO.equals(target.site())) {
            // An empty payload with zero coordinates tells the client there is no target.
            PacketDistributor.sendToPlayer(player, new DungeonRevealPayload("", "", 0, 0, 0));
            return;
        }
        PacketDistributor.sendToPlayer(player, new DungeonRevealPayload(
                target.id(),
                target.name(),
                target.site().getX(), target.site().getY(), target.site().getZ()
        ));
    }

    /**
     * angleOffset is in radians, and radiusStep is multiplied by the ring index.
     */
    private record RingProfile(double baseRadius, double radiusStep, double angleOffset, String[] preferredBiomes) {}

    public record PlayerDungeonTarget(String id, String name, BlockPos site) {}
}
