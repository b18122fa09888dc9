/*
 * Shows a tabbed dialogue for one NPC entity with Quests, Trade and Talk tabs. Clicking a tab or a
 * talk button changes tab or talkText and calls init again, which clears and rebuilds every widget
 * for the new state. The Quests and Trade action buttons send an NpcActionPayload carrying the
 * entity id and then close this screen. renderBackground draws the panel and wrapped speech text
 * from the same fields, recomputed each frame.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.net.NpcActionPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NpcInteractionScreen extends Screen {
    private final int entityId;
    private final String npcType;
    private final String npcName;
    private final String greeting;
    private final boolean hasQuests;
    private final boolean canTrade;
    /**
     * Tab index: 0 Quests, 1 Trade, 2 Talk; it starts at 0 even when the NPC has no quests.
     */
    private int tab;
    /**
     * Starts as the greeting and is replaced by the talk buttons; it is shown only on the Talk
     * tab.
     */
    private String talkText;
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    public NpcInteractionScreen(int entityId, String npcType, String npcName, String greeting, boolean hasQuests, boolean canTrade) {
        super(Component.literal(npcName));
        this.entityId = entityId;
        this.npcType = npcType;
        this.npcName = npcName;
        this.greeting = greeting;
        this.hasQuests = hasQuests;
        this.canTrade = canTrade;
        this.talkText = greeting;
    }

    @Override
    protected void init() {
        clearWidgets();
        panelW = Math.min(width - 24, 560);
        panelH = Math.min(height - 20, 300);
        panelX = (width - panelW) / 2;
        panelY = (height - panelH) / 2;

        int tabY = panelY + 46;
        addTab("Quests", 0, hasQuests, tabY);
        addTab("Trade", 1, canTrade, tabY);
        addTab("Talk", 2, true, tabY);

        int actionY = panelY + panelH - 48;
        // An action button appears only when its tab is selected and enabled; a disabled tab gets
        // just the message drawn in renderBackground.
        if (tab == 0 && hasQuests) {
            addRenderableWidget(new NorlevanButton(panelX + 24, actionY, 170, 22,
                    Component.literal("Open quest board"),
                    b -> {
                        PacketDistributor.sendToServer(new NpcActionPayload(NpcActionPayload.QUESTS, entityId),
                                new CustomPacketPayload[0]);
                        onClose();
                    },
                    true));
        } else if (tab == 1 && canTrade) {
            addRenderableWidget(new NorlevanButton(panelX + 24, actionY, 170, 22,
                    Component.literal("Open trades"),
                    b -> {
                        PacketDistributor.sendToServer(new NpcActionPayload(NpcActionPayload.TRADE, entityId),
                                new CustomPacketPayload[0]);
                        onClose();
                    },
                    true));
        } else if (tab == 2) {
            // Splits the inner width between two buttons with a minimum of 72; panelW 560 gives
            // 248 each, and the second starts 8 pixels after the first.
            int talkW = Math.max(72, (panelW - 64) / 2);
            addRenderableWidget(new NorlevanButton(panelX + 24, actionY, talkW, 22,
                    Component.literal("Ask about the town"),
                    b -> {
                        talkText = talkLine("town");
                        init();
                    }));
            addRenderableWidget(new NorlevanButton(panelX + 32 + talkW, actionY, talkW, 22,
                    Component.literal("Ask about the road"),
                    b -> {
                        talkText = talkLine("road");
                        init();
                    }));
        }
        addRenderableWidget(new NorlevanButton(panelX + panelW - 112, panelY + panelH - 28, 88, 20,
                Component.literal("Close"), b -> onClose()));
    }

    private void addTab(String label, int index, boolean enabled, int y) {
        int gap = 8;
        // Three tabs with two 8-pixel gaps across panelW minus 48, at least 56 wide; panelW 560
        // gives width 165 and x offsets 24, 197 and 370.
        int tabW = Math.max(56, (panelW - 48 - gap * 2) / 3);
        int x = panelX + 24 + index * (tabW + gap);
        NorlevanButton button = new NorlevanButton(
                x, y, tabW, 22,
                Component.literal(label),
                b -> {
                    tab = index;
                    init();
                },
                index == tab);
        // Disabled tabs still appear but cannot be clicked.
        button.active = enabled;
        addRenderableWidget(button);
    }

    /**
     * Any subject other than road gets the town lines, and an npcType with no case gets the
     * default line.
     */
    private String talkLine(String subject) {
        if ("road".equals(subject)) {
            return switch (npcType) {
                case "cartographer" -> "The roads are safest by daylight. The map remembers what you have seen.";
                case "stablehand" -> "A saddled horse answers to its whistle. Keep the roads clear at night.";
                case "mage" -> "The old roads bend around places where the world has worn thin.";
                default -> "Keep your eyes open beyond the walls. The road is never as empty as it looks.";
            };
        }
        return switch (npcType) {
            case "blacksmith" -> "Steel is honest. It tells you exactly how much punishment it can take.";
            case "alchemist" -> "Every remedy has a cost. Usually it is paid before the symptoms arrive.";
            case "tavern" -> "A warm room and a full cup are worth defending.";
            case "stablehand" -> "The horses know the old paths better than any mapmaker.";
            case "mage" -> "The tower was sealed for a reason. Learn that reason before you climb.";
            default -> "Hommlet is small, but its stories have not yet reached the end.";
        };
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0080608);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xFF141018);
        g.fill(panelX, panelY, panelX + panelW, panelY + 2, 0xFFC89040);
        g.drawCenteredString(font, npcName, width / 2, panelY + 12, 0xFFFFD090);
        g.drawCenteredString(font, tab == 0 ? "QUESTS" : tab == 1 ? "TRADE" : "TALK", width / 2, panelY + 78,
                0xFFE8C070);

        int textY = panelY + 100;
        int textBottom = panelY + panelH - 60;
        // Quotes and wraps to the panel width less 48 pixels at 12 pixels per line, and stops
        // before reaching 60 pixels above the panel bottom.
        for (FormattedCharSequence line : font.split(Component.literal("\"" + (tab == 2 ? talkText : greeting) + "\""),
                panelW - 48)) {
            if (textY >= textBottom) {
                break;
            }
            g.drawString(font, line, panelX + 24, textY, 0xFFE8DCC8, false);
            textY += 12;
        }
        if (tab == 0 && !hasQuests) {
            g.drawString(font, "This NPC has no tasks for you.", panelX + 24, panelY + 150, 0xFF706050, false);
        } else if (tab == 1 && !canTrade) {
            g.drawString(font, "Trade is not available yet.", panelX + 24, panelY + 150, 0xFF706050, false);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
