// Plain stand-in for Minecraft's LivingEntity, for running the mod here.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] equipment = new ItemStack[EquipmentSlot.values().length];
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;
    protected float lastHurt;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public boolean swinging;
    public int swingTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usedHand;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    /** Items that {@link #die} collected for the drops event; null when not collecting. */
    @Nullable protected List<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (int i = 0; i < equipment.length; i++) equipment[i] = ItemStack.EMPTY;
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yBodyRot = getYRot();
        this.yHeadRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Minecraft's list is longer, adding among others armor toughness, gravity and step
        // height, so those are absent from a supplier built from this one.
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.SCALE);
    }

    /**
     * Registers nothing here; Minecraft syncs health, effect particles and stuck arrows to
     * clients, while this health is a plain field.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only health is saved; Minecraft also writes effects, attributes, absorption and hurt and
        // death timers.
        tag.putFloat("Health", health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }

    // ---- attributes ----

    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    @Override
    public float getScale() {
        AttributeInstance scale = attributes.getInstance(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    // ---- health ----

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        // No LivingHealEvent fires here, unlike NeoForge, where listeners can change or cancel the
        // heal.
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    // ---- damage and death ----

    public boolean isInvulnerableTo(DamageSource source) {
        if (isRemoved()) return true;
        // Minecraft lets any source tagged to bypass invulnerability, and a creative player's
        // attack, through; this stub passes only the generic kill message id.
        return isInvulnerable() && !"genericKill".equals(source.getMsgId());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide) return false;
        if (isInvulnerableTo(source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (amount <= 0.0F) return false;
        // Short invulnerability after a hit: during it only the part above the last hit lands.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            actuallyHurt(source, extra);
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(source, amount);
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
        }
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // The raw amount comes off health: Minecraft first applies armor, resistance and
        // absorption and fires NeoForge's damage events, and its hurt also handles shields and
        // knockback.
        setHealth(getHealth() - amount);
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (!level().isClientSide) {
            dropAllDeathLoot(source);
            dropExperience(source.getEntity());
        }
    }

    protected void dropAllDeathLoot(DamageSource source) {
        capturedDrops = new ArrayList<>();
        dropEquipment();
        // No loot table is rolled, unlike Minecraft, so only equipment and custom loot reach the
        // drops event.
        dropCustomDeathLoot(source, lastHurtByPlayerTime > 0);
        List<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayerTime > 0));
        if (!event.isCanceled()) {
            for (ItemEntity drop : event.getDrops()) level().addFreshEntity(drop);
        }
    }

    /** Player inventories and the like; nothing for a plain living entity. */
    protected void dropEquipment() {}

    protected void dropCustomDeathLoot(DamageSource source, boolean recentlyHit) {}

    public int getExperienceReward() { return 0; }

    protected void dropExperience(@Nullable Entity killer) {
        // No experience orbs here: the event decides the amount and nothing spawns.
        NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayerTime > 0 ? lastHurtByPlayer : null, getExperienceReward()));
    }

    /** Drops a stack at the entity's feet (collected for the drops event while dying). */
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level().isClientSide) return null;
        // Half a block up; Minecraft's one-argument spawnAtLocation drops at the feet.
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 0.5, getZ(), stack.copy());
        entity.setDefaultPickUpDelay();
        if (capturedDrops != null) capturedDrops.add(entity);
        else level().addFreshEntity(entity);
        return entity;
    }

    @Override
    public void kill() {
        invulnerableTime = 0;
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtMob(Entity entity) {}

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance existing = activeEffects.get(effect.getEffect());
        if (existing == null) {
            // No MobEffectEvent fires and the effect's start hook and attribute modifiers never
            // run, unlike NeoForge and Minecraft; canBeAffected is not checked.
            activeEffects.put(effect.getEffect(), new MobEffectInstance(effect));
            return true;
        }
        return existing.update(effect);
    }

    public void forceAddEffect(MobEffectInstance effect, @Nullable Entity source) {
        activeEffects.put(effect.getEffect(), new MobEffectInstance(effect));
    }

    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }

    // ---- equipment and hands ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment[slot.ordinal()]; }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment[slot.ordinal()] = stack; }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS),
                getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void swing(InteractionHand hand) { swing(hand, false); }

    /**
     * Both arguments are ignored and a swing in progress restarts; Minecraft records the arm,
     * restarts only past mid-swing and sends the animation to watchers.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingTime = 0;
    }

    /** Holding up an item whose use is blocking (a shield), for at least 5 ticks. */
    public boolean isBlocking() {
        return isUsingItem() && useItem.getUseAnimation() == UseAnim.BLOCK && getTicksUsingItem() >= 5;
    }

    // ---- item use ----

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    public InteractionHand getUsedItemHand() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        // NeoForge's LivingEntityUseItemEvent.Start, which can cancel the use or change its
        // duration, is not fired here.
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack inHand = getItemInHand(getUsedItemHand());
        if (inHand != useItem) {
            if (inHand.isEmpty() || !ItemStack.isSameItem(inHand, useItem)) {
                stopUsingItem();
                return;
            }
            useItem = inHand;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (!isUsingItem()) return;
        // Both sides finish the use (the client player fires its own Finish event).
        if (--useItemRemaining <= 0) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = getUsedItemHand();
        ItemStack copy = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result));
        result = event.getResultStack();
        stopUsingItem();
        if (result != getItemInHand(hand)) setItemInHand(hand, result);
    }

    /** The use key let go: the item's releaseUsing runs with the ticks left. */
    public void releaseUsingItem() {
        // Releases without NeoForge's LivingEntityUseItemEvent.Stop, which could cancel the
        // release.
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usedHand = null;
    }

    // ---- eating ----

    /** Eats one of the stack: the food's effects (each by its chance) and one item used up. */
    public ItemStack eat(Level level, ItemStack food) {
        FoodProperties props = food.getFoodProperties(this);
        if (props == null) return food;
        if (!level.isClientSide) {
            for (FoodProperties.PossibleEffect possible : props.effects()) {
                if (random.nextFloat() < possible.probability()) addEffect(possible.effect());
            }
        }
        boolean creative = this instanceof Player player && player.getAbilities().instabuild;
        if (!creative) food.shrink(1);
        if (props.usingConvertsTo().isPresent()) {
            ItemStack leftover = props.usingConvertsTo().get().copy();
            if (food.isEmpty()) return leftover;
            if (this instanceof Player player && !creative && !player.getInventory().add(leftover)) player.drop(leftover, false);
        }
        return food;
    }

    // ---- rotation ----

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    @Override public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        if (!isRemoved()) aiStep();
        // A swing always lasts 6 ticks here; Minecraft shortens it with Haste and lengthens it
        // with Mining Fatigue.
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
    }

    @Override
    public void baseTick() {
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (isAlive() && !level().isClientSide) tickAir();
        if (isDeadOrDying()) tickDeath();
        if (!level().isClientSide) tickEffects();
    }

    /** Under water the air runs out, then every 20 ticks drowning deals 2; out of it the air comes back. */
    protected void tickAir() {
        // Minecraft also spares mobs that breathe under water and invulnerable players, and
        // Respiration slows air loss; here only the effect and invulnerability count.
        boolean breathes = hasEffect(MobEffects.WATER_BREATHING) || isInvulnerable();
        if (isUnderWater() && !breathes) {
            setAirSupply(getAirSupply() - 1);
            if (getAirSupply() <= -20) {
                setAirSupply(0);
                hurt(damageSources().drown(), 2.0F);
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(Math.min(getMaxAirSupply(), getAirSupply() + 4));
        }
    }

    /** Twenty ticks after death the body goes (players stay until they respawn). */
    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /** Moves by the current motion (horizontal only: no gravity or collision here), then lets it fade. */
    public void aiStep() {
        if (isImmobile()) {
            setDeltaMovement(Vec3.ZERO);
            return;
        }
        if (!level().isClientSide) serverAiStep();
        Vec3 motion = getDeltaMovement();
        if (motion.x != 0 || motion.z != 0) move(new Vec3(motion.x, 0, motion.z));
        double fx = Math.abs(motion.x * 0.6) < 0.003 ? 0 : motion.x * 0.6;
        double fy = Math.abs(motion.y * 0.6) < 0.003 ? 0 : motion.y * 0.6;
        double fz = Math.abs(motion.z * 0.6) < 0.003 ? 0 : motion.z * 0.6;
        setDeltaMovement(fx, fy, fz);
    }

    /** Mobs run their goals here. */
    protected void serverAiStep() {}

    protected boolean isImmobile() { return isDeadOrDying(); }
}
