// Plain stand-in for Minecraft's RecipeBookComponent, for running the mod here.
package net.minecraft.client.gui.screens.recipebook;

/** Only whether the recipe book is shown. */
public class RecipeBookComponent {
    private boolean visible;

    public boolean isVisible() { return visible; }

    public void toggleVisibility() { visible = !visible; }
}
