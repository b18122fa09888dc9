// Plain stand-in for Minecraft's ChatComponent, for running the mod here.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The chat lines received, each with the gui tick it arrived at. */
public class ChatComponent {
    public record Line(Component message, int addedTime) {}

    public final List<Line> lines = new ArrayList<>();
    private int guiTicks;

    public void addMessage(Component message) {
        lines.add(new Line(message, guiTicks));
    }

    /** Stand-in plumbing: the gui's tick count, so lines can age. */
    public void setGuiTicks(int guiTicks) {
        this.guiTicks = guiTicks;
    }
}
