package com.norlevan.client;

import com.norlevan.combat.Ability;
import com.norlevan.combat.WeaponStats;
import com.norlevan.item.BattleWeaponItem;
import com.norlevan.net.CombatIntentPayload;
import com.norlevan.net.RequestWorldMapPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Souls-like combat input.
 *
 * <ul>
 *   <li><b>LMB</b> — hold ~0.3 s for a heavy blow; release to swing</li>
 *   <li><b>RMB</b> — hold to guard with a melee weapon (offhand shield shown when present)</li>
 *   <li><b>MMB</b> — lock-on to a nearby target</li>
 *   <li><b>V</b> — cycle camera view</li>
 * </ul>
 */
@EventBusSubscriber(modid = "norlevan", value = Dist.CLIENT)
public final class CombatInput {

    /** Cycle between FIRST_PERSON → THIRD_PERSON → ISOMETRIC. Default key: V. */
    public static final KeyMapping CAMERA_KEY = new KeyMapping(
            "key.norlevan.cycle_camera", InputConstants.Type.KEYSYM, InputConstants.KEY_V,
            "key.categories.norlevan");

    /** Open the skill/ability loadout screen. Default key: K. */
    public static final KeyMapping SKILLS_KEY = new KeyMapping(
            "key.norlevan.skills", InputConstants.Type.KEYSYM, InputConstants.KEY_K,
            "key.categories.norlevan");

    /** Open the Attributes (stat allocation) screen. Default key: J. */
    public static final KeyMapping ATTRIBUTES_KEY = new KeyMapping(
            "key.norlevan.attributes", InputConstants.Type.KEYSYM, InputConstants.KEY_J,
            "key.categories.norlevan");

    /** Open the Quest Log. Default key: L. */
    public static final KeyMapping QUEST_LOG_KEY = new KeyMapping(
            "key.norlevan.quest_log", InputConstants.Type.KEYSYM, InputConstants.KEY_L,
            "key.categories.norlevan");

    /** Request a world-map refresh from the server and open the map. Default key: M. */
    public static final KeyMapping WORLD_MAP_KEY = new KeyMapping(
            "key.norlevan.world_map", InputConstants.Type.KEYSYM, InputConstants.KEY_M,
            "key.categories.norlevan");

    /** Ticks the attack button must be held before it becomes a HEAVY attack (~0.3 s). */
    private static final int HEAVY_HOLD_TICKS = 6;

    /** Tick at which the attack button went down, or -1 while it is not held. */
    private static long attackPressedAtTick = -1L;
    /**
     * Set on the first press so repeated press events don't restart the hold timer. It is cleared
     * on release, on focus loss, and whenever combat controls go inactive.
     */
    private static boolean attackButtonDown = false;
    /**
     * Tracks whether the guard-start intent (2) was sent. Every path that clears it also sends the
     * matching intent 3, which keeps the two paired.
     */
    private static boolean blocking = false;
    /** True while a channeled ability is being fired server-side. */
    private static boolean channeling = false;

    /** 0..1 while the attack button is held (heavy attack charge), otherwise -1. */
    public static float chargeProgress() {
        Minecraft mc = Minecraft.getInstance();
        if (attackPressedAtTick < 0 || mc.player == null) {
            return -1f;
        }
        // Example: pressed at tick 100 and now at tick 103 gives 3/6 = 0.5. From tick 106 on it
        // stays at 1.
        return Math.min(1f, (mc.player.tickCount - attackPressedAtTick) / (float) HEAVY_HOLD_TICKS);
    }

    public static boolean isBlocking() {
        return blocking;
    }

    /**
     * Every KeyMapping above must be registered here to appear in the controls list and report
     * presses through consumeClick.
     */
    @EventBusSubscriber(modid = "norlevan", value = Dist.CLIENT)
    public static final class Keys {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(CAMERA_KEY);
            event.register(SKILLS_KEY);
            event.register(ATTRIBUTES_KEY);
            event.register(QUEST_LOG_KEY);
            event.register(WORLD_MAP_KEY);
        }
    }

    /** Aiming down a bow — drives zoom via {@link ViewportEvent.ComputeFov}. */
    public static boolean aiming = false;
    /** World-space aim point for ranged targeting, from the iso mouse aim. */
    public static Vec3 isoAimPoint = null;

    /** True while iso mouse-aim is locked. */
    public static boolean isIsoAimLocked() {
        return IsoAim.isLocked(Minecraft.getInstance());
    }

    /** Combat actions only apply with a combat weapon (Norlevan weapon, bow, axe or mace) held. */
    private static boolean combatControlsActive(Minecraft mc) {
        if (mc.player == null || mc.screen != null) {
            return false; // never steal clicks/keys from inventory, chat, block screens, etc.
        }
        // Any other main-hand item leaves both buttons to vanilla.
        if (!isCombatWeapon(mc.player.getMainHandItem().getItem())) {
            return false;
        }
        // vanilla eating/drinking owns both buttons untouched
        return !mc.player.isUsingItem()
                || (Object) mc.player.getUseItem().getItem() instanceof ShieldItem;
    }

    private static boolean offhandIsShield(Minecraft mc) {
        return mc.player != null && (Object) mc.player.getOffhandItem().getItem() instanceof ShieldItem;
    }

    private static boolean meleeWeaponEquipped(Minecraft mc) {
        if (mc.player == null) {
            return false;
        }
        // A BattleWeaponItem counts as melee only when its stats type is MELEE. Vanilla swords,
        // axes, tridents and maces always count.
        if (mc.player.getMainHandItem().getItem() instanceof BattleWeaponItem weapon) {
            return weapon.stats().type() == WeaponStats.Type.MELEE;
        }
        Item item = mc.player.getMainHandItem().getItem();
        return (Object) item instanceof SwordItem || (Object) item instanceof AxeItem
                || (Object) item instanceof TridentItem || (Object) item instanceof MaceItem;
    }

    /**
     * A shield already in use still passes, so an active guard is not dropped by its own shield
     * raise.
     */
    private static boolean shouldShowGuard(Minecraft mc) {
        return meleeWeaponEquipped(mc) && offhandIsShield(mc) && mc.player != null
                && (!mc.player.isUsingItem() || (Object) mc.player.getUseItem().getItem() instanceof ShieldItem);
    }

    private static void beginGuardVisual(Minecraft mc) {
        // This runs every tick while blocking. The shield use starts only when nothing is in use,
        // so repeated calls don't restart it. The 3 matches the value endGuardVisual stops. A parry
        // riposte still playing is left to finish before the loop comes back.
        if (!"parry_riposte".equals(CombatAnimations.current()) || !CombatAnimations.isPlaying(mc.player)) {
            CombatAnimations.playLoop(mc.player, "guard_loop", 3);
        }
        if (shouldShowGuard(mc) && !mc.player.isUsingItem()) {
            mc.player.startUsingItem(InteractionHand.OFF_HAND);
        }
    }

    private static void endGuardVisual(Minecraft mc) {
        CombatAnimations.stop(mc.player, 3);
        // Only a shield use is stopped, so eating or drinking is never interrupted here.
        if (mc.player != null && mc.player.isUsingItem()
                && (Object) mc.player.getUseItem().getItem() instanceof ShieldItem) {
            mc.player.stopUsingItem();
        }
    }

    private static WeaponStats.Type heldType(Minecraft mc) {
        // Requires a non-null player. Everything except a BattleWeaponItem or the vanilla bow
        // gives null, so an axe never takes the bow branch.
        Item item = mc.player.getMainHandItem().getItem();
        if (item instanceof BattleWeaponItem weapon) {
            return weapon.stats().type();
        }
        if (item == Items.BOW) {
            return WeaponStats.Type.BOW;
        }
        return null;
    }

    private static boolean isCombatWeapon(Item item) {
        // Vanilla swords and tridents are not listed here. With one of them held,
        // combatControlsActive is false and vanilla handles the mouse.
        return item instanceof BattleWeaponItem
                || item == Items.BOW
                || (Object) item instanceof AxeItem || (Object) item instanceof MaceItem;
    }

    /** F1–F8: bind the talent under the cursor while the skill screen is open, else arm an ability slot. */
    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        if (Minecraft.getInstance().screen instanceof SkillScreen skills) {
            skills.handleTalentBarKey(event.getKey(), event.getAction());
        } else {
            ClientAbilities.handleKey(event.getKey(), event.getAction());
        }
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // GLFW action codes: 1 is press and 0 is release. A repeat (2) is neither, so it falls
        // through both checks.
        boolean press = event.getAction() == 1;
        boolean release = event.getAction() == 0;

        // This is checked first, so Shift-dodge also needs a combat weapon and no open screen.
        if (!combatControlsActive(mc)) {
            return; // leave vanilla eating/placing/breaking untouched
        }

        // Shift + LMB / RMB: lateral dodge — hops left or right of the camera facing.
        if (press && Screen.hasShiftDown()
                && (event.getButton() == 0 || event.getButton() == 1)) {
            // LMB gives side -1 and RMB gives +1. The event is cancelled so no attack or guard
            // also fires.
            sendLateralDodge(mc, event.getButton() == 0 ? -1f : 1f);
            event.setCanceled(true);
            return;
        }

        // GLFW buttons: 0 is left, 1 is right, 2 is middle.
        switch (event.getButton()) {
            case 0 -> { // LMB — melee hold or bow shoot
                // A channel started earlier always gets its stop intent on release, whatever is
                // now under the cursor or highlighted.
                if (release && channeling) {
                    channeling = false;
                    PacketDistributor.sendToServer(new CombatIntentPayload(
                            CombatIntentPayload.CHANNEL_END, 0, 0));
                    event.setCanceled(true);
                    break;
                }
                // Melee pointed AT a block leaves LMB to vanilla breaking.
                // An ability in the highlighted hotbar slot takes LMB instead.
                if (meleeWeaponEquipped(mc) && mc.hitResult != null
                        && mc.hitResult.getType() == HitResult.Type.BLOCK) {
                    if (release) { // a hold begun in the air still ends here
                        attackButtonDown = false;
                        attackPressedAtTick = -1L;
                    }
                    break;
                }
                // selectedSlot -1 means no ability is highlighted. A null loadout also falls
                // through to normal attacks.
                Ability[] loadout = ClientAbilities.currentLoadout();
                Ability selectedAbility = loadout != null
                        && ClientAbilities.selectedSlot >= 0
                        ? loadout[ClientAbilities.selectedSlot] : null;
                if (selectedAbility != null) {
                    // Channeled abilities send 7 on press; the 8 on release is sent above. The
                    // channeling flag blocks a second 7.
                    if (selectedAbility.channeled()) {
                        if (press && !channeling) {
                            channeling = true;
                            PacketDistributor.sendToServer(new CombatIntentPayload(
                                    CombatIntentPayload.CHANNEL_START, 0, 0));
                        }
                    } else if (press) {
                        // Non-channeled abilities fire once per press. The release is ignored but
                        // still cancelled below.
                        PacketDistributor.sendToServer(new CombatIntentPayload(
                                CombatIntentPayload.CAST, 0, 0));
                        CombatAnimations.play(mc.player, "light_swing", 1);
                    }
                    event.setCanceled(true);
                    break;
                }
                // A press only records the tick. The intent is sent on release, so the hold length
                // decides the attack kind.
                if (press && !attackButtonDown) {
                    attackButtonDown = true;
                    attackPressedAtTick = mc.player.tickCount;
                } else if (release && attackButtonDown && attackPressedAtTick >= 0) {
                    attackButtonDown = false;
                    long held = mc.player.tickCount - attackPressedAtTick;
                    attackPressedAtTick = -1L;
                    // Example: held 5 ticks gives light (0). Held 6 or more gives heavy (1).
                    boolean heavy = held >= HEAVY_HOLD_TICKS;
                    byte action = heavy ? CombatIntentPayload.HEAVY_ATTACK : CombatIntentPayload.LIGHT_ATTACK;
                    PacketDistributor.sendToServer(new CombatIntentPayload(action, 0, 0));
                    CombatAnimations.play(mc.player, heavy ? "heavy_swing" : "light_swing", 1);
                }
                if (release) { // always clear the hold state on release
                    attackButtonDown = false;
                    attackPressedAtTick = -1L;
                }
                // Cancelled so vanilla's own attack doesn't run alongside the intent.
                event.setCanceled(true);
            }
            case 1 -> { // RMB — bow aim or melee guard
                // With a bow, RMB only toggles the zoom flag. Cancelling stops vanilla from
                // drawing the bow.
                if (heldType(mc) == WeaponStats.Type.BOW) {
                    if (press) {
                        aiming = true;
                    } else if (release) {
                        aiming = false;
                    }
                    event.setCanceled(true);
                    break;
                }
                // RMB guard: only visual/server guard when a melee weapon is held (ignore with fists / tools).
                // Offhand shield is optional — guard animation + state still apply.
                if (!meleeWeaponEquipped(mc)) {
                    // Breaks without cancelling, so vanilla right-click still runs.
                    break;
                }
                // Repeated press events while blocking don't resend the start intent.
                if (press && !blocking) {
                    blocking = true;
                    beginGuardVisual(mc);
                    PacketDistributor.sendToServer(new CombatIntentPayload(
                            CombatIntentPayload.BLOCK_START, 0, 0));
                } else if (release && blocking) {
                    blocking = false;
                    endGuardVisual(mc);
                    PacketDistributor.sendToServer(new CombatIntentPayload(
                            CombatIntentPayload.BLOCK_END, 0, 0));
                }
                event.setCanceled(true);
            }
            case 2 -> { // MMB — lock-on (cancel vanilla middle-click pick)
                if (press) {
                    // A press while a lock exists clears it instead of picking a new target.
                    toggleLockOn(mc);
                }
                event.setCanceled(true);
            }
            default -> {
            }
        }
    }

    /** Shift+click dodge — direction is perpendicular to where the camera/player faces. */
    private static void sendLateralDodge(Minecraft mc, float side) {
        if (mc.player == null) return;
        Vec3 look = mc.player.getLookAngle();
        Vec3 forward = new Vec3(look.x, 0.0, look.z);
        // When looking almost straight up or down the horizontal part nearly vanishes (length
        // below 0.1). Yaw alone then gives the direction.
        if (forward.lengthSqr() < 0.01) {
            forward = Vec3.directionFromRotation(0.0f, mc.player.getYRot());
        }
        // Unit length, so the dodge vector's size doesn't depend on pitch.
        forward = forward.normalize();
        // 90° yaw rotation: right = (-fz, 0, fx)
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x)
                .scale(side);
        // Only x and z are sent, since the vector is always horizontal.
        PacketDistributor.sendToServer(new CombatIntentPayload(
                CombatIntentPayload.DODGE, (float) right.x, (float) right.z));
        CombatAnimations.play(mc.player, "dodge", 1);
    }

    /**
     * Runs before vanilla keybind handling, so these overrides see the clicks first: the vanilla
     * inventory key opens the character panel instead, and the advancements key the quest log.
     */
    @SubscribeEvent
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        while (mc.options.keyInventory.consumeClick()) {
            mc.setScreen(new CharacterPanelScreen(mc.player));
        }
        while (mc.options.keyAdvancements.consumeClick()) {
            mc.setScreen(new QuestLogScreen());
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }
        // The taunt notice counts down per tick (the HUD only draws it).
        if (ClientCombatState.tauntTicksRemaining > 0) ClientCombatState.tauntTicksRemaining--;
        // alt-tab / focus loss: never carry a held button across the gap — it
        // strands attackPressedAtTick and releases as a fake heavy once focused
        if (!mc.isWindowActive()) {
            attackButtonDown = false;
            attackPressedAtTick = -1L;
            return;
        }
        // Menu hotkeys (skills / attributes / quest log / map)
        // work any time — they take precedence over the weapon guard below.
        while (SKILLS_KEY.consumeClick()) {
            mc.setScreen(new SkillScreen());
        }
        while (ATTRIBUTES_KEY.consumeClick()) {
            mc.setScreen(new AttributeScreen());
        }
        while (QUEST_LOG_KEY.consumeClick()) {
            mc.setScreen(new QuestLogScreen());
        }
        while (WORLD_MAP_KEY.consumeClick()) {
            // The refresh request is sent whether or not the map actually opens.
            PacketDistributor.sendToServer(new RequestWorldMapPayload());
            if (!JourneyMapBridge.openMap()) {
                mc.player.displayClientMessage(Component.literal(
                        "§cJourneyMap is required for the Norlevan map. Install it in the Norlevan Prism instance."), true);
            }
        }
        // Camera cycle works regardless of weapon / inventory.
        while (CAMERA_KEY.consumeClick()) {
            cycleCamera(mc);
        }
        // Re-applied every tick, so a vanilla camera change (F5) is overridden by cameraMode.
        applyCameraType(mc);
        // Once controls go inactive, all hold state is dropped and stop intents are sent. This way
        // the server is never left guarding or channeling.
        if (!combatControlsActive(mc)) {
            attackPressedAtTick = -1L;
            attackButtonDown = false;
            if (blocking) {
                blocking = false;
                endGuardVisual(mc);
                PacketDistributor.sendToServer(new CombatIntentPayload(
                        CombatIntentPayload.BLOCK_END, 0, 0));
            }
            if (channeling) { // don't leave a channeled ability running
                channeling = false;
                PacketDistributor.sendToServer(new CombatIntentPayload(
                        CombatIntentPayload.CHANNEL_END, 0, 0));
            }
            aiming = false;
            isoAimPoint = null;
            // -1 deselects any ability slot, so LMB returns to normal attacks.
            ClientAbilities.selectedSlot = -1;
            return;
        }
        // stop guarding if context changed (e.g. switched weapon while guarding); the shield is optional
        if (blocking && !meleeWeaponEquipped(mc)) {
            blocking = false;
            endGuardVisual(mc);
            PacketDistributor.sendToServer(new CombatIntentPayload(
                    CombatIntentPayload.BLOCK_END, 0, 0));
        }
        // keep the guard loop replaying while blocking
        if (blocking) {
            beginGuardVisual(mc);
        }
        isoAimPoint = IsoAim.tickAim(mc, player);
        // Lock-on steering is skipped while iso aim is locked, so the two never both set rotation.
        if (!isIsoAimLocked()) {
            tickLockOn(mc, player);
        }
    }

    /** While iso mouse-aim is locked, movement input is passed to IsoAim for suppression. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (IsoAim.isLocked(Minecraft.getInstance())) {
            IsoAim.suppressMovement(event.getInput());
        }
    }

    private static void cycleCamera(Minecraft mc) {
        ClientCombatState.cameraMode = ClientCombatState.cameraMode.next();
        applyCameraType(mc);
        // First person drops any lock-on target.
        if (ClientCombatState.cameraMode == CameraMode.FIRST_PERSON) {
            ClientCombatState.lockTargetId = -1;
        }
        if (mc.player != null) {
            mc.player.displayClientMessage(Component.literal(
                    "§6[Camera]§r " + ClientCombatState.cameraMode.shortLabel
                            + " §8(" + ClientCombatState.cameraMode.label + ")"), true);
        }
    }

    /** Maps the Norlevan camera mode onto a vanilla camera type (iso uses third-person back). */
    private static void applyCameraType(Minecraft mc) {
        // The enum switch has no default. A new CameraMode constant needs a case here or this
        // won't compile.
        CameraType wanted = switch (ClientCombatState.cameraMode) {
            case FIRST_PERSON -> CameraType.FIRST_PERSON;
            case THIRD_PERSON, ISOMETRIC -> CameraType.THIRD_PERSON_BACK;
        };
        if (mc.options.getCameraType() != wanted) {
            mc.options.setCameraType(wanted);
        }
    }

    /** Bow zoom + wider iso FOV. */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (aiming) {
            // The multipliers compound: aiming in iso gives 0.65 × 1.08 = 0.702, e.g. 70 → 49.14.
            event.setFOV(event.getFOV() * 0.65);
        }
        if (ClientCombatState.cameraMode == CameraMode.ISOMETRIC) {
            event.setFOV(event.getFOV() * 1.08);
        }
    }

    /** Fixed pitch for the isometric camera. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ClientCombatState.cameraMode == CameraMode.ISOMETRIC) {
            // Positive pitch looks down, so the iso camera always looks 50° downward.
            event.setPitch(50.0f);
        }
    }

    private static void toggleLockOn(Minecraft mc) {
        if (ClientCombatState.lockTargetId != -1) {
            ClientCombatState.lockTargetId = -1;
            return;
        }
        LocalPlayer player = mc.player;
        Vec3 look = player.getLookAngle();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        // The box reaches 14 blocks on each axis, so corner candidates can be nearly 24 away.
        // tickLockOn then drops any target beyond 20.
        AABB search = player.getBoundingBox().inflate(14.0);
        for (LivingEntity candidate : player.level().getEntitiesOfClass(LivingEntity.class, search,
                e -> e != player && e.isAlive() && !e.isSpectator())) {
            Vec3 to = candidate.position().subtract(player.position());
            double dist = to.length();
            double alignment = to.normalize().dot(look);
            // This is the cosine between the look and the target direction. 0.35 allows up to
            // about 69.5° off-axis. Positions are feet, and the look includes pitch.
            if (alignment < 0.35) {
                continue; // not reasonably in front of the camera
            }
            // Nearer and better-aligned targets score lower. Example: 10 blocks dead ahead scores
            // 10 × 1 = 10. 6 blocks at alignment 0.5 scores 6 × 1.5 = 9 and wins.
            double score = dist * (2.0 - alignment);
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        if (best != null) {
            ClientCombatState.lockTargetId = best.getId();
        }
    }

    private static void tickLockOn(Minecraft mc, LocalPlayer player) {
        if (ClientCombatState.lockTargetId == -1) {
            return;
        }
        Entity target = player.level().getEntity(ClientCombatState.lockTargetId);
        // The lock drops for a missing, non-living or dead entity, or one farther than 20 blocks.
        if (!(target instanceof LivingEntity living) || !living.isAlive()
                || living.distanceTo(player) > 20.0f) {
            ClientCombatState.lockTargetId = -1;
            return;
        }
        Vec3 to = living.getEyePosition().subtract(player.getEyePosition());
        // Minecraft yaw 0 faces +Z and grows toward -X. Example: a target straight along +X gives
        // atan2(-1, 0) = -90°.
        double targetYaw = Math.toDegrees(Math.atan2(-to.x, to.z));
        // Pitch is negative when looking up, hence the negation.
        double targetPitch = Math.toDegrees(-Math.atan2(to.y,
                Math.sqrt(to.x * to.x + to.z * to.z)));
        player.setYRot(rotLerp(player.getYRot(), (float) targetYaw, 12.0f));
        // Yaw turns at most 12° per tick and pitch at most 8°. Pitch is held within -30..45 so the
        // view never tilts far up or down.
        player.setXRot(rotLerp(player.getXRot(), (float) Math.max(-30.0, Math.min(45.0, targetPitch)), 8.0f));
    }

    private static float rotLerp(float current, float target, float maxStep) {
        // The difference is wrapped to the shortest turn, so crossing ±180° doesn't spin the long
        // way.
        float delta = Mth.degreesDifference(current, target);
        // Each tick moves 35% of the gap, capped at maxStep. Example: a 40° gap gives 14, capped
        // to 12 for yaw. A 10° gap gives 3.5.
        return current + Math.max(-maxStep, Math.min(maxStep, delta * 0.35f));
    }

    private CombatInput() {
    }
}
