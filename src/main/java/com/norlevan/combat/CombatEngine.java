package com.norlevan.combat;

import com.norlevan.entity.BattleMobEntity;
import com.norlevan.item.BattleWeaponItem;
import com.norlevan.loot.AffixType;
import com.norlevan.loot.GemSockets;
import com.norlevan.loot.ItemAffixes;
import com.norlevan.net.CombatIntentPayload;
import com.norlevan.net.CombatStateSyncPayload;
import com.norlevan.progress.ProgressEvents;
import com.norlevan.registry.ModAttachments;
import com.norlevan.registry.ModComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Authoritative server-side combat loop for all WeaponStats weapons: input intent handling,
 * state progression, sweep hit detection with poise/status application, blocking guard-break,
 * stamina pool, and dodge invuln.
 */
@EventBusSubscriber(modid = "norlevan")
public final class CombatEngine {

    private CombatEngine() {}

    /** The held item's stats, or null if it isn't a Norlevan weapon. */
    public static WeaponStats heldStats(ServerPlayer p) {
        Item held = p.getMainHandItem().getItem();
        // Norlevan weapons are checked first, so their own stats win over the vanilla axe and bow
        // defaults.
        if (held instanceof BattleWeaponItem w) return w.stats();
        // Vanilla axes and maces double as warden axes if they carry no Norlevan stats item — treat as axe.
        if (held instanceof AxeItem || held instanceof MaceItem) return WeaponStats.WARDEN_AXE;
        // Vanilla bow is always usable as the warden bow (combat auto-draws arrows).
        if (held == Items.BOW) return WeaponStats.WARDEN_BOW;
        return null;
    }

    /** True if the main-hand item is usable as a melee blocking weapon. */
    private static boolean hasMeleeWeapon(ServerPlayer p) {
        WeaponStats s = heldStats(p);
        // When stats exist, their type decides, so a held bow is never melee. The vanilla fallback
        // only matters for shield auto-equip, because handleIntent returns on null stats before a
        // block can start.
        if (s != null) return s.type() == WeaponStats.Type.MELEE;
        Item h = p.getMainHandItem().getItem();
        return h instanceof SwordItem || h instanceof AxeItem || h instanceof TridentItem || h instanceof MaceItem;
    }

    /** Moves a shield from the inventory into an empty off-hand while a melee weapon is held, and
     *  stows an off-hand shield back into the inventory when a non-melee item is held. */
    private static void syncShieldSlot(ServerPlayer p) {
        Inventory inv = p.getInventory();
        ItemStack off = inv.offhand.get(0);
        boolean offhandIsShield = off.getItem() instanceof ShieldItem;
        // "Shield mode" = a melee weapon is in the main hand -> equip a shield in the off-hand.
        boolean melee = hasMeleeWeapon(p);

        if (melee) {
            // A filled off-hand is never overwritten.
            if (!off.isEmpty()) return; // off-hand already occupied; respect it
            for (int i = 0; i < inv.items.size(); i++) {
                ItemStack st = inv.items.get(i);
                if (st.getItem() instanceof ShieldItem) {
                    // The first shield in main-inventory order is moved as a whole and its slot
                    // emptied. Armor slots are not searched.
                    inv.offhand.set(0, st.copy());
                    inv.items.set(i, ItemStack.EMPTY);
                    return;
                }
            }
        } else if (offhandIsShield) {
            // Main hand is a magic/bow/etc item: withdraw the shield so it doesn't clutter the off-hand.
            if (p.isUsingItem() && p.getUseItem().getItem() instanceof ShieldItem) p.stopUsingItem();
            ItemStack moved = off.copy();
            inv.offhand.set(0, ItemStack.EMPTY);
            // If the inventory cannot take the shield it goes back to the off-hand, so it is never
            // lost.
            if (!inv.add(moved)) inv.offhand.set(0, moved); // no room to stow -> leave it equipped
        }
    }

    /** Fraction of the given affix on the main-hand weapon, plus matching socketed gems. */
    private static float affix(ServerPlayer p, AffixType t) {
        ItemAffixes aff = p.getMainHandItem().get(ModComponents.AFFIXES.get());
        float sum = aff == null ? 0f : aff.fraction(t);
        // Socketed gems of the matching type add their value on top of the affix.
        GemSockets gems = p.getMainHandItem().get(ModComponents.GEM_SOCKETS.get());
        if (gems != null) {
            for (com.norlevan.loot.GemData g : gems.gems()) {
                // The switch has no default, so a new AffixType constant needs a case here before
                // this compiles.
                boolean match = switch (t) {
                    case DAMAGE -> g.type() == com.norlevan.loot.GemType.DAMAGE;
                    case HASTE -> g.type() == com.norlevan.loot.GemType.HASTE;
                    case LIFESTEAL -> g.type() == com.norlevan.loot.GemType.LIFESTEAL;
                    case STAMINA -> g.type() == com.norlevan.loot.GemType.STAMINA;
                    case POISE -> g.type() == com.norlevan.loot.GemType.POISE;
                };
                // Gem values are percentages. An affix of 0.10 plus a 15 gem gives 0.25.
                if (match) sum += g.value() / 100f;
            }
        }
        return sum;
    }

    private static com.norlevan.progress.PlayerProgress prog(ServerPlayer p) {
        return com.norlevan.progress.ProgressEvents.progress(p);
    }

    public static float maxStamina(ServerPlayer p) {
        return com.norlevan.progress.ProgressEvents.maxStamina(p);
    }
    public static float maxSpirit(ServerPlayer p) {
        return com.norlevan.progress.ProgressEvents.maxSpirit(p);
    }

    public static void handleIntent(ServerPlayer player, CombatIntentPayload intent) {
        // Shield swapping runs before the weapon check, so it happens even when no Norlevan
        // weapon is held.
        syncShieldSlot(player); // keep the shield auto-equipped in shield mode

        WeaponStats stats = heldStats(player);
        if (stats == null) return;
        // Can't combat while eating/drinking a non-block item (only a shield block may be held).
        if (player.isUsingItem() && !(player.getUseItem().getItem() instanceof ShieldItem)) return;
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        com.norlevan.progress.PlayerProgress prog = prog(player);

        // Action codes: 0 light, 1 heavy, 2 block press, 3 block release, 4 step, 5 roll, 6 cast,
        // 7 channel start, 8 channel stop. Other values are ignored.
        switch (intent.action()) {
            case CombatIntentPayload.LIGHT_ATTACK -> tryAttack(player, data, stats, false);
            case CombatIntentPayload.HEAVY_ATTACK -> tryAttack(player, data, stats, true);
            case CombatIntentPayload.BLOCK_START -> {
                if (!hasMeleeWeapon(player)) break; // only melee weapons can block
                // A block starts only from IDLE or RECOVERY. Pressing again while blocking leaves
                // the start time as it was.
                if (data.state == CombatState.IDLE || data.state == CombatState.RECOVERY) {
                    data.enter(CombatState.BLOCKING);
                    data.blockStartTime = player.level().getGameTime();
                    // Hold the vanilla shield (if equipped) so it renders raised.
                    if (player.getOffhandItem().getItem() instanceof ShieldItem && !player.isUsingItem()) {
                        player.startUsingItem(InteractionHand.OFF_HAND);
                    }
                }
            }
            case CombatIntentPayload.BLOCK_END -> {
                if (data.state == CombatState.BLOCKING) {
                    data.enter(CombatState.IDLE);
                }
                if (player.isUsingItem() && player.getUseItem().getItem() instanceof ShieldItem) player.stopUsingItem();
            }
            case CombatIntentPayload.DODGE -> tryDodge(player, data, intent.dx(), intent.dz(), false);
            case CombatIntentPayload.ROLL -> tryDodge(player, data, intent.dx(), intent.dz(), true);
            case CombatIntentPayload.CAST -> tryCast(player, data, stats, prog);
            case CombatIntentPayload.CHANNEL_START -> {
                Ability a = selectedAbility(data, stats, prog);
                boolean free = data.state == CombatState.IDLE || data.state == CombatState.RECOVERY;
                // A channel needs at least its cost, and at least 1 even when the cost is zero, so
                // an empty pool cannot start one.
                if (a != null && a.channeled() && free && resourceAmount(data, a.resource()) >= Math.max(a.resourceCost(), 1f)) {
                    data.enter(CombatState.CHANNELING);
                    com.norlevan.quest.AchievementService.complete(player, com.norlevan.quest.AchievementDef.SPELLCASTER);
                }
            }
            case CombatIntentPayload.CHANNEL_END -> {
                if (data.state == CombatState.CHANNELING) data.enter(CombatState.IDLE);
            }
            default -> {}
        }
    }

    /** The data-driven ability in the currently selected loadout slot (null if none). */
    private static Ability selectedAbility(PlayerCombatData data, WeaponStats stats,
                                           com.norlevan.progress.PlayerProgress prog) {
        if (data.selectedSlot < 0 || data.selectedSlot >= 8) return null;
        return Ability.loadoutFor(prog)[data.selectedSlot];
    }

    /** Casts the selected instant ability if its cooldown, resource, and state allow. */
    private static void tryCast(ServerPlayer player, PlayerCombatData data, WeaponStats stats,
                                com.norlevan.progress.PlayerProgress prog) {
        Ability a = selectedAbility(data, stats, prog);
        if (a == null || a.channeled()) return;
        boolean free = data.state == CombatState.IDLE || data.state == CombatState.RECOVERY
                || data.state == CombatState.BLOCKING;
        long now = player.level().getGameTime();
        // Instant casts may start from BLOCKING, but channels may not. The cooldown belongs to the
        // slot, not to the ability.
        if (!free || now < data.abilityReadyAt[data.selectedSlot]
                || resourceAmount(data, a.resource()) < a.resourceCost()) return;
        // The cost and cooldown are applied before the ability runs.
        spendResource(player, data, a, a.resourceCost(), prog, true);
        data.abilityReadyAt[data.selectedSlot] = now + a.cooldownTicks();
        a.execute().accept(player);
        player.swing(InteractionHand.MAIN_HAND, true);
        com.norlevan.quest.AchievementService.complete(player, com.norlevan.quest.AchievementDef.SPELLCASTER);
        // Tell the client so it can show the cooldown.
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new com.norlevan.net.AbilityCooldownPayload((byte) data.selectedSlot, a.cooldownTicks()));
    }

    /** Selects a loadout slot (0-7); an invalid slot deselects. Any selection ends a channel. */
    public static void handleSelect(ServerPlayer player, int slot) {
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        // Anything outside 0-7 deselects with -1, which selectedAbility treats as no ability.
        data.selectedSlot = (slot >= 0 && slot < 8) ? slot : -1;
        if (data.state == CombatState.CHANNELING) data.enter(CombatState.IDLE);
    }

    private static void tryAttack(ServerPlayer player, PlayerCombatData data, WeaponStats stats, boolean heavy) {
        com.norlevan.progress.PlayerProgress prog = prog(player);
        // A new attack can cancel RECOVERY only after two ticks of it. Earlier presses are
        // ignored.
        boolean canChain = data.state == CombatState.RECOVERY && data.stateTicks >= 2; // combo chain window
        boolean can = data.state == CombatState.IDLE || data.state == CombatState.BLOCKING || canChain;
        // Casters draw from a mana pool (auto-recharges); weapons use stamina. Affixes
        // and socketed gems discount the cost.
        float attackCost = adjustedStaminaCost(player, data, stats, heavy, prog)
                * (1f - affix(player, AffixType.STAMINA));
        // The cost is computed before the state check, but nothing is spent unless the attack can
        // start.
        if (!can) return;
        if (stats.type() == WeaponStats.Type.STAFF) {
            // Staff attacks draw mana directly, without going through spendStamina.
            if (data.mana < attackCost) return;
            data.mana = Math.max(0f, data.mana - attackCost);
        } else {
            if (data.stamina < attackCost) return;
            data.spendStamina(attackCost);
        }
        data.heavyAttack = heavy;
        // Clearing the set lets every target be hit once by the new swing.
        data.hitThisSwing.clear();
        if (!heavy) {
            // A light attack inside the window raises the combo, capped at 2. Otherwise it
            // restarts at 1. Each light attack reopens the window for 40 ticks, or 44 with
            // DIS_CHAIN.
            if (data.comboExpiresAt != Long.MIN_VALUE && player.level().getGameTime() <= data.comboExpiresAt) {
                data.comboHits = Math.min(2, data.comboHits + 1);
            } else {
                data.comboHits = 1;
            }
            data.comboExpiresAt = player.level().getGameTime() + (prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_CHAIN) ? 44 : 40);
        } else if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_CADENCE) && data.comboHits >= 2) {
            // Cadence: a heavy finisher after a full chain refunds stamina.
            data.stamina = Math.min(maxStamina(player), data.stamina + 8f);
            data.comboHits = 0;
            data.comboExpiresAt = Long.MIN_VALUE;
        } else {
            data.comboHits = 0;
            data.comboExpiresAt = Long.MIN_VALUE;
        }
        data.enter(CombatState.WINDUP);
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    private static void tryDodge(ServerPlayer player, PlayerCombatData data, float dx, float dz, boolean roll) {
        // The roll costs 22 and the step 12. Fleetfoot makes that 17.6 and 9.6.
        float cost = (roll ? 22f : 12f) * (prog(player).hasFleetfoot() ? 0.8f : 1f);
        boolean can = data.state == CombatState.IDLE || data.state == CombatState.BLOCKING
                || data.state == CombatState.RECOVERY;
        // Dodges start only from IDLE, BLOCKING or RECOVERY, never mid-swing or during another
        // dodge.
        if (!can || data.stamina < cost) return;
        data.spendStamina(cost);
        data.enter(CombatState.DODGE);
        // Durations are in ticks. The i-frame end is 5 of 8 for a step and 9 of 14 for a roll.
        data.dodgeDuration = roll ? 14 : 8;
        data.dodgeIframeEnd = roll ? 9 : 5;

        // Dash in the input direction; with no input, dash backwards from the facing direction.
        Vec3 dir = new Vec3(dx, 0, dz);
        // A squared length under 0.01 (input under 0.1) counts as no input, and the dash goes
        // straight backwards.
        if (dir.lengthSqr() < 0.01) dir = Vec3.directionFromRotation(0, player.getYRot()).scale(-1);
        float force = roll ? 1.0f : 0.65f;
        // Normalizing makes the speed 1.0 for rolls and 0.65 for steps, whatever the input size.
        dir = dir.normalize().scale(force);
        player.setDeltaMovement(dir.x, roll ? 0.15 : 0.08, dir.z);
        // Marking the player hurt makes the server push the new velocity to the client.
        player.hurtMarked = true;
        player.level().playSound(null, player.blockPosition(), SoundEvents.HORSE_SADDLE, SoundSource.PLAYERS,
                0.5f, roll ? 0.8f : 1.2f);
    }

    /** Per-tick state machine progression. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        syncShieldSlot(player); // shield ↔ off-hand rule, every tick so switching mode is instant
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        WeaponStats stats = heldStats(player);
        // Having no Norlevan weapon forces IDLE directly and does not advance stateTicks.
        // Switching items mid-swing, mid-block or mid-channel cancels it, while the regen below
        // still runs.
        if (stats == null) {
            data.state = CombatState.IDLE;
        } else {
            data.stateTicks++;
            switch (data.state) {
                case WINDUP -> {
                    int windup = adjustedWindup(player, stats, data.heavyAttack);
                    // Haste affix shortens the windup.
                    windup = Math.max(2, Math.round(windup * (1f - affix(player, AffixType.HASTE))));
                    if (data.stateTicks >= windup) {
                        data.enter(CombatState.ACTIVE);
                        if (stats.type() == WeaponStats.Type.MELEE) {
                            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                                    SoundSource.PLAYERS, 0.8f, data.heavyAttack ? 0.7f : 1.1f);
                        } else {
                            // The cost was already paid in tryAttack, so a bow with no arrows
                            // still spends stamina here.
                            fireProjectile(player, stats, data.heavyAttack);
                        }
                    }
                }
                case ACTIVE -> {
                    // Melee sweeps every ACTIVE tick. Ranged weapons fired once on entering
                    // ACTIVE.
                    if (stats.type() == WeaponStats.Type.MELEE) sweepAttack(player, data, stats);
                    if (data.stateTicks >= stats.active(data.heavyAttack)) {
                        // DIS_CLEAN: a heavy attack that hits nothing refunds part of its stamina.
                        if (data.heavyAttack && data.hitThisSwing.isEmpty()
                                && prog(player).hasTalent(com.norlevan.progress.WarriorTalent.DIS_CLEAN)) {
                            // The refund is 30% of the weapon's base heavy cost, not of the
                            // discounted cost actually paid. A base cost of 30 refunds 9.
                            data.stamina = Math.min(maxStamina(player), data.stamina + stats.stamina(true) * 0.3f);
                        }
                        data.enter(CombatState.RECOVERY);
                    }
                }
                case RECOVERY -> {
                    if (data.stateTicks >= stats.recovery(data.heavyAttack)) data.enter(CombatState.IDLE);
                }
                case DODGE -> {
                    if (data.stateTicks >= data.dodgeDuration) data.enter(CombatState.IDLE);
                }
                // Reaching the selected slot's ability each tick means a slot change or a
                // non-channeled ability ends the channel.
                case CHANNELING -> {
                    // Channel the selected ability while held; each tick costs resource.
                    // Cancels when the resource runs out.
                    Ability a = selectedAbility(data, stats, prog(player));
                    // The cost is charged every tick. For example, 0.5 per tick drains 10 per
                    // second at 20 ticks per second. The channel ends on the first tick the pool
                    // cannot pay.
                    // Whirlwind pays its cost on the first tick only; tickWhirlwind drains it after.
                    float cost = a == null || (a == Ability.WHIRL && data.stateTicks > 1) ? 0f : a.resourceCost();
                    if (a != null && a.channeled() && resourceAmount(data, a.resource()) >= cost) {
                        spendResource(player, data, a, cost, prog(player), false);
                        if (a.channelTick() != null) a.channelTick().accept(player);
                    } else {
                        data.enter(CombatState.IDLE);
                    }
                }
                default -> {}
            }
        }

        // Combo expiry is checked every tick, even without a weapon, so an expired combo resets
        // whether or not another attack comes.
        if (data.comboExpiresAt != Long.MIN_VALUE && player.level().getGameTime() > data.comboExpiresAt) {
            data.comboHits = 0;
            data.comboExpiresAt = Long.MIN_VALUE;
        }

        // Blocking upkeep: end if the melee weapon is stowed or another item is in use; guard talents apply while held.
        if (data.state == CombatState.BLOCKING) {
            // Only a shield may be in use while blocking. Eating or switching away from a melee
            // weapon drops the block.
            boolean stillBlocking = hasMeleeWeapon(player)
                    && (!player.isUsingItem() || player.getUseItem().getItem() instanceof ShieldItem);
            if (!stillBlocking) {
                data.enter(CombatState.IDLE);
                // Release the vanilla shield use if we dropped it (e.g. weapon stowed mid-block).
                if (player.isUsingItem() && player.getUseItem().getItem() instanceof ShieldItem) player.stopUsingItem();
            }
            if (prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_GUARD)) {
                // A 5-tick effect renewed every tick while blocking, so it lapses shortly after
                // the block ends.
                player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 5, 0, false, false, true));
            }
            if (prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_HOLD)
                    || prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_KEY_CAPTAIN)) {
                // Hold the Line re-applies the guard aura every tick while blocking.
                applyHoldTheLineAura(player, prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_KEY_CAPTAIN));
            }
        }

        // Stamina regen — blocked while blocking, winding up or swinging
        data.ticksSinceStaminaSpend++;
        // Stamina regen waits 12 ticks after the delay counter was last reset. It is off while
        // blocking, winding up or swinging, but on in IDLE, RECOVERY, DODGE and CHANNELING.
        boolean canRegen = data.state != CombatState.BLOCKING && data.state != CombatState.WINDUP
                && data.state != CombatState.ACTIVE;
        if (canRegen && data.ticksSinceStaminaSpend >= 12) {
            data.stamina = Math.min(maxStamina(player), data.stamina + ProgressEvents.staminaRegenPerTick(player));
        }
        // Mana (the casters' pool) auto-recharges; an active channel drains rather than regens it.
        if (data.state != CombatState.CHANNELING) {
            // Mana regen has no delay and stops only while channeling.
            data.mana = Math.min(maxSpirit(player), data.mana + com.norlevan.progress.ProgressEvents.spiritRegenPerTick(player));
        }

        // Push resource changes to the HUD when the state or a pool changes.
        if (data.state != data.lastSyncedState
                || Math.abs(data.stamina - data.lastSyncedStamina) > 0.01f
                || Math.abs(data.mana - data.lastSyncedMana) > 0.01f) {
            data.lastSyncedState = data.state;
            data.lastSyncedStamina = data.stamina;
            data.lastSyncedMana = data.mana;
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                    new CombatStateSyncPayload((byte) data.state.ordinal(), data.stamina, data.mana));
        }
    }

    /** Crackling arc of particles between two points. */
    private static void spawnArcParticles(net.minecraft.server.level.ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 d = to.subtract(from);
        // A 10-block arc uses 20 steps, and because the loop includes both ends that is 21
        // particles. The minimum is 3 points.
        int steps = Math.max(2, (int) (d.length() * 2.0)); // ~2 particles per block for a solid-looking arc
        net.minecraft.util.RandomSource rand = level.getRandom();
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale(i / (double) steps));
            // Small jitter so consecutive bolts read as jagged lightning, not a straight laser.
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK,
                    p.x + (rand.nextDouble() - 0.5) * 0.3,
                    p.y + (rand.nextDouble() - 0.5) * 0.3,
                    p.z + (rand.nextDouble() - 0.5) * 0.3, 1, 0, 0, 0, 0);
        }
    }

    private static void fireProjectile(ServerPlayer player, WeaponStats stats, boolean heavy) {
        Vec3 look = player.getLookAngle();
        var level = player.serverLevel();
        if (stats.type() == WeaponStats.Type.STAFF) {
            // Fire projectile — heavy charged shot = several bolts in a spread.
            int bolts = heavy ? 3 : 1;
            for (int b = 0; b < bolts; b++) {
                // Three bolts fan out at -10, 0 and +10 degrees of yaw. A single bolt goes
                // straight.
                float yawOffset = bolts == 1 ? 0f : (b - 1) * 10f;
                Vec3 d = rotateYaw(look, yawOffset).scale(0.6);
                net.minecraft.world.entity.projectile.SmallFireball fb =
                        new net.minecraft.world.entity.projectile.SmallFireball(level, player, d);
                fb.setPos(player.getEyePosition().add(look.scale(0.8)).subtract(0, 0.1, 0));
                level.addFreshEntity(fb);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS,
                    0.8f, heavy ? 0.8f : 1.2f);
        } else {
            // Bow: auto-consume one arrow from inventory (combat-driven draw), then shoot. The heavy
            // shot is a hard-pulled aimed arrow — higher velocity and less spread.
            if (!consumeArrow(player)) return; // no ammo -> nothing fires
            var arrow = new net.minecraft.world.entity.projectile.Arrow(level, player,
                    new net.minecraft.world.item.ItemStack(Items.ARROW), null);
            arrow.shootFromRotation(player, player.getXRot(), player.getYRot(),
                    0f, heavy ? 3.2f : 1.8f, heavy ? 0.5f : 3.0f);
            arrow.setBaseDamage(stats.damage(heavy) * (1f + affix(player, AffixType.DAMAGE)));
            if (heavy) arrow.setCritArrow(true);      // the heavy draw lands like a crit
            // Fired arrows cannot be picked up, so ammo taken by consumeArrow never returns.
            arrow.pickup = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.DISALLOWED;
            level.addFreshEntity(arrow);
            level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS,
                    1f, heavy ? 0.9f : 1.2f);
        }
    }

    /** Consumes one arrow from the player's inventory; false if they carry none. */
    private static boolean consumeArrow(ServerPlayer player) {
        var inv = player.getInventory();
        // findSlotMatchingItem only searches the main inventory and matches item and components,
        // so only plain arrow stacks are used.
        var probe = new net.minecraft.world.item.ItemStack(Items.ARROW);
        int slot = inv.findSlotMatchingItem(probe);
        if (slot < 0) return false;
        inv.removeItem(slot, 1);
        return true;
    }

    private static Vec3 rotateYaw(Vec3 v, float degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        // This rotates in the x-z plane and keeps y, so pitch is preserved. For example, (1, 0, 0)
        // rotated by 90 degrees becomes (0, 0, 1).
        return new Vec3(v.x * cos - v.z * sin, v.y, v.x * sin + v.z * cos);
    }

    /** Melee sweep hit detection in a box in front of the player, applying poise and talent effects. */
    private static void sweepAttack(ServerPlayer player, PlayerCombatData data, WeaponStats stats) {
        com.norlevan.progress.PlayerProgress prog = prog(player);
        // Pitch is forced to 0, so looking up or down does not tilt the sweep.
        Vec3 forward = Vec3.directionFromRotation(0, player.getYRot()).normalize();
        float reach = adjustedReach(player, stats);
        Vec3 center = player.position().add(forward.scale(reach * 0.6)).add(0, 1.0, 0);
        // The box is axis-aligned and does not turn with facing. For reach 3 the center sits 1.8
        // blocks ahead and 1 up, and the box spans 1.8 each way on x and z and from the feet to 2
        // blocks up.
        AABB box = new AABB(center, center).inflate(reach * 0.6, 1.0, reach * 0.6);

        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !e.isSpectator())) {
            // add returns false for an entity already hit this swing. The sweep runs on every
            // ACTIVE tick, so this keeps it to one hit per target.
            if (!data.hitThisSwing.add(target.getId())) continue; // once per swing

            float damage = stats.damage(data.heavyAttack) * attackDamageMultiplier(player, data, stats, target)
                    * (1f + affix(player, AffixType.DAMAGE));
            // Active stun: the next hit lands harder, and the stun is consumed.
            boolean wasStunned = CombatStun.isStunned(target);
            // A stunned target takes double damage, and the stun is cleared below.
            if (wasStunned) damage *= 2.0f;
            target.hurt(player.damageSources().playerAttack(player), damage);

            // Poise damage applies only when the hit didn't consume a stun.
            if (wasStunned) {
                CombatStun.clear(target);
            } else if (target instanceof BattleMobEntity mob) {
                float poise = data.heavyAttack ? 25f : 12f;
                poise *= (1f + affix(player, AffixType.POISE)); // gems/affixes add raw poise multi
                if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_MACE)) {
                    poise *= data.heavyAttack ? 1.35f : 1.25f;
                }
                if (data.heavyAttack && prog(player).hasCrusher()) poise *= 1.4f; // Crusher perk
                mob.damagePoise(poise);
                if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_BREAK) && data.heavyAttack) {
                    mob.applySunder(0.85f, 100);
                }
                if (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_SHOCK) && data.heavyAttack) {
                    mob.stagger(20);
                }
            }

            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_AXE) && !data.heavyAttack) {
                target.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.WITHER, 60, 0, false, true, true));
            }
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_EXEC_SETUP)
                    && target.getHealth() / target.getMaxHealth() <= 0.2f) {
                target.getPersistentData().putInt("norlevan_execute_mark", 100);
            }
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_MOMENTUM)
                    || prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_FURY_SPARK)) {
                float furyGain = prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_FURY_ENGINE) ? 2f * 1.2f : 2f;
                data.mana = Math.min(maxSpirit(player), data.mana + furyGain);
            }
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_TWOHAND)
                    && data.heavyAttack && player.getOffhandItem().isEmpty()) {
                player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.DAMAGE_BOOST, 20, 0, false, false, true));
            }
            // With ARMS_EXEC_SETUP as well, the mark set just above on this same hit counts here.
            // A light hit that drops a target to 20% health or less is therefore executed at once.
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_EXECUTION)
                    && target.getPersistentData().getInt("norlevan_execute_mark") > 0) {
                target.hurt(player.damageSources().playerAttack(player), target.getHealth() + 20f);
                target.getPersistentData().putInt("norlevan_execute_mark", 0);
            }
            // Relentless perk: each landed blow refunds a little stamina.
            if (prog.hasRelentless()) {
                data.stamina = Math.min(maxStamina(player), data.stamina + 4f);
            }
            // Fury spark returns spirit on light hits.
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_FURY_SPARK) && !data.heavyAttack) {
                data.mana = Math.min(maxSpirit(player), data.mana + 1f);
            }
            // Sword talent: light hits raise the combo count.
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_SWORD) && !data.heavyAttack) {
                data.comboHits = Math.min(2, data.comboHits + 1);
            }
            float lifestealFrac = affix(player, AffixType.LIFESTEAL);
            // Lifesteal uses the pre-armor damage but halves it on stunned hits, so the stun's
            // doubling adds no healing. For example, 10 damage with 0.1 lifesteal heals 1, and a
            // stunned 20 also heals 1.
            if (lifestealFrac > 0f) player.heal(damage * lifestealFrac * (wasStunned ? 0.5f : 1.0f));
        }
    }

    /**
     * Damage intercept to implement blocking: dodge i-frames (cancel), parry window (negate + reward),
     * otherwise guard mitigation is applied. All guard/parry/block math is server-side.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (heldStats(player) == null) return;
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        long gameTime = player.level().getGameTime();

        // i-frame dodge: cancel entirely
        if (data.inDodgeIFrames()) { event.setCanceled(true); return; }

        if (data.state != CombatState.BLOCKING) return;

        // Parry check
        Entity source = event.getSource().getEntity();
        // Only damage with a living source entity is guarded or parried. Falls, fire and other
        // sourceless damage pass through unchanged while blocking.
        if (source instanceof LivingEntity attacker) {
            boolean parryable = true;
            // Telegraphed attacks not flagged parryable can't be parried and cost more to block.
            if (attacker instanceof TelegraphedAttacker ta) parryable = ta.isCurrentAttackParryable();
            // Arrows carrying the norlevan_unblockable tag can't be parried either.
            if (event.getSource().getDirectEntity() instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow
                    && arrow.getTags().contains("norlevan_unblockable")) parryable = false;

            // The window is 7 ticks, or 9 with the bonus.
            int parryWindow = 7
                    + (prog(player).hasParryWindowBonus() ? 2 : 0); // the parry window bonus widens the window
            if (parryable && data.inParryWindow(gameTime, parryWindow)) {
                // A successful parry cancels the hit and costs no stamina.
                event.setCanceled(true);
                data.lastParryAt = gameTime;
                player.level().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK,
                        SoundSource.PLAYERS, 1.0f, 1.5f);
                player.level().playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                        SoundSource.PLAYERS, 0.7f, 1.8f);
                player.displayClientMessage(Component.translatable("norlevan.parry"), true);
                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                        new com.norlevan.net.CombatFxPayload(com.norlevan.net.CombatFxPayload.PARRY));
                if (attacker instanceof TelegraphedAttacker ta) ta.onParried();
                CombatStun.apply(attacker, 40); // ~2s stun on the attacker
                // Riposte: a parry strikes the attacker back.
                if (prog(player).hasRiposte() && heldStats(player) != null) {
                    WeaponStats st = heldStats(player);
                    float riposteDamage = st.damage(false) * (1f + affix(player, AffixType.DAMAGE));
                    // Tag the counter hit while it is being dealt.
                    attacker.getPersistentData().putBoolean("norlevan_riposte_hit", true);
                    attacker.hurt(player.damageSources().playerAttack(player), riposteDamage);
                    attacker.getPersistentData().remove("norlevan_riposte_hit");
                    if (attacker instanceof BattleMobEntity mob) mob.damagePoise(20f);
                    player.swing(InteractionHand.MAIN_HAND, true);
                    player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                            SoundSource.PLAYERS, 1f, 1.3f);
                }
                // Duelist keystone grants spirit on parry.
                if (prog(player).hasTalent(com.norlevan.progress.WarriorTalent.ARMS_KEY_DUELIST)) {
                    // The Duelist and Rhythm/Captain gains stack, up to 25 spirit per parry.
                    data.mana = Math.min(maxSpirit(player), data.mana + 15f);
                }
                // Rhythm / Captain: a parry restores spirit.
                if (prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_RHYTHM)
                        || prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_KEY_CAPTAIN)) {
                    data.mana = Math.min(maxSpirit(player), data.mana + 10f);
                }
                if (prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_KEY_CAPTAIN)
                        || prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_HOLD)) {
                    applyGuardAura(player, prog(player).hasTalent(com.norlevan.progress.WarriorTalent.BUL_KEY_CAPTAIN));
                }
                return;
            }

            // Regular guard: drain stamina, mitigate damage. A vanilla shield in the off-hand makes
            // the guard more efficient (less stamina, more mitigation).
            boolean shield = player.getOffhandItem().getItem() instanceof ShieldItem;
            float baseCost = shield ? 6f : 12f;
            com.norlevan.progress.PlayerProgress prog = prog(player);
            if (prog.hasBulwark()) baseCost *= 0.75f; // Warrior's Bulwark perk: cheaper guard
            // Unparryable attacks cost more stamina to block, more so without a shield.
            float guardCost = parryable ? baseCost : baseCost * (shield ? 1.5f : 2.0f);
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_SHIELD_WALL)) {
                guardCost *= 0.85f;
            }
            // Stamina is spent before the guard-break test below, so the hit whose cost empties
            // the pool is the one that breaks the guard.
            data.spendStamina(guardCost);

            float dmg = event.getAmount();
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_IRON)) {
                dmg *= 0.95f;
            }
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_CAPSTONE)) {
                // Max health is floored at 1 to avoid dividing by zero. The multiplier runs from
                // 0.85 at no health to 1.0 at full, and is 0.925 at half.
                float hpFrac = player.getHealth() / Math.max(1f, player.getMaxHealth());
                dmg *= 0.85f + hpFrac * 0.15f;
            }
            // Facing check: BUL_WIDER widens the front arc; BUL_DIR reduces damage from outside it.
            Vec3 toAtt = attacker.position().subtract(player.position()).multiply(1, 0, 1);
            // An attacker at the same x/z counts as straight ahead. The value is the cosine of the
            // horizontal angle: the 0.2 cutoff allows about 78 degrees either side, and -0.05
            // allows about 93.
            float facing = toAtt.lengthSqr() < 0.0001 ? 1f
                    : (float) Vec3.directionFromRotation(0, player.getYRot()).normalize()
                    .dot(toAtt.normalize());
            boolean front = facing >= (prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_WIDER) ? -0.05f : 0.2f);
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_DIR) && !front) {
                dmg *= 0.85f;
            }
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_BRACE)) {
                dmg *= 0.9f;
            }
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_HOLD)) {
                dmg *= 0.95f;
            }
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_PHALANX)) {
                int nearbyGuards = 0;
                for (ServerPlayer ally : player.serverLevel().getEntitiesOfClass(ServerPlayer.class,
                        player.getBoundingBox().inflate(4.0), p -> p != player && p.isAlive() && p.isBlocking())) {
                    nearbyGuards++;
                }
                if (nearbyGuards > 0) dmg *= 0.92f;
            }
            if (data.stamina <= 0f) {
                // Guard break: the block drops and much less damage is mitigated.
                data.enter(CombatState.IDLE);
                player.displayClientMessage(Component.translatable("norlevan.guard_break"), true);
                player.level().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BREAK,
                        SoundSource.PLAYERS, 0.8f, 0.9f);
                // On a guard break the player takes 70% of the talent-reduced damage. On a normal
                // block they take 15% with a shield, or 30% without, so 20 damage with a shield
                // leaves 3.
                event.setAmount(dmg * 0.7f);
            } else {
                player.level().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK,
                        SoundSource.PLAYERS, 0.8f, 0.9f);
                event.setAmount(dmg * (shield ? 0.15f : 0.3f));
                if (shield) com.norlevan.quest.AchievementService.complete(player, com.norlevan.quest.AchievementDef.SHIELD_UP);
            }

            // Retort: strike back at anyone who hits the guard, with a short cooldown to prevent
            // AoE tick-cheese. Reflect adds damage and poise.
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_RETORT)
                    && gameTime - data.lastRetortAt >= 20L) {
                float retort = 3f + (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_REFLECT) ? 2f : 0f);
                attacker.hurt(player.damageSources().playerAttack(player), retort);
                if (attacker instanceof BattleMobEntity mob) {
                    mob.damagePoise(10f + (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_REFLECT) ? 5f : 0f));
                }
                data.lastRetortAt = gameTime;
            }
        }
    }

    private static int adjustedWindup(ServerPlayer player, WeaponStats stats, boolean heavy) {
        int windup = stats.windup(heavy);
        com.norlevan.progress.PlayerProgress prog = prog(player);
        // Example: a light windup of 8 with Sword and sprinting Sprint becomes 6. With Adrenaline
        // it becomes round(5.1) = 5, and never less than 2.
        if (!heavy && prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_SWORD)) windup -= 1;
        if (!heavy && prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_SPRINT) && player.isSprinting()) windup -= 1;
        if (prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_ADRENALINE)
                && player.getHealth() <= player.getMaxHealth() * 0.3f) windup = Math.round(windup * 0.85f);
        return Math.max(2, windup);
    }

    private static float adjustedStaminaCost(ServerPlayer player, PlayerCombatData data,
                                             WeaponStats stats, boolean heavy,
                                             com.norlevan.progress.PlayerProgress prog) {
        float cost = stats.stamina(heavy);
        // The two sprint discounts multiply. A light cost of 20 with both becomes 20 × 0.85 × 0.85
        // = 14.45.
        if (!heavy && prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_SPRINT) && player.isSprinting()) {
            cost *= 0.85f;
        }
        if (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_ADVANCE) && player.isSprinting()) {
            cost *= 0.85f;
        }
        if (heavy && prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_TWOHAND)
                && player.getOffhandItem().isEmpty()) {
            cost *= 0.9f;
        }
        return cost;
    }

    private static float adjustedReach(ServerPlayer player, WeaponStats stats) {
        float reach = stats.reach();
        com.norlevan.progress.PlayerProgress prog = prog(player);
        if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_SPEAR)) {
            // The spear talent adds 0.6 blocks of reach, which also widens the sweep box.
            reach += 0.6f;
        }
        return reach;
    }

    private static float attackDamageMultiplier(ServerPlayer player, PlayerCombatData data,
                                                WeaponStats stats, LivingEntity target) {
        float mult = 1.0f;
        com.norlevan.progress.PlayerProgress prog = prog(player);
        if (data.heavyAttack && prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_POWERFUL)) mult *= 1.08f;
        if (data.heavyAttack && prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_TWOHAND)
                && player.getOffhandItem().isEmpty()) mult *= 1.15f;
        if (data.heavyAttack && prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_BLOODIED)
                && player.getHealth() <= player.getMaxHealth() * 0.4f) mult *= 1.1f;
        // Counter-stance: attacks made from the blocking state hit harder.
        if (data.state == CombatState.BLOCKING && prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_COUNTER)) mult *= 1.05f;
        return mult;
    }

    /** Current pool backing an ability resource (every non-stamina resource uses the spirit/mana pool). */
    private static float resourceAmount(PlayerCombatData data, Ability.Resource resource) {
        return switch (resource) {
            case STAMINA -> data.stamina;
            // Every non-stamina resource shares the one mana/spirit pool.
            case FURY, FOCUS, MANA, FAITH -> data.mana;
        };
    }

    /** Spends ability resource cost, plus talent-driven generation. */
    private static void spendResource(ServerPlayer player, PlayerCombatData data, Ability ability,
                                      float amount, com.norlevan.progress.PlayerProgress prog,
                                      boolean instant) {
        if (ability.resource() == Ability.Resource.STAMINA) {
            // The pool is clamped at zero and the 12-tick regen delay restarts.
            data.stamina = Math.max(0f, data.stamina - amount);
            data.ticksSinceStaminaSpend = 0;
        } else {
            // Spending spirit does not reset the stamina regen delay. Channel ticks come through
            // here every tick, so Flow and Relentless grant again on each tick.
            data.mana = Math.max(0f, data.mana - amount);
            // Flow: spending spirit grants a brief speed boost.
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_FLOW) && amount > 0) {
                player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 40, 0, false, false, true));
            }
            // Relentless: ability use refunds a sliver of stamina.
            if (prog.hasRelentless() && amount > 0) {
                data.stamina = Math.min(maxStamina(player), data.stamina + 3f);
            }
        }
        if (instant && prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_COUNTER)
                && player.level().getGameTime() - data.lastParryAt <= 20L) {
        }
    }

    /** Lightning Arc channel tick: an authoritative forward line that damages the first mob on the
     *  beam and chains to up to 3 nearby enemies. Visuals are broadcast so all players see the beam. */
    public static void tickLightningArc(ServerPlayer player) {
        var level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(20.0));

        // Clip against terrain first so the arc doesn't pass through walls.
        BlockHitResult blockHit = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        Vec3 beamEnd = blockHit.getLocation();

        // First living entity along the beam takes the main hit.
        EntityHitResult entHit = ProjectileUtil.getEntityHitResult(level, player, eye, beamEnd,
                player.getBoundingBox().expandTowards(look.scale(20.0)).inflate(1.5),
                e -> e instanceof LivingEntity && e != player && e.isAlive());
        LivingEntity primary = null;
        if (entHit != null && entHit.getEntity() instanceof LivingEntity le) {
            primary = le;
            // When an entity is hit, the beam is drawn to its center instead of the block hit.
            beamEnd = le.getBoundingBox().getCenter();
        }
        // Broadcast the beam so other clients render it (particles are cheap & cosmetic).
        if ((player.tickCount % 2) == 0) {
            spawnArcParticles(level, eye.add(look.scale(0.8)).subtract(0, 0.2, 0), beamEnd);
        }
        // Damage lands every 5th tick, 4 times a second, so the base is 8 per second on the
        // primary and 4 on each chained target. Particles show every 2nd tick.
        if (primary != null && (player.tickCount % 5) == 0) {
            float dmgMul = 1f + affix(player, AffixType.DAMAGE);
            primary.hurt(player.damageSources().indirectMagic(player, player), 2.0f * dmgMul);
            // Chain lightning to up to 3 enemies near the primary.
            Vec3 origin = primary.getBoundingBox().getCenter();
            int chained = 0;
            for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class,
                    primary.getBoundingBox().inflate(5.0), e -> e != player && e != entHit.getEntity() && e.isAlive())) {
                // The post-increment stops the loop after three chained targets. The player and
                // the primary are excluded.
                if (chained++ >= 3) break;
                nearby.hurt(player.damageSources().indirectMagic(player, player), 1.0f * dmgMul);
                spawnArcParticles(level, origin, nearby.getBoundingBox().getCenter());
            }
            level.playSound(null, player.blockPosition(), SoundEvents.BEE_HURT, SoundSource.PLAYERS, 0.4f, 2.0f);
        }
    }

    // ============ Class ability execution (server-only) ============

    /** Cleave — wide forward area strike that staggers. */
    public static void performCleave(ServerPlayer player) {
        hitArea(player, 4.5f, 1.4f, 1.0f, 0.95f, true);
    }

    /** Crushing Blow — heavier forward strike that staggers. */
    public static void performCrush(ServerPlayer player) {
        hitArea(player, 3.8f, 1.1f, 1.2f, 1.2f, true);
    }

    /** Taunt: nearby enemies target the player, through BattleMobEntity and vanilla Mob targeting. */
    public static void performTaunt(ServerPlayer player) {
        com.norlevan.progress.PlayerProgress prog = prog(player);
        // Captain taunts within 7 blocks, and otherwise within 4. Only BattleMobEntity and vanilla
        // Mob count toward the total, though every living target in range gets particles.
        int radius = prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_KEY_CAPTAIN) ? 7 : 4;
        int duration = 80;
        int taunted = 0;
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius), e -> e != player && e.isAlive())) {
            if (target instanceof BattleMobEntity mob) {
                mob.tauntTarget(player, duration);
                taunted++;
            } else if (target instanceof Mob mob) {
                mob.setTarget(player);
                taunted++;
            }
            player.serverLevel().sendParticles(net.minecraft.core.particles.ParticleTypes.ANGRY_VILLAGER,
                    target.getX(), target.getY() + target.getBbHeight() + 0.35, target.getZ(),
                    4, 0.25, 0.2, 0.25, 0.02);
        }
        player.serverLevel().sendParticles(net.minecraft.core.particles.ParticleTypes.GLOW,
                player.getX(), player.getY() + 1.0, player.getZ(),
                24, 1.2, 0.65, 1.2, 0.03);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ZOMBIE_AMBIENT,
                SoundSource.PLAYERS, 0.9f, 1.1f);
        player.displayClientMessage(Component.literal("§6TAUNT §7" + taunted + " enemies focused on you"), true);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new com.norlevan.net.CombatFxPayload(com.norlevan.net.CombatFxPayload.TAUNT));
    }

    /** Shield Bash — free right after a parry with the Counter talent. */
    public static void performShieldBash(ServerPlayer player) {
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        com.norlevan.progress.PlayerProgress prog = prog(player);
        float cost = prog.hasTalent(com.norlevan.progress.WarriorTalent.BUL_COUNTER)
                && player.level().getGameTime() - data.lastParryAt <= 20L ? 0f : 8f;
        if (data.stamina < cost) return;
        data.spendStamina(cost);
        hitArea(player, 2.8f, 0.8f, 0.8f, 1.0f, true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK,
                SoundSource.PLAYERS, 1f, 1.3f);
    }

    /** Shield Charge — short forward lunge plus collision damage. */
    public static void performShieldCharge(ServerPlayer player) {
        Vec3 dir = Vec3.directionFromRotation(0, player.getYRot()).normalize();
        player.setDeltaMovement(dir.scale(1.15).add(0, 0.08, 0));
        player.hurtMarked = true;
        // The hit is tested from the position before the lunge, since the new velocity only moves
        // the player on later ticks.
        hitArea(player, 3.2f, 1.0f, 1.0f, 1.05f, true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.HORSE_SADDLE,
                SoundSource.PLAYERS, 0.9f, 0.9f);
    }

    /** Stomp — area damage plus a slow on nearby enemies. */
    public static void performStomp(ServerPlayer player) {
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        if (data.stamina < 16f) return;
        data.spendStamina(16f);
        hitArea(player, 4.0f, player.getBbHeight() * 0.5f, 0.7f, 0.9f, true);
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(4.0), e -> e != player && e.isAlive())) {
            target.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN,
                    prog(player).hasTalent(com.norlevan.progress.WarriorTalent.JUG_KEY_AVALANCHE) ? 60 : 40,
                    0, false, true, true));
        }
        player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    /** Whirlwind — channeled sweep; drains stamina (or spirit with the storm keystone) each tick. */
    public static void tickWhirlwind(ServerPlayer player) {
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        // Whirlwind stops paying only when both pools are below 1. Storm drains spirit whenever
        // any remains, and otherwise stamina.
        if (data.stamina < 1f && data.mana < 1f) return;
        // The storm keystone drains spirit instead of stamina while spirit remains.
        if (prog(player).hasTalent(com.norlevan.progress.WarriorTalent.DIS_KEY_STORM) && data.mana > 0f) {
            data.mana = Math.max(0f, data.mana - 1f);
        } else if (data.stamina > 0f) {
            data.spendStamina(1f);
        }
        hitArea(player, 3.0f, 1.1f, 1.0f, 0.75f, false);
    }

    /** Execution — finishes a marked enemy in front. */
    public static void performExecution(ServerPlayer player) {
        com.norlevan.progress.PlayerProgress prog = prog(player);
        Vec3 forward = Vec3.directionFromRotation(0, player.getYRot()).normalize();
        LivingEntity best = null;
        // Only targets within about 45.6 degrees of facing (cosine above 0.7) qualify. The most
        // centered marked target wins.
        double bestDot = 0.7;
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(4.0), e -> e != player && e.isAlive())) {
            if (target.getPersistentData().getInt("norlevan_execute_mark") <= 0) continue;
            Vec3 to = target.position().subtract(player.position()).multiply(1, 0, 1);
            // A target standing at the same x/z has no direction and is skipped.
            if (to.lengthSqr() < 0.01) continue;
            double dot = forward.dot(to.normalize());
            if (dot > bestDot) { bestDot = dot; best = target; }
        }
        if (best != null) {
            // Health plus 50 is meant to finish the target outright. The mark is cleared either
            // way.
            best.hurt(player.damageSources().playerAttack(player), best.getHealth() + 50f);
            best.getPersistentData().putInt("norlevan_execute_mark", 0);
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_EXECUTION)) {
                player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                        SoundSource.PLAYERS, 1f, 0.9f);
            }
        }
    }

    /** Hammer Strike: a short forward slam. */
    public static void performHammerStrike(ServerPlayer player) {
        hitArea(player, 3.0f, 1.8f, 1.0f, 1.0f, true);
    }

    /** Shared forward area strike (box in front of the player). */
    private static void hitArea(ServerPlayer player, float reach, float height, float dmgMul,
                                float poiseMul, boolean stagger) {
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        Vec3 forward = Vec3.directionFromRotation(0, player.getYRot()).normalize();
        Vec3 center = player.position().add(forward.scale(reach * 0.6)).add(0, height, 0);
        // The half-width is 0.8 × reach around a center 0.6 × reach ahead. For Cleave's 4.5 that
        // spans from 0.9 behind to 6.3 ahead on that axis. The height spans from the feet up to 2
        // × height.
        AABB box = new AABB(center, center).inflate(reach * 0.8, height, reach * 0.8);
        com.norlevan.progress.PlayerProgress prog = prog(player);
        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !e.isSpectator())) {
            float dmg = 6f * dmgMul * (1f + affix(player, AffixType.DAMAGE));
            target.hurt(player.damageSources().playerAttack(player), dmg);
            // Poise damage against battle mobs, before the stun (a staggered mob takes no poise).
            if (target instanceof BattleMobEntity mob) {
                mob.damagePoise(10f * poiseMul);
            }
            // A staggering strike stuns every target for 20 ticks, so the next melee sweep hit on
            // them deals double damage and clears the stun.
            if (stagger) CombatStun.apply(target, 20);
            if (prog.hasTalent(com.norlevan.progress.WarriorTalent.ARMS_MOMENTUM)
                    || prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_FURY_SPARK)) {
                // Fury per target hit is 2, or 3 with Fury Engine.
                data.mana = Math.min(maxSpirit(player), data.mana
                        + (prog.hasTalent(com.norlevan.progress.WarriorTalent.DIS_FURY_ENGINE) ? 3f : 2f));
            }
        }
    }

    private static void applyGuardAura(ServerPlayer player, boolean titan) {
        for (ServerPlayer ally : player.serverLevel().getEntitiesOfClass(ServerPlayer.class,
                player.getBoundingBox().inflate(titan ? 7.0 : 4.0), p -> p != player && p.isAlive())) {
            ally.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.DAMAGE_RESISTANCE,
                    titan ? 80 : 40, titan ? 1 : 0, false, false, true));
        }
    }

    private static void applyHoldTheLineAura(ServerPlayer player, boolean titan) {
        applyGuardAura(player, titan);
    }

    private static void maybeRetort(ServerPlayer player, LivingEntity attacker,
                                    com.norlevan.progress.PlayerProgress prog, float dmg) {
        PlayerCombatData data = player.getData(ModAttachments.COMBAT);
        if (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_RETORT)
                && player.level().getGameTime() - data.lastRetortAt >= 20) {
            float retort = 3f + (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_REFLECT) ? 2f : 0f);
            attacker.hurt(player.damageSources().playerAttack(player), retort);
            if (attacker instanceof BattleMobEntity mob) {
                mob.damagePoise(10f + (prog.hasTalent(com.norlevan.progress.WarriorTalent.JUG_REFLECT) ? 5f : 0f));
            }
            data.lastRetortAt = player.level().getGameTime();
        }
    }
}
