// Plain stand-in for NeoForge's ModListScreen, for running the mod here.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** An empty screen. */
public class ModListScreen extends Screen {
    public ModListScreen(Screen parentScreen) {
        super(Component.literal("Mods"));
    }
}
