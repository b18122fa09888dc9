// Plain stand-in for Minecraft's FoodData, for running the mod here.
package net.minecraft.world.food;

/**
 * No exhaustion or tick here, so hunger never drains and never heals.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { this.foodLevel = level; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { this.saturationLevel = saturation; }
    public boolean needsFood() { return foodLevel < 20; }

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.min(20, foodLevel + nutrition);
        saturationLevel = Math.min(foodLevel, saturationLevel + saturation);
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }
}
