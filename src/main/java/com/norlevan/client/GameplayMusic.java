/*
 * Replaces vanilla background music with a track chosen from the local player's dimension and
 * biome, and cross-fades when that choice changes. On each post client tick it silences the
 * vanilla music manager and asks trackFor for a name. Unless the same track is still sounding, it
 * starts a new FadeMusic from soundFor. currentTrack, currentSound and fadingOut carry state
 * between ticks, and stop clears all three when there is no player.
 */
package com.norlevan.client;

import com.norlevan.dungeon.DungeonManager;
import com.norlevan.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

@EventBusSubscriber(modid = "norlevan", value = Dist.CLIENT)
public final class GameplayMusic {
    /**
     * Empty means nothing is chosen yet, and trackFor never returns an empty name, so the next
     * comparison fails and a track starts.
     */
    private static String currentTrack = "";
    private static SoundInstance currentSound;
    private static FadeMusic fadingOut;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            stop(minecraft);
            return;
        }
        // Called every tick so the vanilla music manager cannot start a track over this one.
        minecraft.getMusicManager().stopPlaying();
        String track = trackFor(minecraft.player);
        // A finished non-looping track is no longer active, so the same name starts that track
        // again from the beginning.
        if (track.equals(currentTrack) && currentSound != null && minecraft.getSoundManager().isActive(currentSound)) {
            return;
        }
        // Only a track that is still sounding gets faded out. If it has already ended, the new one
        // simply starts.
        if (!track.equals(currentTrack) && currentSound instanceof FadeMusic old && minecraft.getSoundManager().isActive(old)) {
            old.beginFadeOut();
            // Only the latest fader is remembered, but an earlier one still stops itself when its
            // 20-tick fade ends.
            fadingOut = old;
        }
        currentTrack = track;
        currentSound = new FadeMusic(soundFor(track).get(), false);
        minecraft.getSoundManager().play(currentSound);
    }

    /**
     * The first match wins, so the order settles overlaps: a taiga that spawns snow foxes gets
     * northern_march, not old_roads_green.
     */
    private static String trackFor(LocalPlayer player) {
        if (player.level().dimension() == DungeonManager.DUNGEON_LEVEL) {
            return "stone_has_teeth";
        }
        if (player.level().dimension() == Level.NETHER) {
            return "ashes_monastery";
        }
        if (player.level().dimension() == Level.END) {
            return "iron_gates";
        }
        Holder<Biome> biome = player.level().getBiome(player.blockPosition());
        if (biome.is(BiomeTags.IS_BADLANDS) || biome.is(BiomeTags.IS_SAVANNA)) {
            return "beneath_black_sand";
        }
        if (biome.is(BiomeTags.IS_JUNGLE)) {
            return "temple_vines";
        }
        if (biome.is(BiomeTags.HAS_SWAMP_HUT) || biome.is(BiomeTags.HAS_RUINED_PORTAL_SWAMP)) {
            return "trees_no_light";
        }
        // Because && binds tighter than ||, a mountain counts only where the biome is cold enough
        // to snow at the player's position, while the other three tags count anywhere.
        if (biome.is(BiomeTags.SPAWNS_SNOW_FOXES) || biome.is(BiomeTags.HAS_VILLAGE_SNOWY)
                || biome.is(BiomeTags.SPAWNS_COLD_VARIANT_FROGS)
                || biome.is(BiomeTags.IS_MOUNTAIN) && biome.value().coldEnoughToSnow(player.blockPosition())) {
            return "northern_march";
        }
        if (biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_TAIGA)) {
            return "old_roads_green";
        }
        if (biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_BEACH) || biome.is(BiomeTags.IS_RIVER)) {
            return "lanterns_refuge";
        }
        return "fields_grey_sun";
    }

    /**
     * Any name without a case falls back to the grey-sun track.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> soundFor(String track) {
        return switch (track) {
            case "stone_has_teeth" -> ModSounds.STONE_HAS_TEETH;
            case "ashes_monastery" -> ModSounds.ASHES_MONASTERY;
            case "iron_gates" -> ModSounds.IRON_GATES;
            case "beneath_black_sand" -> ModSounds.BLACK_SAND;
            case "temple_vines" -> ModSounds.TEMPLE_VINES;
            case "trees_no_light" -> ModSounds.TREES_NO_LIGHT;
            case "northern_march" -> ModSounds.NORTHERN_MARCH;
            case "old_roads_green" -> ModSounds.OLD_ROADS_GREEN;
            case "lanterns_refuge" -> ModSounds.LANTERNS_REFUGE;
            case "rotting_canopy" -> ModSounds.ROTTING_CANOPY;
            case "bones_red_earth" -> ModSounds.BONES_RED_EARTH;
            case "white_silence" -> ModSounds.WHITE_SILENCE;
            default -> ModSounds.FIELDS_GREY_SUN;
        };
    }

    /**
     * Resetting currentTrack to empty makes the next tick that has a player start a fresh track.
     */
    private static void stop(Minecraft minecraft) {
        if (currentSound != null) {
            minecraft.getSoundManager().stop(currentSound);
        }
        if (fadingOut != null) {
            minecraft.getSoundManager().stop(fadingOut);
        }
        fadingOut = null;
        currentSound = null;
        currentTrack = "";
    }

    private GameplayMusic() {
    }

    /**
     * A music-source sound that sets its own volume each tick. It starts silent, has no distance
     * attenuation and plays relative to the listener, so the player's position never changes its
     * loudness.
     */
    private static final class FadeMusic extends AbstractTickableSoundInstance {
        private int age;
        private boolean fadingOut;

        private FadeMusic(SoundEvent event, boolean ignored) {
            super(event, SoundSource.MUSIC, RandomSource.create());
            this.volume = 0.0f;
            this.looping = false;
            this.attenuation = SoundInstance.Attenuation.NONE;
            this.relative = true;
        }

        /**
         * Age restarts from 0, so the fade-out always begins at full volume, even if the fade-in
         * had not finished.
         */
        private void beginFadeOut() {
            fadingOut = true;
            age = 0;
        }

        @Override
        public void tick() {
            age++;
            if (fadingOut) {
                // For example, at age 5 the volume is 0.75, and at age 20 it reaches 0 and the
                // sound stops.
                volume = Math.max(0.0f, 1.0f - age / 20.0f);
                if (age >= 20) {
                    stop();
                }
            } else {
                // For example, 10 ticks after starting the volume is 0.5, and from age 20 on it
                // stays at 1.
                volume = Math.min(1.0f, age / 20.0f);
            }
        }

        @Override
        public boolean canPlaySound() {
            return true;
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }
    }
}
