// Plain stand-in for Minecraft's CreativeModeTab, for running the mod here.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** A creative tab: its title and the stacks put into it (filled by the host's tab-contents event). */
public class CreativeModeTab {
    private final Component displayName;
    private final List<ItemStack> items = new ArrayList<>();

    public CreativeModeTab(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public List<ItemStack> getDisplayItems() {
        return items;
    }
}
