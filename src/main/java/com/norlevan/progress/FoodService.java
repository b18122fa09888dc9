/*
 * Keeps a timed fullness system in each player's persistent NBT across three food slots. When a
 * server player finishes eating, onFoodFinished builds a FoodProfile from the item's nutrition,
 * saturation and category, applies its one-off effects, and stores a fullness countdown plus
 * per-second health, mana and stamina amounts in a slot. It reuses a slot still feeding the same
 * item, or else shifts the others down. Once per second onTick counts every slot down, adds the
 * summed amounts to health and the combat attachment, and when all fullness counters are zero
 * marks the player hungry, with weakness and halved max health. Every tick it also makes food
 * edible at full vanilla hunger and merges matching food stacks, and changes of the hungry flag
 * are pushed with ProgressEvents.sync.
 */
package com.norlevan.progress;

import com.norlevan.combat.PlayerCombatData;
import com.norlevan.registry.ModAttachments;

import java.util.Locale;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "norlevan")
public final class FoodService {
    /**
     * Key prefix for each slot's remaining fullness in ticks; slot index 0, 1 or 2 is appended, so
     * these keys end in a digit and never clash with the longer feed prefixes below.
     */
    private static final String TAG = "norlevan_food_";
    /**
     * Prefix for each slot's remaining feeding time in ticks; while above zero the slot adds its
     * per-second amounts once every 20 ticks.
     */
    private static final String FEED_TAG = "norlevan_food_feed_";
    /**
     * Prefixes for a slot's per-second health, mana and stamina amounts, each already bounded to
     * 0..4 by clampPulse.
     */
    private static final String FEED_HP_TAG = "norlevan_food_feed_hp_";
    private static final String FEED_MANA_TAG = "norlevan_food_feed_mana_";
    private static final String FEED_STAMINA_TAG = "norlevan_food_feed_stamina_";
    /**
     * Prefix for the registry id of a slot's item, compared by slotForItem so eating the same food
     * again refreshes its slot instead of taking a new one.
     */
    private static final String FEED_ITEM_TAG = "norlevan_food_feed_item_";
    /**
     * Last hunger state pushed to the client; onTick compares against it so ProgressEvents.sync
     * runs only on a change, not every second.
     */
    private static final String HUNGER_STATE_TAG = "norlevan_food_was_hungry";
    /**
     * Fixed id of the max-health modifier, letting applyHungryHealth remove exactly its own
     * modifier before re-adding it.
     */
    private static final ResourceLocation HUNGER_HEALTH_ID =
            ResourceLocation.fromNamespaceAndPath("norlevan", "hunger_health");

    private FoodService() {
    }

    /**
     * Client-side copies of the event are skipped by the ServerPlayer check, and items without
     * food properties for this player are ignored.
     */
    @SubscribeEvent
    public static void onFoodFinished(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack food = event.getItem();
        if (food.getFoodProperties(player) == null) {
            return;
        }
        // Read before any slot is written, since writing a positive duration makes isHungry false
        // and the transition would be missed.
        boolean wasHungry = isHungry(player);
        FoodProfile profile = profile(food);
        int slot = slotForItem(player, food);
        // Without a slot still feeding this item, slots shift up: the loop copies 1 into 2, then 0
        // into 1, going high to low so each value is copied before it is overwritten; old slot 2
        // is lost and slot 0 takes the new food.
        if (slot < 0) {
            for (int i = 2; i > 0; i--) {
                copySlot(player, i - 1, i);
            }
            slot = 0;
        }
        // Fullness and feeding are separate clocks: a plain food stays filling for 12000 ticks
        // while it feeds only for feedTicks, at most 240.
        player.getPersistentData().putInt(TAG + slot, duration(food));
        player.getPersistentData().putInt(FEED_TAG + slot, profile.feedTicks());
        player.getPersistentData().putFloat(FEED_HP_TAG + slot, profile.hpPerSecond());
        player.getPersistentData().putFloat(FEED_MANA_TAG + slot, profile.manaPerSecond());
        player.getPersistentData().putFloat(FEED_STAMINA_TAG + slot, profile.staminaPerSecond());
        player.getPersistentData().putString(FEED_ITEM_TAG + slot, BuiltInRegistries.ITEM.getKey(food.getItem()).toString());
        for (MobEffectInstance effect : profile.effects()) {
            player.addEffect(effect);
        }
        // Clearing the stored flag and syncing now lets the client drop the hungry state at once
        // instead of on onTick's next one-second pass.
        if (wasHungry) {
            player.getPersistentData().putBoolean(HUNGER_STATE_TAG, false);
            ProgressEvents.sync(player);
        }
    }

    /**
     * Inventory fixes run every tick before the gate below; everything after it runs only when
     * tickCount is a multiple of 20, which is why counters drop by 20 each pass.
     */
    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        allowFullHungerFood(player);
        mergeEquivalentFoodStacks(player);
        if (player.tickCount % 20 != 0) {
            return;
        }
        PlayerCombatData combat = player.getData(ModAttachments.COMBAT);
        // Starts hungry and flips if any slot still has fullness; counters already at zero stay
        // untouched because only positive ones are written back.
        boolean hungry = true;
        float hpGain = 0F;
        float manaGain = 0F;
        float staminaGain = 0F;
        for (int i = 0; i < 3; i++) {
            int ticks = player.getPersistentData().getInt(TAG + i);
            if (ticks > 0) {
                player.getPersistentData().putInt(TAG + i, Math.max(0, ticks - 20));
                hungry = false;
            }
            // Amounts from all feeding slots are summed, e.g. two slots giving 3.1 and 0.6 health
            // heal 3.7 in one pass.
            int feedTicks = player.getPersistentData().getInt(FEED_TAG + i);
            if (feedTicks > 0) {
                hpGain += player.getPersistentData().getFloat(FEED_HP_TAG + i);
                manaGain += player.getPersistentData().getFloat(FEED_MANA_TAG + i);
                staminaGain += player.getPersistentData().getFloat(FEED_STAMINA_TAG + i);
                // Feeding time is counted down whether or not the gains below are used, so it runs
                // out at full health just as otherwise.
                player.getPersistentData().putInt(FEED_TAG + i, Math.max(0, feedTicks - 20));
            }
        }
        if (hpGain > 0F && player.getHealth() < player.getMaxHealth()) {
            player.heal(hpGain);
        }
        // A gain is capped by the ProgressEvents maxima, so it also pulls a value already above
        // its maximum down to it.
        if (manaGain > 0F) {
            combat.mana = Math.min(ProgressEvents.maxSpirit(player), combat.mana + manaGain);
        }
        if (staminaGain > 0F) {
            combat.stamina = Math.min(ProgressEvents.maxStamina(player), combat.stamina + staminaGain);
        }
        // Weakness lasts 40 ticks and is reapplied every 20, so it stays on without gaps while
        // hungry and lapses within two seconds afterwards.
        if (hungry) {
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0, false, false));
        }
        boolean wasHungry = player.getPersistentData().getBoolean(HUNGER_STATE_TAG);
        if (wasHungry != hungry) {
            player.getPersistentData().putBoolean(HUNGER_STATE_TAG, hungry);
            ProgressEvents.sync(player);
        }
        // Called every second in either state, so the health penalty is also taken off once the
        // player is no longer hungry.
        applyHungryHealth(player, hungry);
    }

    /**
     * Rebuilds the FOOD component of each inventory stack with canAlwaysEat set true and the other
     * fields kept, so food can be eaten with a full vanilla hunger bar; flagged stacks are
     * skipped, so a stack is rewritten only once.
     */
    private static void allowFullHungerFood(ServerPlayer player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            FoodProperties food = stack.get(DataComponents.FOOD);
            if (food == null || food.canAlwaysEat()) {
                continue;
            }
            stack.set(DataComponents.FOOD, new FoodProperties(
                    food.nutrition(),
                    food.saturation(),
                    true,
                    food.eatSeconds(),
                    food.usingConvertsTo(),
                    food.effects()
            ));
        }
    }

    /**
     * Pulls food from later main-inventory stacks into earlier ones each tick, e.g. 60 at index 0
     * and 10 at index 5 with a max stack of 64 end as 64 and 6.
     */
    private static void mergeEquivalentFoodStacks(ServerPlayer player) {
        NonNullList<ItemStack> items = player.getInventory().items;
        for (int first = 0; first < items.size(); first++) {
            ItemStack target = items.get(first);
            // Rotten flesh is merged even without a FOOD component and with any other rotten flesh
            // regardless of components; other food merges only with the same item and components.
            boolean rottenFlesh = target.is(Items.ROTTEN_FLESH);
            if (target.isEmpty() || !rottenFlesh && target.get(DataComponents.FOOD) == null) {
                continue;
            }
            for (int second = first + 1; second < items.size(); second++) {
                if (target.isEmpty()) {
                    break;
                }
                ItemStack source = items.get(second);
                // Groups as (source empty or target rotten flesh) ? not rotten flesh : no food or
                // not equal; an empty source is never rotten flesh, so it is skipped on both
                // paths.
                if (source.isEmpty() || rottenFlesh
                        ? !source.is(Items.ROTTEN_FLESH)
                        : source.get(DataComponents.FOOD) == null || !ItemStack.isSameItemSameComponents(target, source)) {
                    continue;
                }
                // Once the target is full, space is zero and the rest of the scan moves nothing
                // into it.
                int space = target.getMaxStackSize() - target.getCount();
                if (space > 0) {
                    int moved = Math.min(space, source.getCount());
                    target.grow(moved);
                    source.shrink(moved);
                }
            }
        }
        // Marked changed on every call, whether or not anything moved.
        player.getInventory().setChanged();
    }

    /**
     * Hungry means every fullness counter is zero; a missing key reads as 0, so a player who never
     * ate counts as hungry.
     */
    public static boolean isHungry(ServerPlayer player) {
        for (int i = 0; i < 3; i++) {
            if (player.getPersistentData().getInt(TAG + i) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * A slot matches only while still feeding; after its feedTicks reach zero the same food takes
     * a fresh slot through the shift in onFoodFinished, signalled by -1.
     */
    private static int slotForItem(ServerPlayer player, ItemStack stack) {
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        for (int i = 0; i < 3; i++) {
            if (itemId.equals(player.getPersistentData().getString(FEED_ITEM_TAG + i))
                    && player.getPersistentData().getInt(FEED_TAG + i) > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies all six per-slot values, so a shifted slot keeps fullness, feeding time, amounts and
     * item id together.
     */
    private static void copySlot(ServerPlayer player, int from, int to) {
        player.getPersistentData().putInt(TAG + to, player.getPersistentData().getInt(TAG + from));
        player.getPersistentData().putInt(FEED_TAG + to, player.getPersistentData().getInt(FEED_TAG + from));
        player.getPersistentData().putFloat(FEED_HP_TAG + to, player.getPersistentData().getFloat(FEED_HP_TAG + from));
        player.getPersistentData().putFloat(FEED_MANA_TAG + to, player.getPersistentData().getFloat(FEED_MANA_TAG + from));
        player.getPersistentData().putFloat(FEED_STAMINA_TAG + to, player.getPersistentData().getFloat(FEED_STAMINA_TAG + from));
        player.getPersistentData().putString(FEED_ITEM_TAG + to, player.getPersistentData().getString(FEED_ITEM_TAG + from));
    }

    /**
     * Removing first leaves at most one modifier under this id, since it is re-added every second
     * while hungry. ADD_MULTIPLIED_TOTAL at -0.5 halves final max health, e.g. 20 becomes 10, and
     * current health above the new maximum is cut to it.
     */
    private static void applyHungryHealth(ServerPlayer player, boolean hungry) {
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) {
            return;
        }
        health.removeModifier(HUNGER_HEALTH_ID);
        if (hungry) {
            health.addPermanentModifier(new AttributeModifier(HUNGER_HEALTH_ID, -0.50D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            if (player.getHealth() > player.getMaxHealth()) {
                player.setHealth(player.getMaxHealth());
            }
        }
    }

    /**
     * Fullness in ticks, counted down 20 per second: 36000 is 30 minutes, 24000 is 20, 18000 is 15
     * and any other food gets 12000, or 10; only the listed items match, so an enchanted golden
     * apple gets 12000.
     */
    public static int duration(ItemStack stack) {
        if (stack.is(Items.GOLDEN_CARROT) || stack.is(Items.GOLDEN_APPLE)) {
            return 36000;
        }
        if (stack.is(Items.COOKED_BEEF)
                || stack.is(Items.COOKED_PORKCHOP)
                || stack.is(Items.COOKED_MUTTON)
                || stack.is(Items.COOKED_CHICKEN)) {
            return 24000;
        }
        if (stack.is(Items.BREAD) || stack.is(Items.APPLE) || stack.is(Items.CARROT) || stack.is(Items.BAKED_POTATO)) {
            return 18000;
        }
        return 12000;
    }

    /**
     * Missing properties fall back to nutrition 2 and saturation 0.5. Example: nutrition 6,
     * saturation 2.0 give base 6*0.55 + 2.0*1.20 = 5.7 and feedTicks 160, eight pulses; as MEAT
     * that is 3.135 health, 1.026 stamina and 0.456 mana per pulse.
     */
    private static FoodProfile profile(ItemStack stack) {
        FoodProperties props = stack.getFoodProperties(null);
        int nutrition = props == null ? 2 : Math.max(1, props.nutrition());
        float saturation = props == null ? 0.5F : Math.max(0F, props.saturation());
        float base = nutrition * 0.55F + saturation * 1.20F;
        // Pulse count is nutrition + 2 bounded to 4..12, so feeding lasts 80 to 240 ticks;
        // nutrition 1 still gives 4 pulses, nutrition 20 gives 12.
        int feedTicks = 20 * Math.max(4, Math.min(12, Math.round(nutrition + 2.0F)));
        FoodKind kind = kind(stack);
        float hp = 0F;
        float mana = 0F;
        float stamina = 0F;
        MobEffectInstance[] effects = new MobEffectInstance[0];
        // Each kind splits base among the three pools with its own weights; seafood has no helper
        // and gets water breathing for at least 160 ticks.
        switch (kind) {
            case MEAT -> {
                hp = base * 0.55F;
                stamina = base * 0.18F;
                mana = base * 0.08F;
                effects = cookedMeatEffects(stack, feedTicks);
            }
            case FRUIT_VEG -> {
                mana = base * 0.58F;
                stamina = base * 0.16F;
                hp = base * 0.10F;
                effects = produceEffects(stack, feedTicks);
            }
            case GRAIN -> {
                stamina = base * 0.60F;
                mana = base * 0.12F;
                hp = base * 0.08F;
                effects = grainEffects(stack, feedTicks);
            }
            case SEAFOOD -> {
                hp = base * 0.34F;
                mana = base * 0.22F;
                stamina = base * 0.14F;
                effects = new MobEffectInstance[]{new MobEffectInstance(MobEffects.WATER_BREATHING, Math.max(feedTicks, 160), 0, false, true)};
            }
            case STEW -> {
                hp = base * 0.36F;
                mana = base * 0.22F;
                stamina = base * 0.34F;
                effects = stewEffects(stack, feedTicks);
            }
            case SPECIAL -> {
                hp = base * 0.48F;
                mana = base * 0.48F;
                stamina = base * 0.32F;
                effects = specialEffects(stack, feedTicks);
            }
            case OTHER -> {
                stamina = base * 0.28F;
                mana = base * 0.14F;
                hp = base * 0.12F;
                effects = genericEffects(stack, feedTicks);
            }
        }
        return new FoodProfile(feedTicks, clampPulse(hp), clampPulse(mana), clampPulse(stamina), effects, kind);
    }

    /**
     * Bounds a per-second amount to 0..4, e.g. nutrition 10 and saturation 5 give base 11.5, and
     * SPECIAL health 5.52 becomes 4.
     */
    private static float clampPulse(float value) {
        return Math.max(0F, Math.min(value, 4.0F));
    }

    /**
     * First match wins: named vanilla items, then substrings of the registry path for stew, grain,
     * produce, seafood and special. Order settles overlaps: baked_potato is GRAIN before the
     * potato rule, and raw cod and salmon are MEAT while cooked cod reaches SEAFOOD by name.
     */
    private static FoodKind kind(ItemStack stack) {
        Item item = stack.getItem();
        if (item == Items.GOLDEN_CARROT || item == Items.GOLDEN_APPLE || item == Items.ENCHANTED_GOLDEN_APPLE) {
            return FoodKind.SPECIAL;
        }
        if (item == Items.COOKED_BEEF
                || item == Items.COOKED_PORKCHOP
                || item == Items.COOKED_MUTTON
                || item == Items.COOKED_CHICKEN
                || item == Items.COOKED_RABBIT
                || item == Items.BEEF
                || item == Items.PORKCHOP
                || item == Items.MUTTON
                || item == Items.CHICKEN
                || item == Items.RABBIT
                || item == Items.COD
                || item == Items.SALMON
                || item == Items.TROPICAL_FISH
                || item == Items.PUFFERFISH) {
            return FoodKind.MEAT;
        }
        // Only the path is used, so items from any namespace are classified by name.
        String name = BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase(Locale.ROOT);
        if (name.contains("stew") || name.contains("soup") || name.contains("chowder")) {
            return FoodKind.STEW;
        }
        if (item == Items.BAKED_POTATO
                || name.contains("bread") || name.contains("cookie") || name.contains("cake") || name.contains("pie")
                || name.contains("tart") || name.contains("biscuit") || name.contains("porridge")
                || name.contains("noodle") || name.contains("pasta") || name.contains("rice")
                || name.contains("grain") || name.contains("wheat")) {
            return FoodKind.GRAIN;
        }
        if (name.contains("apple") || name.contains("carrot") || name.contains("beetroot") || name.contains("berry")
                || name.contains("melon") || name.contains("chorus_fruit") || name.contains("glow_berry")
                || name.contains("sweet_berry") || name.contains("potato") || name.contains("vegetable")
                || name.contains("fruit") || name.contains("herb") || name.contains("salad")) {
            return FoodKind.FRUIT_VEG;
        }
        if (name.contains("fish") || name.contains("cod") || name.contains("salmon")) {
            return FoodKind.SEAFOOD;
        }
        if (name.contains("gold") || name.contains("enchanted")) {
            return FoodKind.SPECIAL;
        }
        return FoodKind.OTHER;
    }

    /**
     * Every helper builds new amplifier-0, non-ambient instances with particles shown; durations
     * are feedTicks raised to a per-item floor.
     */
    private static MobEffectInstance[] cookedMeatEffects(ItemStack stack, int feedTicks) {
        if (stack.is(Items.COOKED_BEEF) || stack.is(Items.COOKED_PORKCHOP)) {
            return new MobEffectInstance[]{new MobEffectInstance(MobEffects.REGENERATION, Math.max(feedTicks, 160), 0, false, true)};
        }
        if (stack.is(Items.COOKED_MUTTON) || stack.is(Items.COOKED_CHICKEN)) {
            return new MobEffectInstance[]{
                    new MobEffectInstance(MobEffects.REGENERATION, Math.max(feedTicks, 120), 0, false, true),
                    new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Math.max(feedTicks, 80), 0, false, true)
            };
        }
        // Other MEAT items, such as raw meats, cooked rabbit and the listed fish, get regeneration
        // for at least 80 ticks.
        return new MobEffectInstance[]{new MobEffectInstance(MobEffects.REGENERATION, Math.max(feedTicks, 80), 0, false, true)};
    }

    private static MobEffectInstance[] produceEffects(ItemStack stack, int feedTicks) {
        if (stack.is(Items.GOLDEN_CARROT)) {
            return new MobEffectInstance[]{
                    new MobEffectInstance(MobEffects.NIGHT_VISION, Math.max(feedTicks, 600), 0, false, true),
                    new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Math.max(feedTicks, 160), 0, false, true)
            };
        }
        if (stack.is(Items.CARROT) || stack.is(Items.APPLE) || stack.is(Items.SWEET_BERRIES) || stack.is(Items.GLOW_BERRIES)) {
            return new MobEffectInstance[]{new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Math.max(feedTicks, 120), 0, false, true)};
        }
        if (stack.is(Items.CHORUS_FRUIT)) {
            // Levitation takes half of feedTicks with a 40-tick floor, e.g. 120 feed ticks give
            // 60.
            return new MobEffectInstance[]{
                    new MobEffectInstance(MobEffects.LEVITATION, Math.max(40, feedTicks / 2), 0, false, true),
                    new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Math.max(feedTicks, 100), 0, false, true)
            };
        }
        if (stack.is(Items.BEETROOT)) {
            return new MobEffectInstance[]{new MobEffectInstance(MobEffects.DIG_SPEED, Math.max(feedTicks, 120), 0, false, true)};
        }
        return new MobEffectInstance[]{new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Math.max(feedTicks, 80), 0, false, true)};
    }

    private static MobEffectInstance[] grainEffects(ItemStack stack, int feedTicks) {
        if (stack.is(Items.BREAD) || stack.is(Items.BAKED_POTATO)) {
            return new MobEffectInstance[]{new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, Math.max(feedTicks, 120), 0, false, true)};
        }
        if (stack.is(Items.COOKIE) || stack.is(Items.PUMPKIN_PIE)) {
            return new MobEffectInstance[]{
                    new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Math.max(feedTicks, 80), 0, false, true),
                    new MobEffectInstance(MobEffects.DIG_SPEED, Math.max(feedTicks, 80), 0, false, true)
            };
        }
        return new MobEffectInstance[]{new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, Math.max(feedTicks, 80), 0, false, true)};
    }

    private static MobEffectInstance[] stewEffects(ItemStack stack, int feedTicks) {
        // Rabbit and mushroom stews get a 160-tick regeneration floor; other stews 100.
        if (stack.is(Items.RABBIT_STEW) || stack.is(Items.MUSHROOM_STEW)) {
            return new MobEffectInstance[]{
                    new MobEffectInstance(MobEffects.REGENERATION, Math.max(feedTicks, 160), 0, false, true),
                    new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, Math.max(feedTicks, 80), 0, false, true)
            };
        }
        return new MobEffectInstance[]{
                new MobEffectInstance(MobEffects.REGENERATION, Math.max(feedTicks, 100), 0, false, true),
                new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, Math.max(feedTicks, 80), 0, false, true)
        };
    }

    private static MobEffectInstance[] specialEffects(ItemStack stack, int feedTicks) {
        if (stack.is(Items.GOLDEN_APPLE) || stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            return new MobEffectInstance[]{
                    new MobEffectInstance(MobEffects.ABSORPTION, Math.max(feedTicks, 900), 0, false, true),
                    new MobEffectInstance(MobEffects.REGENERATION, Math.max(feedTicks, 200), 0, false, true)
            };
        }
        if (stack.is(Items.GOLDEN_CARROT)) {
            return new MobEffectInstance[]{
                    new MobEffectInstance(MobEffects.NIGHT_VISION, Math.max(feedTicks, 600), 0, false, true),
                    new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Math.max(feedTicks, 160), 0, false, true)
            };
        }
        return new MobEffectInstance[]{
                new MobEffectInstance(MobEffects.DAMAGE_BOOST, Math.max(feedTicks, 120), 0, false, true),
                new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, Math.max(feedTicks, 80), 0, false, true)
        };
    }

    /**
     * Only honey bottles get an effect; other OTHER foods return an empty array, so nothing is
     * applied on eating.
     */
    private static MobEffectInstance[] genericEffects(ItemStack stack, int feedTicks) {
        if (stack.is(Items.HONEY_BOTTLE)) {
            return new MobEffectInstance[]{new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Math.max(feedTicks, 120), 0, false, true)};
        }
        return new MobEffectInstance[0];
    }

    /**
     * Category from kind; within profile it selects the split weights and effect helper.
     */
    private enum FoodKind {
        MEAT,
        FRUIT_VEG,
        GRAIN,
        SEAFOOD,
        STEW,
        SPECIAL,
        OTHER
    }

    /**
     * Result of profile: feedTicks is total feeding time in ticks, and the three amounts are added
     * per 20-tick pulse, each within 0..4.
     */
    private record FoodProfile(
            int feedTicks,
            float hpPerSecond,
            float manaPerSecond,
            float staminaPerSecond,
            MobEffectInstance[] effects,
            FoodKind kind
    ) {
    }
}
