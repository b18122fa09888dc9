// Plain stand-in for Minecraft's Item, for running the mod here.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    /** The components every new stack of this item starts with (stack size, durability, food, ...). */
    private final Map<DataComponentType<?>, Object> components;
    private String descriptionId;

    public Item(Properties properties) {
        this.components = new LinkedHashMap<>(properties.components);
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The default components of this item (a read-only view). */
    public Map<DataComponentType<?>, Object> components() {
        return java.util.Collections.unmodifiableMap(components);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.getFoodProperties(player);
        if (food != null) {
            if (food.canAlwaysEat() || player.getAbilities().invulnerable || player.getFoodData().needsFood()) {
                player.startUsingItem(hand);
                return InteractionResultHolder.consume(stack);
            }
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    /**
     * No sounds, statistics or game events here, unlike eating in Minecraft.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.getFoodProperties(entity);
        if (food == null) return stack;
        // Eating: feed a player, apply the food's effects, use up one unless in creative.
        boolean creative = false;
        if (entity instanceof Player player) {
            player.getFoodData().eat(food);
            creative = player.getAbilities().instabuild;
        }
        if (!level.isClientSide) {
            for (FoodProperties.PossibleEffect effect : food.effects()) {
                if (entity.getRandom().nextFloat() < effect.probability()) entity.addEffect(effect.effect());
            }
        }
        if (!creative) stack.shrink(1);
        if (stack.isEmpty() && food.usingConvertsTo().isPresent()) return food.usingConvertsTo().get().copy();
        return stack;
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.getFoodProperties(entity);
        return food != null ? Math.max(1, (int) (food.eatSeconds() * 20.0F)) : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.getFoodProperties(null) != null ? UseAnim.EAT : UseAnim.NONE;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        /**
         * Starts with only stack size 64 and common rarity; Minecraft's defaults also include
         * empty lore, enchantments and attribute modifiers and a zero repair cost.
         */
        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.RARITY, Rarity.COMMON);
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type);
            else components.put(type, value);
            return this;
        }
    }

    public interface TooltipContext {
    }
}
