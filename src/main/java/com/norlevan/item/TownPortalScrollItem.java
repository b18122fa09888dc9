/*
 * Town portal scroll: using it starts a five-second channel, and finishing the channel calls
 * TownPortalService.open and consumes the scroll unless the player is in creative build mode. use
 * records where the cast began in CAST_ORIGIN. onUseTick cancels the cast if the player drifts
 * from that point and plays the effects, and incoming damage cancels it through interrupt.
 * Finishing, releasing and interrupting each remove the player's entry, so no old position carries
 * into the next cast.
 */
package com.norlevan.item;

import com.norlevan.registry.ModAttachments;
import com.norlevan.teleport.TownPortalService;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "norlevan")
public class TownPortalScrollItem extends Item {

    public static final int CAST_TICKS = 100; // 5 seconds
    private static final double MAX_MOVE = 0.75; // blocks of movement allowed before canceling
    /**
     * Start position of each player's current cast, keyed by UUID; when a player has no entry,
     * onUseTick skips the movement check.
     */
    private static final Map<UUID, Vec3> CAST_ORIGIN = new ConcurrentHashMap<>();

    public TownPortalScrollItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) {
            // Refuse while already in Hommlet, unless standing on the town portal pad.
            if (isAtHub(sp) && !TownPortalService.isOnTownPortalPad(sp)) {
                sp.displayClientMessage(Component.literal("§7You are already in Hommlet."), true);
                return InteractionResultHolder.fail(player.getItemInHand(hand));
            }
            CAST_ORIGIN.put(sp.getUUID(), sp.position());
            sp.displayClientMessage(Component.literal(
                    "§b✦ §7Opening a town portal to Hommlet... §8(hold still — hits or movement cancel it)"), true);
            level.playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.8f, 1.4f);
        }
        // Starts the use on both sides, so the game calls onUseTick each tick and then
        // finishUsingItem after getUseDuration ticks.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW; // draw-back animation
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return CAST_TICKS;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (!(entity instanceof ServerPlayer sp) || level.isClientSide) {
            return;
        }
        // remainingUseDuration counts down from CAST_TICKS, so elapsed counts up from 0: with 80
        // ticks remaining, 20 have passed.
        int elapsed = CAST_TICKS - remainingUseDuration;

        // Damage cancellation is handled in onHurtWhileCasting; here only movement is checked
        // and the casting effects are played.
        Vec3 origin = CAST_ORIGIN.get(sp.getUUID());
        // Squared distance is compared with 0.75 squared (0.5625), so the cast cancels once the
        // player is more than 0.75 blocks from where it began.
        if (origin != null && sp.position().distanceToSqr(origin) > MAX_MOVE * MAX_MOVE) {
            interrupt(sp, "§c✖ §7Town portal interrupted — you moved.");
            return;
        }

        if (elapsed > 0 && elapsed % 20 == 0) {
            // Rounds the remaining ticks up to whole seconds: at elapsed 20 there are 80 ticks
            // left and it shows 4s, and at elapsed 40 it shows 3s.
            int secLeft = (remainingUseDuration + 19) / 20;
            sp.displayClientMessage(Component.literal("§b✦ §7Portal forming... §f" + secLeft + "s"), true);
        }
        // Particles go out on every other tick of the player's own tick counter.
        if (level instanceof ServerLevel server && sp.tickCount % 2 == 0) {
            server.sendParticles(ParticleTypes.PORTAL, sp.getX(), sp.getY() + 1.0, sp.getZ(), 6, 0.35, 0.6, 0.35, 0.15);
            server.sendParticles(ParticleTypes.ENCHANT, sp.getX(), sp.getY() + 0.2, sp.getZ(), 2, 0.3, 0.1, 0.3, 0.0);
        }
        if (elapsed > 0 && elapsed % 15 == 0) {
            // The chime rises as the cast goes on: pitch is 0.875 at elapsed 15 and 1.25 at
            // elapsed 90.
            level.playSound(null, sp.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.4f, 0.8f + elapsed * 0.005f);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer sp && !level.isClientSide) {
            CAST_ORIGIN.remove(sp.getUUID());
            // The scroll is consumed only when the service reports the portal opened; on failure
            // it stays in hand.
            if (TownPortalService.open(sp)) {
                if (!sp.getAbilities().instabuild) {
                    stack.shrink(1); // consume the scroll
                }
            } else {
                sp.displayClientMessage(Component.literal("§cThe portal fizzles — Hommlet is not ready."), true);
            }
        }
        return stack;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof ServerPlayer sp && !level.isClientSide) {
            CAST_ORIGIN.remove(sp.getUUID());
            // timeLeft is the unused part of the duration, so a positive value means the player
            // let go before the cast completed.
            if (timeLeft > 0) { // released before completion = manual cancel
                sp.displayClientMessage(Component.literal("§c✖ §7Town portal cancelled."), true);
                level.playSound(null, sp.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5f, 1.0f);
            }
        }
    }

    /**
     * Damage taken while casting interrupts the town portal.
     */
    @SubscribeEvent
    public static void onHurtWhileCasting(LivingIncomingDamageEvent event) {
        // Only players in the middle of using a town portal scroll are interrupted; this handler
        // ignores all other incoming damage.
        if (!(event.getEntity() instanceof ServerPlayer sp) || !sp.isUsingItem()) {
            return;
        }
        if (!(sp.getUseItem().getItem() instanceof TownPortalScrollItem)) {
            return;
        }
        interrupt(sp, "§c✖ §7Town portal interrupted — you were hit.");
    }

    private static void interrupt(ServerPlayer sp, String message) {
        CAST_ORIGIN.remove(sp.getUUID());
        // stopUsingItem ends the use without calling finishUsingItem, so no portal opens and the
        // scroll is not consumed.
        sp.stopUsingItem(); // ends the cast without finishing it
        sp.displayClientMessage(Component.literal(message), true);
        sp.level().playSound(null, sp.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.6f, 1.2f);
    }

    public static boolean isAtHub(ServerPlayer player) {
        // Only the overworld can hold the hub, and a stored hub origin equal to BlockPos.ZERO
        // makes this return false.
        if (player.level().dimension() != Level.OVERWORLD) return false;
        BlockPos hub = player.server.overworld().getData(ModAttachments.HUB_ORIGIN);
        if (BlockPos.ZERO.equals(hub)) return false;
        // A squared distance under 100 means the player is strictly within 10 blocks of the hub
        // origin.
        return player.blockPosition().distSqr(hub) < 100;
    }
}
