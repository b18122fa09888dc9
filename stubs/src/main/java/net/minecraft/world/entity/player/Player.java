// Plain stand-in for Minecraft's Player, for running the mod here.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected int containerCounter;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    private int permissionLevel;
    /** Messages shown to this player: chat lines and action-bar lines, in order. */
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Minecraft's player also has luck, interaction-range and mining attributes, left out
        // here.
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public FoodData getFoodData() { return foodData; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    /**
     * Reads the instabuild ability; Minecraft's server player asks its game mode instead.
     */
    public boolean isCreative() { return abilities.instabuild; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** Stand-in plumbing: the operator level this player has (0 by default). */
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Only genericKill damage gets past the invulnerable ability, and no damage gamerules are
        // checked; Minecraft uses a bypass tag and checks the fall, fire, drowning and freeze
        // rules.
        return super.isInvulnerableTo(source) || (abilities.invulnerable && !"genericKill".equals(source.getMsgId()));
    }

    // ---- messages ----

    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    // ---- equipment: hands and armour live in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    // ---- ticking ----

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        // Food data is not ticked, unlike Minecraft's player, which ticks it on the server each
        // tick.
        cooldowns.tick();
        if (!level().isClientSide && containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** A dead player stays until it respawns. */
    @Override
    protected void tickDeath() { deathTime++; }

    // ---- death ----

    @Override
    protected void dropEquipment() {
        // Vanishing-cursed items are not destroyed first, as Minecraft does before dropping.
        if (!keepInventory()) inventory.dropAll();
    }

    @Override
    public int getExperienceReward() {
        if (keepInventory() || isSpectator()) return 0;
        return Math.min(experienceLevel * 7, 100);
    }

    protected boolean keepInventory() {
        return level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
    }

    // ---- food ----

    @Override
    public ItemStack eat(Level level, ItemStack food) {
        FoodProperties props = food.getFoodProperties(this);
        if (props != null) foodData.eat(props);
        return super.eat(level, food);
    }

    // ---- dropping and picking up ----

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    /** Throws the stack out: forward from the eyes, or around the player when dropAround. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored: no thrower is set, unlike Minecraft.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (dropAround) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            // No random spread, which Minecraft adds to a forward throw.
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        if (!level().isClientSide) {
            if (capturedDrops != null) capturedDrops.add(item);
            else level().addFreshEntity(item);
        }
        return item;
    }

    /** Called when this player picks up part of an item entity (nothing to show here). */
    public void take(Entity entity, int amount) {}

    // ---- menus ----

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- interaction ----

    /** Right-click on an entity: the EntityInteract event first (cancel honoured), then the entity, then the held item. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // Minecraft lets a spectator open the menu of a target that provides one; here it just
        // passes.
        if (isSpectator()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        // No creative refill: Minecraft restores the count a creative player's interaction used
        // up.
        InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) return result;
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            result = stack.getItem().interactLivingEntity(stack, this, living, hand);
            if (stack.isEmpty()) setItemInHand(hand, ItemStack.EMPTY);
            return result;
        }
        return InteractionResult.PASS;
    }
}
