// Plain stand-in for Minecraft's ItemEntity, for running the mod here.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A stack lying in the level. Players touching it pick it up once the pickup delay is over; it goes after 6000 ticks. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        if (age != Short.MIN_VALUE) age++;
        if (!getDeltaMovement().equals(net.minecraft.world.phys.Vec3.ZERO)) {
            // Moves only sideways, halving speed each tick, with no gravity or merging into nearby
            // stacks as Minecraft's items have.
            move(new net.minecraft.world.phys.Vec3(getDeltaMovement().x, 0, getDeltaMovement().z));
            setDeltaMovement(getDeltaMovement().scale(0.5));
            if (getDeltaMovement().lengthSqr() < 1.0E-4) setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        }
        if (!level().isClientSide && pickupDelay == 0) {
            // The item scans for players itself; in Minecraft the player's own touch step calls
            // playerTouch.
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                playerTouch(player);
                if (isRemoved()) return;
            }
        }
        if (!level().isClientSide && age >= LIFETIME) discard();
    }

    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay > 0 || !player.isAlive() || player.isSpectator()) return;
        int before = item.getCount();
        player.getInventory().add(item);
        if (item.getCount() < before) player.take(this, before - item.getCount());
        if (item.isEmpty()) discard();
    }
}
