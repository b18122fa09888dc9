/*
 * Runs the hero screen: a returning player gets a welcome-back view with continue, create and
 * delete choices, and a new hero goes from a class-card page to a customization page with a live
 * preview, appearance rows and a name box. Drawing is done by renderBackground through drawChrome.
 * Clicks are hit-tested in mouseClicked against rectangles rebuilt from the same layout fields, so
 * the drawing code and the click code must keep the same geometry and row order. The fields page,
 * createMode and selectedClass, plus the appearance indexes, choose the view on both paths, and
 * init rebuilds the real widgets whenever the page or mode changes. Each final choice leaves the
 * screen as a CharacterChoicePayload sent to the server.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.net.CharacterChoicePayload;
import com.norlevan.progress.CharacterData;
import com.norlevan.progress.PlayerClass;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Extending the vanilla Screen means Minecraft calls init when the screen opens and on each
 * resize, calls the render methods every frame and routes clicks to mouseClicked.
 */
public class CharacterSelectScreen extends Screen {
    /**
     * ARGB colours with full alpha, indexed by skinTone. drawHeroFigure clamps the index into
     * range, drawSwatchRow draws one swatch per entry, and clickSwatch wraps the index within this
     * length.
     */
    private static final int[] SKIN_TONES = {
        0xFFF5D0B0, 0xFFE8B888, 0xFFC88A5A, 0xFFA06840, 0xFF6B4226, 0xFF3D2817
    };
    /**
     * ARGB colours indexed by hairColor, with the same clamping and wrapping rules as SKIN_TONES.
     */
    private static final int[] HAIR_COLORS = {
        0xFF1A1A1A, 0xFF4A3020, 0xFF8B2020, 0xFFC9A050, 0xFFD0D0D8, 0xFF6040A0
    };
    private static final String[] MARKING_LABELS = {"NONE", "SCAR", "TATTOO", "RUNE", "WAR PAINT"};
    /**
     * Indexed by hairStyle, and its length sets the wrap range of the hair-style cycle.
     * drawHeroFigure reads index 0 as no hair, 1 as a top band, and 2 or more as a top band with
     * side strands.
     */
    private static final String[] HAIR_STYLE_LABELS = {"BALD", "SHORT", "LONG", "BRAID", "MOHAWK", "HOOD"};
    private static final String[] FACIAL_LABELS = {"NONE", "STUBBLE", "BEARD", "MUSTACHE", "GOATEE"};

    /**
     * Together with createMode this picks the view: true with createMode false shows the
     * welcome-back view, and any other combination runs the creation pages.
     */
    private final boolean hasCharacter;
    private final String existingName;
    private final int existingClassId;
    private final int existingLevel;

    /**
     * Starts as the inverse of hasCharacter. CREATE NEW HERO sets it true, and BACK on the
     * customization page sets it false again for a returning hero.
     */
    private boolean createMode;

    /**
     * A new box is built on each init that reaches a creation page. It is null until the first
     * such init, and submitCreate handles that case by falling back to the name Hero.
     */
    private EditBox nameBox;

    /**
     * 0 is the class-card page and 1 is the customization page. Panel height, column layout,
     * backdrop texture and which click branch runs all depend on it.
     */
    private int page = 0;
    /**
     * Holds a PlayerClass ordinal, and submitCreate sends it as the class id.
     */
    private int selectedClass = 0;

    /**
     * Appearance choices stored as indexes into the arrays above, with gender 0 for male and 1 for
     * female. submitCreate copies these and the two flags into CharacterData. The defaults of 2
     * for skin and hair colour pick the third entries.
     */
    private int gender = 0;
    private int skinTone = 2;
    private int hairStyle = 1;
    private int hairColor = 2;
    private int facialHair = 0;
    private int markings = 0;
    private boolean hardcore = false;
    private boolean seasonal = false;

    /**
     * Filled by computeLayout and read by both the drawing and the click code. They are recomputed
     * before every frame and every click, so they follow the current page and window size.
     */
    private int panelX, panelY, panelW, panelH;
    private int leftX, leftW;
    private int midX, midW;
    private int rightX, rightW;

    /**
     * existingClassId and existingLevel are only shown in the welcome-back view. A returning hero
     * starts with its own class preselected, and a new one starts with ordinal 0.
     */
    public CharacterSelectScreen(boolean hasCharacter, String existingName, int existingClassId, int existingLevel) {
        super(Component.literal("Create Your Hero"));
        this.hasCharacter = hasCharacter;
        // A null name becomes an empty string, so the welcome text and DeleteCharacterScreen
        // always receive a string.
        this.existingName = existingName == null ? "" : existingName;
        this.existingClassId = existingClassId;
        this.existingLevel = existingLevel;
        this.createMode = !hasCharacter;
        this.selectedClass = hasCharacter ? existingClassId : 0;
    }

    @Override
    protected void init() {
        // init runs again on resize and after every page or mode switch, so old widgets must be
        // cleared first or buttons and name boxes would pile up.
        clearWidgets();
        computeLayout();
        // In the welcome-back view, real buttons are centred below the panel middle, with the
        // greeting text drawn above them by renderContinue.
        if (!createMode && hasCharacter) {
            int cx = panelX + panelW / 2;
            int cy = panelY + panelH / 2;
            addRenderableWidget(new NorlevanButton(cx - 120, cy + 10, 240, 26,
                Component.literal("CONTINUE"), b -> {
                // Continuing sends the CONTINUE action with an empty name and zero class and
                // cosmetics, then returns straight to the game.
                PacketDistributor.sendToServer(new CharacterChoicePayload(CharacterChoicePayload.CONTINUE, "", 0, 0));
                closeToGame();
            }, true));
            addRenderableWidget(new NorlevanButton(cx - 120, cy + 46, 240, 22,
                Component.literal("CREATE NEW HERO"), b -> {
                // Switches to creation on the class page. Because page 0 adds no widgets, init
                // then leaves the screen with no widgets at all.
                createMode = true;
                page = 0;
                init();
            }));
            addRenderableWidget(new NorlevanButton(cx - 120, cy + 74, 240, 20,
                Component.literal("DELETE HERO"), b ->
                minecraft.setScreen(new DeleteCharacterScreen(existingName))));
            return;
        }

        // The class page has no widgets; its cards and button are drawn and hit-tested by hand.
        if (page == 0) return;

        // On page 1 the box sits in the footer under the HERO NAME label. For example, panelY 6
        // and panelH 468 give footer top 392, so the box is placed at 408. On other pages it sits
        // 112 above the panel bottom.
        int nameY = page == 1 ? customizationNameY() : panelY + panelH - 112;
        nameBox = new EditBox(font, rightX + 14, nameY, rightW - 28, 18, Component.literal("Name"));
        // The 15-character cap is the upper half of the 3–15 rule; submitCreate checks the lower
        // bound.
        nameBox.setMaxLength(15);
        nameBox.setHint(Component.literal("Hero name…"));
        nameBox.setBordered(true);
        nameBox.setTextColor(0xFFE8DCC8);
        nameBox.setTextColorUneditable(0xFF706050);
        // Prefills the player's profile name, cut to 15 characters. Each init builds a fresh box,
        // so this default replaces any text typed before the next init, for example after a
        // resize.
        if (minecraft != null && minecraft.player != null) {
            String def = minecraft.player.getGameProfile().getName();
            if (def.length() > 15) def = def.substring(0, 15);
            nameBox.setValue(def);
        }
        addRenderableWidget(nameBox);
        setInitialFocus(nameBox);
    }

    private void computeLayout() {
        // Example for a 854x480 window on page 0: panelW = min(842, 760) = 760, panelH = min(468,
        // 420) = 420, panelX = 47 and panelY = 30.
        panelW = Math.min(width - 12, 760);
        panelH = Math.min(height - 12, page == 1 ? 500 : 420);
        panelX = (width - panelW) / 2;
        panelY = (height - panelH) / 2;

        // Example on page 1 with panelW 760: leftW = min(240, max(136, 369)) = 240, midW = 760 -
        // 240 - 22 = 498, and midX = leftX + 250. Because rightX equals leftX, the controls share
        // the left column and the middle column holds the preview.
        if (page == 1) {
            leftW = Math.min(240, Math.max(136, (panelW - 22) / 2));
            rightW = leftW;
            midW = panelW - leftW - 22;
            leftX = panelX + 8;
            midX = leftX + leftW + 10;
            rightX = leftX;
        } else {
            // Example on other pages with panelW 760: leftW = 212 (212.8 truncated), rightW = 205
            // and midW = 333, with 3-pixel gaps between the columns.
            leftW = (int) (panelW * 0.28f);
            rightW = (int) (panelW * 0.27f);
            midW = panelW - leftW - rightW - 10;
            leftX = panelX + 6;
            midX = leftX + leftW + 3;
            rightX = midX + midW + 3;
        }
    }

    /**
     * The footer top sits 48 above the button row, unless the control rows reach lower, in which
     * case it sits 4 below the last row. Example with panelY 6 and panelH 468: the rows end at
     * 184, the footer would start at 392, so 392 is used.
     */
    private int customizationFooterTop() {
        // Heights of the four customization rows (cycle, swatch, cycle, swatch)
        int controlsBottom = panelY + 50;
        // Cycle rows take 11 for the label plus 20 from drawCycleRow, and swatch rows take 11 + 14
        // + 8 from drawSwatchRow. These sums must change whenever those helpers change.
        controlsBottom += 31;
        controlsBottom += 33;
        controlsBottom += 31;
        controlsBottom += 33;
        int buttonTop = panelY + panelH - 34;
        int footerTop = buttonTop - 48;
        return Math.max(controlsBottom + 4, footerTop);
    }

    private int customizationNameY() {
        // The 16-pixel drop leaves room for the HERO NAME label, which renderCustomize draws at
        // footerTop - 1.
        return customizationFooterTop() + 16;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ResourceLocation backdrop = ResourceLocation.fromNamespaceAndPath("norlevan",
            page == 0 ? "textures/gui/character/charselect_bg.png" : "textures/gui/character/charselect_bg2.png");
        // Stretches the whole 1672x941 texture over the screen, whatever the window's aspect
        // ratio.
        g.blit(backdrop, 0, 0, this.width, this.height, 0, 0, 1672, 941, 1672, 941);
        // Puts a translucent black layer over the backdrop so the panels stand out.
        g.fill(0, 0, this.width, this.height, 0x55000000);
        computeLayout();
        // The chrome is drawn as part of the background because Screen.render draws the background
        // before its widgets, which keeps the name box and welcome buttons on top of the panels.
        drawChrome(g, mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
    }

    private void drawChrome(GuiGraphics g, int mouseX, int mouseY) {
        // The outer panel comes first, then a 300-wide title bar centred on it.
        drawPanel(g, panelX, panelY, panelW, panelH, 0xFF141018, 0xFF6A5040);

        int bx = panelX + panelW / 2 - 150;
        int by = panelY + 8;
        drawPanel(g, bx, by, 300, 26, 0xFF0A080C, 0xFFC89040);
        g.drawCenteredString(font, page == 0 ? "§6CHOOSE YOUR CLASS" : "§6CUSTOMIZE YOUR HERO",
            panelX + panelW / 2, by + 9, 0xFFFFD090);

        // The welcome-back view only draws text here; its buttons are widgets added in init.
        if (!createMode && hasCharacter) {
            renderContinue(g, mouseX, mouseY);
            return;
        }

        if (page == 0) {
            renderClassPage(g, mouseX, mouseY);
            return;
        }
        // The left and middle panels start 42 below the panel top and end 34 above its bottom,
        // leaving room for the title bar and the button row.
        drawPanel(g, leftX, panelY + 42, leftW, panelH - 76, 0xDD100D12, 0xFF3A3028);
        drawPanel(g, midX, panelY + 42, midW, panelH - 76, 0xAA100D12, 0xFF6A5040);

        renderPreview(g, mouseX, mouseY);
        renderCustomize(g, mouseX, mouseY);
        renderBottomButtons(g, mouseX, mouseY);
    }

    private void renderClassPage(GuiGraphics g, int mouseX, int mouseY) {
        int gap = 4;
        // The exhaustive switch in drawClassPortrait shows PlayerClass has four constants. With
        // panelW 760: cardW = (760 - 12) / 4 = 187 and total = 760, so x0 = panelX. Any remainder
        // from the division becomes equal side margins.
        int cardW = (panelW - gap * (PlayerClass.values().length - 1)) / PlayerClass.values().length;
        // Card height is capped at 190 and otherwise leaves 82 pixels for the header and button.
        int cardH = Math.min(190, panelH - 82);
        int total = cardW * PlayerClass.values().length + gap * (PlayerClass.values().length - 1);
        int x0 = panelX + (panelW - total) / 2;
        int y = panelY + 54;

        sectionHeader(g, panelX, panelY + 36, panelW, "CHOOSE YOUR CLASS");

        for (PlayerClass clazz : PlayerClass.values()) {
            int x = x0 + clazz.ordinal() * (cardW + gap);
            boolean selected = selectedClass == clazz.ordinal();
            boolean hover = hit(mouseX, mouseY, x, y, cardW, cardH);

            // The class colour becomes the border when the card is selected or hovered.
            drawPanel(g, x, y, cardW, cardH,
                selected ? 0xDD24150F : 0xC9141112,
                selected ? clazz.color : (hover ? clazz.color : 0xFF3A3028));

            // The portrait keeps a margin of at least 1 pixel and leaves the bottom 38 pixels for
            // the class name.
            int imageW = Math.max(1, cardW - 8);
            int imageH = Math.max(1, cardH - 38);
            drawClassPortrait(g, x + cardW / 2, y + 4, imageW, imageH, clazz);
            g.drawCenteredString(font, (selected ? "§e" : "§f") + clazz.displayName.toUpperCase(),
                x + cardW / 2, y + cardH - 28, selected ? 0xFFE8C070 : 0xFFE8DCC8);
        }

        // A second pass draws the tooltip after every card so no later card covers it, and only
        // the first hovered card gets one.
        for (PlayerClass clazz : PlayerClass.values()) {
            int x = x0 + clazz.ordinal() * (cardW + gap);
            if (hit(mouseX, mouseY, x, y, cardW, cardH)) {
                drawClassTooltip(g, mouseX, mouseY, clazz);
                break;
            }
        }

        // The drawn button is 184x26, while mouseClicked accepts a larger 240x42 area starting 8
        // pixels higher.
        int buttonY = panelY + panelH - 42;
        boolean hover = hit(mouseX, mouseY, panelX + panelW / 2 - 92, buttonY, 184, 26);
        fillBtn(g, panelX + panelW / 2 - 92, buttonY, 184, 26, hover, true);
        g.drawCenteredString(font, "CUSTOMIZE HERO", panelX + panelW / 2, buttonY + 8, 0xFFFFD090);
    }

    private void drawClassTooltip(GuiGraphics g, int mouseX, int mouseY, PlayerClass clazz) {
        // Width is capped to the screen, and x is pulled left so the box ends 6 inside the right
        // edge. If the box would cross the bottom, it flips above the cursor. Example with screen
        // height 480 and mouseY 440: y = 450 overflows (508 > 474), so y becomes 374.
        int width = Math.min(230, this.width - 12);
        int height = 58;
        int x = Math.min(mouseX + 10, this.width - width - 6);
        int y = mouseY + 10;
        if (y + height > this.height - 6) y = mouseY - height - 8;
        y = Math.max(6, y);

        drawPanel(g, x, y, width, height, 0xF0181210, clazz.color);
        g.drawString(font, "§e" + clazz.displayName + "  §8·  " + clazz.blurb, x + 8, y + 7, 0xFFE8C070, false);
        // drawWrapped stops after four lines, which fits the 58-pixel box.
        drawWrapped(g, clazz.description, x + 8, y + 21, width - 16, 0xFFA09080);
    }

    private void drawClassPortrait(GuiGraphics g, int cx, int y, int width, int height, PlayerClass clazz) {
        // The switch expression covers every PlayerClass constant, so adding a class will not
        // compile until it has a portrait case.
        String file = switch (clazz) {
            case WARRIOR -> "charselect_warrior.png";
            case ROGUE -> "charselect_rogue.png";
            case MAGE -> "charselect_mage.png";
            case CLERIC -> "charselect_cleric.png";
        };
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("norlevan",
            "textures/gui/character/" + file);
        // Scales the full 256x384 source image into the given box, centred horizontally on cx.
        g.blit(texture, cx - width / 2, y, width, height,
            0, 0, 256, 384, 256, 384);
    }

    private void renderContinue(GuiGraphics g, int mouseX, int mouseY) {
        // Maps the stored class id back to its constant for the class name shown in the greeting.
        PlayerClass clazz = PlayerClass.byOrdinal(existingClassId);
        int cx = panelX + panelW / 2;
        int cy = panelY + panelH / 2;

        // The three text lines sit above the panel centre, since the widget buttons start at cy +
        // 10.
        g.drawCenteredString(font, "§7Welcome back", cx, cy - 58, 0xFFA09080);
        g.drawCenteredString(font, "§e§l" + existingName,
            cx, cy - 40, 0xFFE8C070);
        g.drawCenteredString(font, "§7the §f" + clazz.displayName + "  §8·  §eLv " + existingLevel,
            cx, cy - 24, 0xFFE8DCC8);
    }

    private void renderClassList(GuiGraphics g, int mouseX, int mouseY) {
        int y0 = panelY + 58;
        int rowH = (panelH - 118) / PlayerClass.values().length;
        for (PlayerClass clazz : PlayerClass.values()) {
            int id = clazz.ordinal();
            boolean sel = selectedClass == id;
            int rowY = y0 + id * rowH;
            g.fill(leftX + 4, rowY + 3, leftX + 6, rowY + rowH - 3, clazz.color);
            blitClassIcon(g, leftX + 10, rowY + 4, clazz);
            g.drawString(font, (sel ? "§e" : "§7") + clazz.displayName.toUpperCase(),
                leftX + 30, rowY + 6, 0xFFFFFF, false);

            int cellW = (leftW - 36) / 2;
            int cellH = Math.max(22, rowH - 22);
            int cellY = rowY + 18;
            int mX = leftX + 12;
            int fX = mX + cellW + 6;
            drawGenderCell(g, mX, cellY, cellW, cellH, clazz, 0, sel && gender == 0,
                hit(mouseX, mouseY, mX, cellY, cellW, cellH));
            drawGenderCell(g, fX, cellY, cellW, cellH, clazz, 1, sel && gender == 1,
                hit(mouseX, mouseY, fX, cellY, cellW, cellH));
        }
    }

    private void drawGenderCell(GuiGraphics g, int x, int y, int w, int h,
                                PlayerClass clazz, int gnd, boolean selected, boolean hover) {
        int bg = selected ? 0xFF2E221C : (hover ? 0xFF1C1614 : 0xFF1E1816);
        int border = selected ? clazz.color : 0xFF3A3028;
        drawPanel(g, x, y, w, h, bg, border);
        drawHeroFigure(g, x + w / 2, y + h / 2 + 1, Math.min(w, h) * 0.38f,
            clazz, gnd, selected ? skinTone : 2, selected ? hairStyle : 1,
            selected ? hairColor : 2, 0);
        g.drawCenteredString(font, gnd == 0 ? "§b♂" : "§d♀", x + w / 2, y + h - 10, 0xFFFFFF);
    }

    private void blitClassIcon(GuiGraphics g, int x, int y, PlayerClass clazz) {
        String path = switch (clazz) {
            case WARRIOR -> "textures/gui/ability/class_warrior.png";
            case ROGUE -> "textures/gui/ability/class_rogue.png";
            case MAGE -> "textures/gui/ability/class_mage.png";
            case CLERIC -> "textures/gui/ability/class_cleric.png";
        };
        ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("norlevan", path);
        try {
            g.blit(tex, x, y, 0, 0, 16, 16, 16, 16);
        } catch (Exception ignored) {
            g.fill(x, y, x + 16, y + 16, clazz.color);
        }
    }

    private void renderPreview(GuiGraphics g, int mouseX, int mouseY) {
        PlayerClass clazz = PlayerClass.byOrdinal(selectedClass);
        int stageX = midX + 10;
        int stageY = panelY + 60;
        int stageW = midW - 20;
        // On page 1 the stage fills all but 144 of the panel height, with a minimum of 70; panelH
        // 468 gives 324. clickClassArrows repeats this page-1 formula to find the arrows.
        int stageH = page == 1 ? Math.max(70, panelH - 144) : (int) ((panelH - 120) * 0.58f);
        drawPanel(g, stageX, stageY, stageW, stageH, 0xFF0A1218, 0xFF6A5040);
        // Two orange side bars at a third of the stage height and a dark floor strip under the
        // figure.
        g.fill(stageX + 10, stageY + stageH / 3, stageX + 14, stageY + stageH / 3 + 22, 0xAAE07030);
        g.fill(stageX + stageW - 14, stageY + stageH / 3, stageX + stageW - 10, stageY + stageH / 3 + 22, 0xAAE07030);
        g.fill(stageX + stageW / 2 - 36, stageY + stageH - 18, stageX + stageW / 2 + 36, stageY + stageH - 10, 0xFF3A3A48);

        if (minecraft != null && minecraft.player != null) {
            int px1 = stageX + 8;
            int py1 = stageY + 6;
            int px2 = stageX + stageW - 8;
            int py2 = stageY + stageH - 8;
            try {
                // Draws the client player's model inside the box from px1,py1 to px2,py2 at scale
                // 48, turning toward the mouse position.
                InventoryScreen.renderEntityInInventoryFollowsMouse(g, px1, py1, px2, py2,
                    48, 0.0625f, (float) mouseX, (float) mouseY, minecraft.player);
            } catch (Exception e) {
                drawHeroFigure(g, stageX + stageW / 2, stageY + stageH / 2 + 6,
                    stageH * 0.35f, clazz, gender, skinTone, hairStyle, hairColor, facialHair);
            }
        } else {
            drawHeroFigure(g, stageX + stageW / 2, stageY + stageH / 2 + 6,
                stageH * 0.35f, clazz, gender, skinTone, hairStyle, hairColor, facialHair);
        }

        // The class name bar sits 8 below the stage. The two 18-wide arrow rectangles here must
        // match the ones clickClassArrows tests.
        int nameY = stageY + stageH + 8;
        int arrowW = 18;
        boolean hL = hit(mouseX, mouseY, midX + 12, nameY, arrowW, 16);
        boolean hR = hit(mouseX, mouseY, midX + midW - 12 - arrowW, nameY, arrowW, 16);
        fillBtn(g, midX + 12, nameY, arrowW, 16, hL, false);
        fillBtn(g, midX + midW - 12 - arrowW, nameY, arrowW, 16, hR, false);
        drawPanel(g, midX + 38, nameY - 3, midW - 76, 22, 0xFF08060A, 0xFF3A3028);
        g.drawCenteredString(font, "‹", midX + 12 + arrowW / 2, nameY + 4, 0xFFE8DCC8);
        g.drawCenteredString(font, "›", midX + midW - 12 - arrowW / 2, nameY + 4, 0xFFE8DCC8);
        String label = clazz.displayName.toUpperCase() + " (" + (gender == 0 ? "MALE" : "FEMALE") + ")";
        g.drawCenteredString(font, "§e" + label, midX + midW / 2, nameY + 4, 0xFFE8C070);

        // The customization page stops after the name bar; the description box is only drawn on
        // other pages.
        if (page == 1) return;

        int descY = nameY + 22;
        drawPanel(g, midX + 10, descY, midW - 20, 48, 0xFF1E1816, 0xFF3A3028);
        g.fill(midX + 16, descY + 10, midX + 28, descY + 30, clazz.color);
        drawWrapped(g, clazz.description, midX + 34, descY + 8, midW - 54, 0xFFA09080);
    }

    private void renderCustomize(GuiGraphics g, int mouseX, int mouseY) {
        int x = rightX + 10;
        // The page-1 start y of 50 matches the ry that mouseClicked starts from for its row hits.
        int y = panelY + (page == 1 ? 50 : 62);
        int w = rightW - 20;

        if (page == 1) {
            sectionHeader(g, rightX, panelY + 48, rightW, "CUSTOMIZE");

            // Each row helper returns the next row's y. This order of gender, skin, hair style and
            // hair colour must match the order of clickCycle and clickSwatch calls in
            // mouseClicked, or clicks would land on the wrong row.
            y = drawCycleRow(g, "GENDER", x, y, w, gender == 0 ? "MALE" : "FEMALE",
                mouseX, mouseY);
            y = drawSwatchRow(g, "SKIN COLOR", x, y, w, SKIN_TONES, skinTone, mouseX, mouseY);
            // The label index is clamped, so an out-of-range hairStyle still shows a label instead
            // of throwing.
            y = drawCycleRow(g, "HAIR STYLE", x, y, w, HAIR_STYLE_LABELS[Mth.clamp(hairStyle, 0, HAIR_STYLE_LABELS.length - 1)],
                mouseX, mouseY);
            y = drawSwatchRow(g, "HAIR COLOR", x, y, w, HAIR_COLORS, hairColor, mouseX, mouseY);

            // Frames the name box: the panel starts 4 above the footer top, and the box itself is
            // placed at footerTop + 16 by init.
            int footerTop = customizationFooterTop();
            drawPanel(g, rightX + 10, footerTop - 4, rightW - 20, 42, 0xDD100D12, 0xFF3A3028);
            g.drawCenteredString(font, "§8HERO NAME", rightX + rightW / 2, footerTop - 1, 0xFF706050);
            return;
        }

        y = drawSwatchRow(g, "SKIN TONE", x, y, w, SKIN_TONES, skinTone, mouseX, mouseY);
        y = drawCycleRow(g, "HAIR STYLE", x, y, w, HAIR_STYLE_LABELS[Mth.clamp(hairStyle, 0, HAIR_STYLE_LABELS.length - 1)],
            mouseX, mouseY);
        y = drawSwatchRow(g, "HAIR COLOR", x, y, w, HAIR_COLORS, hairColor, mouseX, mouseY);
        y = drawCycleRow(g, "FACIAL HAIR", x, y, w, FACIAL_LABELS[Mth.clamp(facialHair, 0, FACIAL_LABELS.length - 1)],
            mouseX, mouseY);
        y = drawCycleRow(g, "MARKINGS", x, y, w, MARKING_LABELS[Mth.clamp(markings, 0, MARKING_LABELS.length - 1)],
            mouseX, mouseY);

        g.drawCenteredString(font, "§8HERO NAME", rightX + rightW / 2, y + 2, 0xFF706050);
        int nameY = panelY + panelH - 112;
        g.drawCenteredString(font, "§83–15 CHARACTERS", rightX + rightW / 2, nameY + 22, 0xFF706050);

        int optY = nameY + 36;
        g.drawString(font, (hardcore ? "§c☑ " : "§8☐ ") + "§cHARDCORE HERO",
            x, optY, 0xFFFFFF, false);
        g.drawString(font, (seasonal ? "§a☑ " : "§8☐ ") + "§aSEASONAL HERO",
            x, optY + 14, 0xFFFFFF, false);
    }

    private int drawSwatchRow(GuiGraphics g, String label, int x, int y, int w,
                              int[] colors, int selected, int mouseX, int mouseY) {
        // The label is centred on the whole right column, not on x.
        g.drawCenteredString(font, "§8" + label, rightX + rightW / 2, y, 0xFF706050);
        y += 11;
        int sw = 14;
        int gap = 3;
        // Centres the swatches. Six colours give total = 6 × 17 - 3 = 99, so in a 220-wide row sx
        // = x + 60.
        int total = colors.length * (sw + gap) - gap;
        int sx = x + (w - total) / 2;
        // The arrow hotspots are 12 wide at both row edges, the same rectangles clickSwatch tests.
        boolean hL = hit(mouseX, mouseY, x, y, 12, sw);
        boolean hR = hit(mouseX, mouseY, x + w - 12, y, 12, sw);
        g.drawString(font, hL ? "§e‹" : "§8‹", x + 2, y + 3, 0xFFFFFF, false);
        g.drawString(font, hR ? "§e›" : "§8›", x + w - 10, y + 3, 0xFFFFFF, false);

        for (int i = 0; i < colors.length; i++) {
            int cx = sx + i * (sw + gap);
            g.fill(cx - 1, y - 1, cx + sw + 1, y + sw + 1,
                i == selected ? 0xFFE8C070 : 0xFF3A3028);
            // OR-ing in full alpha draws the swatch opaque even if an entry lacked alpha.
            g.fill(cx, y, cx + sw, y + sw, colors[i] | 0xFF000000);
        }
        // A swatch row uses 11 + 14 + 8 = 33 pixels, as counted in customizationFooterTop.
        return y + sw + 8;
    }

    private int drawCycleRow(GuiGraphics g, String label, int x, int y, int w,
                             String value, int mouseX, int mouseY) {
        g.drawCenteredString(font, "§8" + label, rightX + rightW / 2, y, 0xFF706050);
        y += 11;
        // The arrow hotspots are 14x14 at both edges, the same rectangles clickCycle tests.
        boolean hL = hit(mouseX, mouseY, x, y, 14, 14);
        boolean hR = hit(mouseX, mouseY, x + w - 14, y, 14, 14);
        fillBtn(g, x, y, 14, 14, hL, false);
        fillBtn(g, x + w - 14, y, 14, 14, hR, false);
        g.drawCenteredString(font, "‹", x + 7, y + 3, 0xFFE8DCC8);
        g.drawCenteredString(font, "›", x + w - 7, y + 3, 0xFFE8DCC8);
        g.fill(x + 16, y, x + w - 16, y + 14, 0xFF08060A);
        g.drawCenteredString(font, "§f" + value, rightX + rightW / 2, y + 3, 0xFFE8DCC8);
        // A cycle row uses 11 + 20 = 31 pixels, as counted in customizationFooterTop.
        return y + 20;
    }

    private void renderBottomButtons(GuiGraphics g, int mouseX, int mouseY) {
        // This geometry is repeated in both create-mode branches of mouseClicked and must stay
        // identical. Example with panelW 760: total 212, so bx = panelX + 274.
        int by = panelY + panelH - 34;
        int createW = 130;
        int backW = 70;
        int gap = 12;
        int total = createW + backW + gap;
        int bx = panelX + (panelW - total) / 2;

        boolean hCreate = hit(mouseX, mouseY, bx, by, createW, 24);
        boolean hBack = hit(mouseX, mouseY, bx + createW + gap, by, backW, 24);

        // CREATE HERO is drawn by hand with orange and red edges instead of through fillBtn.
        int createFill = hCreate ? 0xFF7A2818 : 0xFF5A2018;
        g.fill(bx, by, bx + createW, by + 24, createFill);
        g.fill(bx, by, bx + createW, by + 1, 0xFFE07030);
        g.fill(bx, by + 23, bx + createW, by + 24, 0xFF8B2020);
        g.fill(bx, by, bx + 1, by + 24, 0xFFC04020);
        g.fill(bx + createW - 1, by, bx + createW, by + 24, 0xFFC04020);
        g.drawCenteredString(font, "CREATE HERO", bx + createW / 2, by + 8, 0xFFFFD090);

        fillBtn(g, bx + createW + gap, by, backW, 24, hBack, false);
        g.drawCenteredString(font, "BACK", bx + createW + gap + backW / 2, by + 8, 0xFFA09080);
    }

    private void drawHeroFigure(GuiGraphics g, int cx, int cy, float scale,
                                PlayerClass clazz, int gnd, int skinIdx, int hairIdx,
                                int hairColIdx, int facialIdx) {
        // s is the unit for every body part and is never below 4. Example s = 40: head 40, torso
        // 68 wide (60 for gender 1), torso 80 high, legs 64 and arms 13 wide.
        int s = Math.max(4, (int) scale);
        int skin = SKIN_TONES[Mth.clamp(skinIdx, 0, SKIN_TONES.length - 1)];
        int hair = HAIR_COLORS[Mth.clamp(hairColIdx, 0, HAIR_COLORS.length - 1)];
        int armor = clazz.color;
        int armorDark = darken(armor, 0.55f);
        int pants = 0xFF2A2830;
        int boot = 0xFF1A1410;

        int head = s;
        int bodyW = gnd == 1 ? (int) (s * 1.5f) : (int) (s * 1.7f);
        int bodyH = (int) (s * 2.0f);
        int legH = (int) (s * 1.6f);
        int armW = Math.max(2, s / 3);

        int headX = cx - head / 2;
        // cy is the waist line: the torso sits above it, the legs below it, and the head 2 pixels
        // above the torso.
        int headY = cy - bodyH - head - 2;
        int bodyX = cx - bodyW / 2;
        int bodyY = cy - bodyH;
        int legY = cy;

        // The legs are two columns split at the centre, with boots in the bottom third of an s.
        g.fill(bodyX + 1, legY, bodyX + bodyW / 2 - 1, legY + legH, pants);
        g.fill(cx + 1, legY, bodyX + bodyW - 1, legY + legH, pants);
        g.fill(bodyX + 1, legY + legH - s / 3, bodyX + bodyW / 2 - 1, legY + legH, boot);
        g.fill(cx + 1, legY + legH - s / 3, bodyX + bodyW - 1, legY + legH, boot);

        g.fill(bodyX, bodyY, bodyX + bodyW, bodyY + bodyH, armor);
        g.fill(bodyX - armW, bodyY + 2, bodyX, bodyY + bodyH - 2, armorDark);
        g.fill(bodyX + bodyW, bodyY + 2, bodyX + bodyW + armW, bodyY + bodyH - 2, armorDark);
        g.fill(bodyX - armW, bodyY + bodyH - 4, bodyX, bodyY + bodyH - 1, skin);
        g.fill(bodyX + bodyW, bodyY + bodyH - 4, bodyX + bodyW + armW, bodyY + bodyH - 1, skin);

        // The weapon is placed 1 pixel right of the right arm and chosen by class; WARRIOR and
        // CLERIC share a shape.
        int wx = bodyX + bodyW + armW + 1;
        int wy = bodyY - s / 2;
        switch (clazz) {
            case WARRIOR, CLERIC -> {
                g.fill(wx, wy, wx + 2, wy + bodyH + s, 0xFF888890);
                g.fill(wx - 2, wy + bodyH / 2, wx + 4, wy + bodyH / 2 + 2, 0xFFC89040);
            }
            case ROGUE -> g.fill(wx, wy + 4, wx + 2, wy + bodyH, 0xFF604020);
            case MAGE -> {
                g.fill(wx, wy, wx + 2, wy + bodyH + s, 0xFF4A3020);
                g.fill(wx - 1, wy - 2, wx + 3, wy + 3, 0xFF7060C0);
            }
        }

        // A square head with two 1-pixel eyes a quarter of the way in from each side, at half
        // height.
        g.fill(headX, headY, headX + head, headY + head, skin);
        g.fill(headX + head / 4, headY + head / 2, headX + head / 4 + 1, headY + head / 2 + 1, 0xFF101010);
        g.fill(headX + head - head / 4 - 1, headY + head / 2, headX + head - head / 4, headY + head / 2 + 1, 0xFF101010);

        // Hair index 0 draws nothing, 1 draws a band over the top third, and 2 or more adds
        // strands down both sides.
        if (hairIdx > 0) {
            g.fill(headX - 1, headY - 2, headX + head + 1, headY + head / 3, hair);
            if (hairIdx >= 2) {
                g.fill(headX - 1, headY + head / 3, headX + 2, headY + head + 2, hair);
                g.fill(headX + head - 2, headY + head / 3, headX + head + 1, headY + head + 2, hair);
            }
        }

        // Facial hair is drawn only for gender 0, as a chin band in the hair colour, whatever the
        // facial-hair index beyond 0.
        if (gnd == 0 && facialIdx > 0) {
            g.fill(headX + 1, headY + head - 3, headX + head - 1, headY + head + 1, hair);
        }
    }

    /**
     * Scales each colour channel and keeps alpha. Example: 0xFF8040C0 with 0.55 gives r 70, g 35
     * and b 105, each truncated toward zero.
     */
    private static int darken(int argb, float f) {
        int a = (argb >>> 24) & 0xFF;
        int r = (int) (((argb >> 16) & 0xFF) * f);
        int gr = (int) (((argb >> 8) & 0xFF) * f);
        int b = (int) ((argb & 0xFF) * f);
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }

    /**
     * A filled box with a 1-pixel border, then short gold accents on the top-left and top-right
     * corners only.
     */
    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
        g.fill(x, y, x + 4, y + 1, 0xFFC89040);
        g.fill(x, y, x + 1, y + 4, 0xFFC89040);
        g.fill(x + w - 4, y, x + w, y + 1, 0xFFC89040);
        g.fill(x + w - 1, y, x + w, y + 4, 0xFFC89040);
    }

    private void sectionHeader(GuiGraphics g, int x, int y, int w, String text) {
        g.drawCenteredString(font, "§8· " + text + " ·", x + w / 2, y, 0xFF706050);
    }

    private void fillBtn(GuiGraphics g, int x, int y, int w, int h, boolean hover, boolean primary) {
        // Primary buttons are red and others dark; hovering brightens the fill and turns the
        // border gold.
        int bg = primary ? (hover ? 0xFF7A2818 : 0xFF5A2018)
            : (hover ? 0xFF2E221C : 0xFF1E1816);
        int border = hover ? 0xFFC89040 : 0xFF3A3028;
        g.fill(x, y, x + w, y + h, bg);
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
    }

    private void drawWrapped(GuiGraphics g, String text, int x, int y, int maxW, int color) {
        // Font.split wraps the text to maxW. The loop stops once ly passes y + 36, so it draws at
        // most four lines, at y, y + 10, y + 20 and y + 30.
        List<FormattedCharSequence> lines = font.split(Component.literal(text), maxW);
        int ly = y;
        for (FormattedCharSequence line : lines) {
            if (ly > y + 36) break;
            g.drawString(font, line, x, ly, color, false);
            ly += 10;
        }
    }

    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        // The rectangle is half-open: with x 10 and w 14, columns 10 through 23 hit and 24 does
        // not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; every other button goes straight to the vanilla
        // handling.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        int mx = (int) mouseX;
        int my = (int) mouseY;
        // Recomputing the layout makes the hit rectangles match what was drawn for the current
        // page and window size.
        computeLayout();

        // Tests the same rectangles as the welcome-back buttons added in init and runs their
        // actions directly before any vanilla handling.
        if (page == 0 && !createMode && hasCharacter) {
            int cx = panelX + panelW / 2;
            int cy = panelY + panelH / 2;
            if (hit(mx, my, cx - 120, cy + 46, 240, 22)) {
                createMode = true;
                page = 0;
                init();
                return true;
            }
            if (hit(mx, my, cx - 120, cy + 10, 240, 26)) {
                PacketDistributor.sendToServer(new CharacterChoicePayload(CharacterChoicePayload.CONTINUE, "", 0, 0));
                closeToGame();
                return true;
            }
            if (hit(mx, my, cx - 120, cy + 74, 240, 20)) {
                minecraft.setScreen(new DeleteCharacterScreen(existingName));
                return true;
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // Repeats the card geometry from renderClassPage; a change to one must be copied to the
        // other.
        if (page == 0) {
            int gap = 4;
            int cardW = (panelW - gap * (PlayerClass.values().length - 1)) / PlayerClass.values().length;
            int cardH = Math.min(190, panelH - 82);
            int total = cardW * PlayerClass.values().length + gap * (PlayerClass.values().length - 1);
            int x0 = panelX + (panelW - total) / 2;
            int y = panelY + 54;

            for (PlayerClass clazz : PlayerClass.values()) {
                int x = x0 + clazz.ordinal() * (cardW + gap);
                if (hit(mx, my, x, y, cardW, cardH)) {
                    // Picking a card only changes the selection; moving to page 1 needs the
                    // customize button.
                    selectedClass = clazz.ordinal();
                    return true;
                }
            }
            int buttonY = panelY + panelH - 42;
            // This area is wider and taller than the 184x26 button drawn by renderClassPage.
            if (hit(mx, my, panelX + panelW / 2 - 120, buttonY - 8, 240, 42)) {
                openCustomizationPage();
                return true;
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // Keeps welcome-back clicks that reach here away from the creation controls.
        if (!createMode && hasCharacter) return super.mouseClicked(mouseX, mouseY, button);

        if (page == 1) {
            int rx = rightX + 10;
            int ry = panelY + 50;
            int rw = rightW - 20;
            // The row helpers apply a hit through the setter but do not report it, so the method
            // goes on to the arrows and buttons and ends in the vanilla handling. A gender count
            // of 2 makes either arrow toggle between 0 and 1.
            ry = clickCycle(mx, my, rx, ry, rw, 2, gender, v -> gender = v);
            ry = clickSwatch(mx, my, rx, ry, rw, SKIN_TONES.length, skinTone, v -> skinTone = v);
            ry = clickCycle(mx, my, rx, ry, rw, HAIR_STYLE_LABELS.length, hairStyle, v -> hairStyle = v);
            ry = clickSwatch(mx, my, rx, ry, rw, HAIR_COLORS.length, hairColor, v -> hairColor = v);
            if (clickClassArrows(mx, my)) return true;

            // Same geometry as renderBottomButtons.
            int by = panelY + panelH - 34;
            int createW = 130;
            int backW = 70;
            int gap = 12;
            int total = createW + backW + gap;
            int bx = panelX + (panelW - total) / 2;
            if (hit(mx, my, bx, by, createW, 24)) {
                submitCreate();
                return true;
            }
            if (hit(mx, my, bx + createW + gap, by, backW, 24)) {
                // BACK sends a returning hero to the welcome-back view and a new player to the
                // class page; init then drops the name box.
                page = 0;
                if (hasCharacter) createMode = false;
                init();
                return true;
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }

        int y0 = panelY + 58;
        int rowH = (panelH - 118) / PlayerClass.values().length;
        for (PlayerClass clazz : PlayerClass.values()) {
            int id = clazz.ordinal();
            int rowY = y0 + id * rowH;
            int cellW = (leftW - 36) / 2;
            int cellH = Math.max(22, rowH - 22);
            int cellY = rowY + 18;
            int mX = leftX + 12;
            int fX = mX + cellW + 6;
            if (hit(mx, my, mX, cellY, cellW, cellH)) {
                selectedClass = id;
                gender = 0;
                return true;
            }
            if (hit(mx, my, fX, cellY, cellW, cellH)) {
                selectedClass = id;
                gender = 1;
                return true;
            }
        }

        if (clickClassArrows(mx, my)) return true;

        int rx = rightX + 10;
        int ry = panelY + 62;
        int rw = rightW - 20;
        ry = clickSwatch(mx, my, rx, ry, rw, SKIN_TONES.length, skinTone, v -> skinTone = v);
        ry = clickCycle(mx, my, rx, ry, rw, HAIR_STYLE_LABELS.length, hairStyle, v -> hairStyle = v);
        ry = clickSwatch(mx, my, rx, ry, rw, HAIR_COLORS.length, hairColor, v -> hairColor = v);
        ry = clickCycle(mx, my, rx, ry, rw, FACIAL_LABELS.length, facialHair, v -> facialHair = v);
        ry = clickCycle(mx, my, rx, ry, rw, MARKING_LABELS.length, markings, v -> markings = v);

        int nameBoxY = panelY + panelH - 112;
        int optY = nameBoxY + 36;
        if (hit(mx, my, rx, optY, rw, 12)) {
            hardcore = !hardcore;
            return true;
        }
        if (hit(mx, my, rx, optY + 14, rw, 12)) {
            seasonal = !seasonal;
            return true;
        }

        int by = panelY + panelH - 34;
        int createW = 130;
        int backW = 70;
        int gap = 12;
        int total = createW + backW + gap;
        int bx = panelX + (panelW - total) / 2;
        if (hit(mx, my, bx, by, createW, 24)) {
            submitCreate();
            return true;
        }
        if (hit(mx, my, bx + createW + gap, by, backW, 24)) {
            if (hasCharacter) {
                createMode = false;
                init();
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void openCustomizationPage() {
        // page is set before init so the name box is built with the page-1 layout.
        page = 1;
        init();
    }

    /** The class arrows, the ‹ › that renderPreview draws beside the hero's name. True when one is hit. */
    private boolean clickClassArrows(int mx, int my) {
        // Uses the page-1 stage height from renderPreview. Example with panelY 6 and panelH 468:
        // stageH is 324, so the arrows sit at y 398.
        int stageH = Math.max(70, panelH - 144);
        int nameY = panelY + 60 + stageH + 8;
        int arrowW = 18;
        PlayerClass[] classes = PlayerClass.values();
        if (hit(mx, my, midX + 12, nameY, arrowW, 16)) {
            // Adding length - 1 before the modulo steps back without going negative: from 0 with
            // four classes it gives 3.
            selectedClass = (selectedClass + classes.length - 1) % classes.length;
            return true;
        }
        if (hit(mx, my, midX + midW - 12 - arrowW, nameY, arrowW, 16)) {
            selectedClass = (selectedClass + 1) % classes.length;
            return true;
        }
        return false;
    }

    /**
     * Mirrors drawSwatchRow's geometry and returns the same next y, so the click rows stay aligned
     * with the drawn rows.
     */
    private int clickSwatch(int mx, int my, int x, int y, int w, int count, int current, IntConsumer setter) {
        y += 11;
        int sw = 14;
        int gap = 3;
        int total = count * (sw + gap) - gap;
        int sx = x + (w - total) / 2;
        // The arrows wrap: with count 6, stepping back from 0 gives 5 and stepping forward from 5
        // gives 0. If neither arrow is hit, the swatch under the cursor is chosen directly.
        if (hit(mx, my, x, y, 12, sw)) setter.accept((current + count - 1) % count);
        else if (hit(mx, my, x + w - 12, y, 12, sw)) setter.accept((current + 1) % count);
        else for (int i = 0; i < count; i++) {
            int cx = sx + i * (sw + gap);
            if (hit(mx, my, cx, y, sw, sw)) {
                setter.accept(i);
                break;
            }
        }
        return y + sw + 8;
    }

    private int clickCycle(int mx, int my, int x, int y, int w, int count, int current, IntConsumer setter) {
        y += 11;
        // Only the two 14x14 arrows react; the value box between them ignores clicks.
        if (hit(mx, my, x, y, 14, 14)) setter.accept((current + count - 1) % count);
        else if (hit(mx, my, x + w - 14, y, 14, 14)) setter.accept((current + 1) % count);
        return y + 20;
    }

    private void submitCreate() {
        // The name is trimmed before checking, so padding spaces don't count toward the
        // 3-character minimum.
        String name = nameBox != null ? nameBox.getValue().trim() : "Hero";
        // Too-short names show a red message in the action bar, and the screen stays open.
        if (name.length() < 3) {
            if (minecraft != null && minecraft.player != null)
                minecraft.player.displayClientMessage(
                    Component.literal("§cHero name must be 3–15 characters."), true);
            return;
        }
        // CharacterData gathers the appearance choices, and packCosmetics folds them into the
        // single value sent as the payload's last field.
        CharacterData cosmetics = new CharacterData();
        cosmetics.gender = gender;
        cosmetics.skinTone = skinTone;
        cosmetics.hairStyle = hairStyle;
        cosmetics.hairColor = hairColor;
        cosmetics.facialHair = facialHair;
        cosmetics.markings = markings;
        cosmetics.hardcore = hardcore;
        cosmetics.seasonal = seasonal;
        // Sends CREATE with the trimmed name and the selected class ordinal.
        PacketDistributor.sendToServer(new CharacterChoicePayload(CharacterChoicePayload.CREATE, name, selectedClass, cosmetics.packCosmetics()));
        onClose();
    }

    private void closeToGame() {
        // Setting the screen to null closes this screen and returns input to the game.
        if (minecraft != null) minecraft.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means the screen does not pause a singleplayer world while it is open.
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape works only in the welcome-back view, so creation can only be left through its own
        // buttons.
        return hasCharacter && !createMode;
    }
}
