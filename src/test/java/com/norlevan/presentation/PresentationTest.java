/*
 * Checks the mod's client-side presentation (camera modes, isometric aiming, biome music, combat
 * animations and entity renderers) by feeding key and mouse events to the client of one shared
 * launcher, ticking it, and reading client state, rendered frame strings, playing sounds and the
 * animation layer. hero makes a fresh warrior after releasing held movement keys and places it
 * 2000 blocks further along x than the last one, using the shared spot counter. pressV and
 * cameraTo put the camera into a known mode first, because the mode is static client state that
 * outlives a single test.
 */
package com.norlevan.presentation;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.norlevan.client.*;
import com.norlevan.dungeon.DungeonManager;
import com.norlevan.net.CharacterChoicePayload;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import host.Launcher;
import net.minecraft.client.CameraType;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

class PresentationTest {
    /**
     * Client and server both live in this one launcher, booted once for the class; every helper
     * and test reaches it through this field.
     */
    static Launcher game;
    /**
     * Counts heroes made so far; hero multiplies it by 2000 so each new hero gets its own stretch
     * of x.
     */
    static int spot;

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
    }

    /** A fresh warrior (blade and shield), the select screen closed, on open ground of its own. */
    static ServerPlayer hero(String name) {
        // Releases W, Space and Left Shift first, since an earlier test in the same client may
        // have left them held.
        for (int k : new int[] {InputConstants.KEY_W, InputConstants.KEY_SPACE, InputConstants.KEY_LSHIFT}) key(k, 0);
        ServerPlayer sp = game.login(name);
        game.tick(2);
        // The create request's class argument is 0, the warrior of the doc comment.
        PacketDistributor.sendToServer(new CharacterChoicePayload(CharacterChoicePayload.CREATE, name, 0, 0));
        game.client.setScreen(null);
        game.tick(1);
        // spot is incremented before use, so the first hero lands at x 2000.5; the .5 puts it in
        // the middle of a block.
        sp.teleportTo(sp.serverLevel(), 2000 * ++spot + 0.5, 64, 0.5, 0f, 0f);
        game.tick(1);
        return sp;
    }

    static void key(int key, int action) {
        game.client.keyboardHandler.keyPress(0L, key, 0, action, 0);
    }

    /**
     * Button 0 is the left and 1 the right mouse button; action 1 presses and 0 releases, as the
     * tests below use them.
     */
    static void mouse(int button, int action) {
        game.client.mouseHandler.onPress(0L, button, action, 0);
    }

    static void pressV() {
        key(InputConstants.KEY_V, 1);
        key(InputConstants.KEY_V, 0);
        game.tick(1);
    }

    /**
     * Presses V until the mode matches, so it works from whatever mode the previous test left.
     */
    static void cameraTo(CameraMode mode) {
        while (ClientCombatState.cameraMode != mode) pressV();
    }

    static boolean frameShows(String text) {
        return game.client.renderFrame().stream().anyMatch(s -> s.contains(text));
    }

    @Test
    void vCyclesCameraSetsCameraTypeEachTickAndIsoWidensFovAndPitchesDown() {
        hero("Cam");
        cameraTo(CameraMode.FIRST_PERSON);
        var mc = game.client;
        pressV();
        assertEquals(CameraMode.THIRD_PERSON, ClientCombatState.cameraMode);
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertTrue(frameShows("[Camera]§r §e3rd person §8(Third Person)"));
        pressV();
        assertEquals(CameraMode.ISOMETRIC, ClientCombatState.cameraMode);
        assertTrue(frameShows("(Isometric)"));
        // Isometric view widens the 70 degree base field of view by 8 percent, to 75.6, and tilts
        // the camera 50 degrees down.
        assertEquals(70 * 1.08, mc.gameRenderer.getLastFov(), 1e-9);
        assertEquals(50f, mc.gameRenderer.getMainCamera().getXRot());
        mc.options.setCameraType(CameraType.FIRST_PERSON); // as vanilla's F5 would
        game.tick(1);
        // One tick later the vanilla camera type is back to third-person-back, matching the mod's
        // isometric mode.
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        pressV();
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        assertTrue(frameShows("(First Person)"));
        assertEquals(70.0, mc.gameRenderer.getLastFov());
        assertEquals(0f, mc.gameRenderer.getMainCamera().getXRot());
    }

    @Test
    void isoShiftTurnsThePlayerToTheGroundUnderTheCursorAndZeroesMovement() {
        ServerPlayer sp = hero("Aim");
        cameraTo(CameraMode.THIRD_PERSON);
        var mc = game.client;
        // Holding forward, jump and sneak together lets the test tell a sneaking walk apart from
        // the isometric lock, which zeroes movement.
        key(InputConstants.KEY_W, 1);
        key(InputConstants.KEY_SPACE, 1);
        key(InputConstants.KEY_LSHIFT, 1);
        // The window is taken as 854 by 480 pixels, so this point is three quarters across and a
        // quarter down.
        mc.mouseHandler.setPosition(854 * 0.75, 480 * 0.25); // right of centre, above it
        mc.renderFrame();
        game.tick(1);
        assertEquals(0f, mc.player.getYRot()); // no lock outside the iso view: a sneaking walk
        assertTrue(mc.player.input.forwardImpulse > 0f);
        key(InputConstants.KEY_LSHIFT, 0);
        pressV();
        assertEquals(CameraMode.ISOMETRIC, ClientCombatState.cameraMode);
        // A frame is rendered before the tick that reads the aim point, here and again after the
        // teleport below.
        mc.renderFrame();
        key(InputConstants.KEY_LSHIFT, 1);
        game.tick(1);
        Vec3 hit = CombatInput.isoAimPoint;
        assertEquals(64.0, hit.y, 1e-9); // the grass top
        assertTrue(hit.x < sp.getX(), "right of a player facing +z is -x: " + hit);
        Vec3 to = hit.subtract(mc.player.getEyePosition(1f)).normalize();
        // The view vector equals the unit vector from the eyes to the aim point, so the player
        // looks straight at it.
        assertEquals(0.0, to.distanceTo(mc.player.getViewVector(1f)), 1e-6);
        assertEquals(0f, mc.player.input.forwardImpulse);
        assertFalse(mc.player.input.jumping);
        game.tick(1);
        assertNotEquals(0f, sp.getYRot()); // the turn reached the server

        sp.teleportTo(sp.server.getLevel(DungeonManager.DUNGEON_LEVEL), 0.5, 80, 0.5, 0f, 0f); // no blocks
        game.tick(1);
        mc.renderFrame();
        game.tick(1);
        assertEquals(80.0, CombatInput.isoAimPoint.y, 1e-9); // the foot plane
    }

    @Test
    void musicFollowsDimensionAndBiomeWithFadesAndRestartsWhenATrackEnds() {
        var sounds = game.client.getSoundManager();
        ServerPlayer sp = hero("Bard");
        // Vanilla game music is started first to show that the mod's music takes over on the next
        // tick.
        game.client.getMusicManager().startPlaying(SoundEvent.createVariableRangeEvent(
                ResourceLocation.withDefaultNamespace("music.game")));
        game.tick(1);
        assertNull(game.client.getMusicManager().getCurrentMusic());
        assertEquals(List.of("norlevan:fields_grey_sun"), playing());
        SoundInstance plains = sounds.playing.getFirst();

        // A forest biome carrying the forest tag is registered and set under the hero to force a
        // track change.
        Holder.Reference<Biome> forest = Biomes.REGISTRY.add(ResourceLocation.withDefaultNamespace("forest"),
                new Biome(0.7F, 0x79C05A, 0x59AE30, 0x3F76E4));
        forest.bindTags(List.of(BiomeTags.IS_FOREST));
        sp.serverLevel().setBiome(sp.getBlockX(), sp.getBlockZ(), forest);
        game.tick(5); // the new track starts in the first, then both tick 4 times
        assertEquals(List.of("norlevan:fields_grey_sun", "norlevan:old_roads_green"), playing());
        // The fade moves volume by 0.05 per tick: after 4 ticks the old track is at 1 - 0.2 = 0.8
        // and the new one at 0.2.
        assertEquals(0.8f, plains.getVolume(), 1e-6f);
        assertEquals(0.2f, sounds.playing.get(1).getVolume(), 1e-6f);
        // 16 more ticks complete the 20-tick fade, so the old track is stopped and the new one is
        // at full volume.
        game.tick(16);
        assertEquals(List.of("norlevan:old_roads_green"), playing());
        assertEquals(1f, sounds.playing.getFirst().getVolume());

        sounds.stop(sounds.playing.getFirst()); // the track ends
        game.tick(1);
        assertEquals(List.of("norlevan:old_roads_green"), playing());
        // The played list holds the forest track twice: its first start and the restart after it
        // ended.
        assertEquals(2, sounds.played.stream().filter(s -> s.getLocation().getPath().equals("old_roads_green")).count());

        sp.teleportTo(sp.server.getLevel(DungeonManager.DUNGEON_LEVEL), 0.5, 80, 0.5, 0f, 0f);
        // In the dungeon level, 21 ticks give one tick to start the dungeon track and 20 to fade
        // out the forest one.
        game.tick(21);
        assertEquals(List.of("norlevan:stone_has_teeth"), playing());
    }

    static List<String> playing() {
        return game.client.getSoundManager().playing.stream().map(s -> s.getLocation().toString()).toList();
    }

    static ModifierLayer<?> layer() {
        return (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(game.client.player)
                .get(CombatAnimations.LAYER_ID);
    }

    static String animation() {
        return layer().getAnimation() == null ? "none"
                : ((KeyframeAnimationPlayer) layer().getAnimation()).getData().getId().getPath();
    }

    @Test
    void attacksDodgeGuardAndParryPlayTheirAnimationsOnTheCombatLayer() {
        ServerPlayer sp = hero("Anim");
        cameraTo(CameraMode.FIRST_PERSON);
        assertEquals("none", animation());
        // A one-tick click gives the light swing; holding for seven ticks before release gives the
        // heavy swing.
        mouse(0, 1); game.tick(1); mouse(0, 0);
        assertEquals("light_swing", animation());
        game.tick(20);
        mouse(0, 1); game.tick(7); mouse(0, 0);
        assertEquals("heavy_swing", animation());
        game.tick(20);
        // Right click with Shift held is a dodge; without Shift, holding the right button raises
        // the guard.
        key(InputConstants.KEY_LSHIFT, 1); mouse(1, 1); mouse(1, 0); key(InputConstants.KEY_LSHIFT, 0);
        assertEquals("dodge", animation());
        game.tick(20);
        mouse(1, 1); game.tick(1);
        assertEquals("guard_loop", animation());
        Object loop = layer().getAnimation();
        game.tick(2);
        assertSame(loop, layer().getAnimation()); // the loop is not restarted while it plays
        var zombie = EntityType.ZOMBIE.create(sp.serverLevel());
        zombie.moveTo(sp.getX(), 64, sp.getZ() + 2, 180f, 0f);
        sp.serverLevel().addFreshEntity(zombie);
        sp.hurt(sp.damageSources().mobAttack(zombie), 3f); // inside the parry window
        assertEquals("parry_riposte", animation());
        mouse(1, 0); game.tick(1);
        assertEquals("none", animation());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void everyModEntityTypeHasARendererThatFitsItsEntityAndItsFiles() {
        ServerPlayer sp = hero("Look");
        var mc = game.client;
        int geo = 0, humanoid = 0;
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (!id.getNamespace().equals("norlevan")) continue;
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            EntityRenderer renderer = mc.entityRenderers.get(type);
            assertNotNull(renderer, id.toString());
            Entity entity = type.create(sp.serverLevel());
            ResourceLocation texture = renderer.getTextureLocation(entity); // a wrong pairing fails this cast
            // GeckoLib renderers need model and animation files under geo/ and animations/, and
            // the entity must be a GeoAnimatable.
            if (renderer instanceof GeoEntityRenderer g) {
                geo++;
                GeoModel model = g.getGeoModel();
                var animatable = (GeoAnimatable) entity;
                assertTrue(model.getModelResource(animatable).getPath().startsWith("geo/"), id.toString());
                assertTrue(model.getAnimationResource(animatable).getPath().startsWith("animations/"), id.toString());
                // The entity is spawned in front of the hero for one frame and then discarded so
                // it does not stay in the world.
                entity.moveTo(sp.getX(), 64, sp.getZ() + 3, 180f, 0f);
                sp.serverLevel().addFreshEntity(entity);
                mc.renderFrame(); // drawing it needs its model, animation and texture files, as GeckoLib does
                entity.discard();
            } else {
                // Any renderer that is not GeckoLib is cast to a mob renderer and must use a
                // humanoid model.
                humanoid++;
                assertInstanceOf(HumanoidModel.class, ((MobRenderer) renderer).getModel(), id.toString());
            }
            assertTrue(texture.getPath().startsWith("textures/entity/"), id.toString());
            // The texture must exist as a classpath resource under the mod's assets folder.
            assertNotNull(getClass().getClassLoader().getResource("assets/norlevan/" + texture.getPath()), texture.toString());
        }
        assertEquals(14, geo);
        assertEquals(21, humanoid); // the dummy, 16 late enemies, 4 late bosses
        assertInstanceOf(LateDungeonBossRenderer.class, mc.entityRenderers.get(
                BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("norlevan", "hollow_king"))));
    }
}
