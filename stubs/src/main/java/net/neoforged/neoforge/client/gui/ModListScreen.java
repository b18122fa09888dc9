// Plain stand-in for NeoForge's ModListScreen, for running the mod here.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** An empty screen that keeps the screen it was opened from. */
public class ModListScreen extends Screen {
    private final Screen parentScreen;

    public ModListScreen(Screen parentScreen) {
        super(Component.literal("Mods"));
        this.parentScreen = parentScreen;
    }

    public Screen getParentScreen() { return parentScreen; }
}
