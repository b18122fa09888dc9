// Plain stand-in for Minecraft's Gui, for running the mod here.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Keeps a tick count that ages chat lines and counts down the action-bar message; chat draws at
 * most the ten newest lines, walking back from the newest and stopping at the first one 200 ticks
 * old.
 */
public class Gui {
    /** Vanilla's hud layers, bottom to top. Only the action bar and chat draw text here. */
    public static final List<String> VANILLA_LAYERS = List.of("camera_overlays", "crosshair", "hotbar", "jump_meter",
            "experience_bar", "player_health", "armor_level", "food_level", "vehicle_health", "air_level",
            "selected_item_name", "spectator_tooltip", "experience_level", "effects", "boss_overlay", "sleep_overlay",
            "demo_overlay", "debug_overlay", "scoreboard_sidebar", "overlay_message", "title", "chat",
            "tab_list", "subtitle_overlay", "saved_indicator");
    /** How long an action-bar message and a chat line stay on screen, in ticks. */
    public static final int OVERLAY_TICKS = 60;
    public static final int CHAT_TICKS = 200;

    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    /** Every hud layer by name, in drawing order; mods' layers are registered into it. */
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    @Nullable private Component overlayMessage;
    private int overlayMessageTime;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        for (String name : VANILLA_LAYERS) {
            LayeredDraw.Layer layer = switch (name) {
                case "overlay_message" -> this::renderOverlayMessage;
                case "chat" -> this::renderChat;
                default -> (g, dt) -> {};
            };
            layers.put(ResourceLocation.withDefaultNamespace(name), layer);
        }
    }

    /** Draws each layer; vanilla ones are wrapped in RenderGuiLayerEvent Pre (cancellable) and Post. */
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (minecraft.options.hideGui) return;
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> e : List.copyOf(layers.entrySet())) {
            ResourceLocation name = e.getKey();
            boolean vanilla = "minecraft".equals(name.getNamespace());
            if (vanilla && NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(name, graphics, deltaTracker)).isCanceled()) continue;
            e.getValue().render(graphics, deltaTracker);
            if (vanilla) NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(name, graphics, deltaTracker));
        }
    }

    private void renderOverlayMessage(GuiGraphics g, DeltaTracker dt) {
        if (overlayMessage == null || overlayMessageTime <= 0) return;
        g.drawCenteredString(minecraft.font, overlayMessage, g.guiWidth() / 2, g.guiHeight() - 68, 0xFFFFFFFF);
    }

    private void renderChat(GuiGraphics g, DeltaTracker dt) {
        int y = g.guiHeight() - 40;
        List<ChatComponent.Line> lines = chat.lines;
        for (int i = lines.size() - 1, shown = 0; i >= 0 && shown < 10; i--) {
            ChatComponent.Line line = lines.get(i);
            if (tickCount - line.addedTime() >= CHAT_TICKS) break;
            g.drawString(minecraft.font, line.message(), 4, y, 0xFFFFFFFF);
            y -= minecraft.font.lineHeight;
            shown++;
        }
    }

    /**
     * animateColor is ignored: the message is always drawn white, where Minecraft cycles its
     * colour when the flag is set.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.overlayMessageTime = OVERLAY_TICKS;
    }

    public ChatComponent getChat() { return chat; }

    public void tick() {
        tickCount++;
        chat.setGuiTicks(tickCount);
        if (overlayMessageTime > 0) overlayMessageTime--;
    }
}
