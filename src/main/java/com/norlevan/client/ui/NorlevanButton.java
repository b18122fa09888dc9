package com.norlevan.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A button drawn in the {@link NorlevanPalette} colours.
 *
 * <ul>
 *   <li>a dark fill with a one-pixel border, darker on the bottom and right edges,</li>
 *   <li>small corner studs that light up on hover,</li>
 *   <li>a centred label drawn with the scrolling-string helper so a long label never overruns
 *       the edge.</li>
 * </ul>
 *
 * It is an ordinary {@link AbstractButton}, so it slots into {@code addRenderableWidget} and
 * receives clicks like {@code Button} does.  A right click can carry its own action, set with
 * {@link #rightClick}.
 */
public class NorlevanButton extends AbstractButton {

    /** A press action, called with the button. */
    @FunctionalInterface
    public interface OnPress {
        /** Fires when the button is pressed. */
        void onPress(NorlevanButton button);
    }

    /**
     * Never null-checked, so a null action throws when the button is pressed.
     */
    private final OnPress onPress;
    /**
     * While this is null, a right click falls through every branch and is not consumed.
     */
    private OnPress onRightPress;
    /** A primary button is drawn in the ember colours. */
    private final boolean primary;

    /** A plain Norlevan button.  Size it with {@link #bounds}. */
    public NorlevanButton(int x, int y, int w, int h, Component message, OnPress onPress) {
        this(x, y, w, h, message, onPress, false);
    }

    /** The same, optionally drawn as the primary action. */
    public NorlevanButton(int x, int y, int w, int h, Component message, OnPress onPress, boolean primary) {
        super(x, y, w, h, message);
        this.onPress = onPress;
        this.primary = primary;
    }

    /** Adds a right-click action. */
    public NorlevanButton rightClick(OnPress right) {
        this.onRightPress = right;
        return this;
    }

    /** A fluent builder for the common sizing case, mirroring {@code Button.builder}. */
    public static NorlevanButton builder(Component message, OnPress onPress) {
        // Defaults to 150 by 20 at the origin, so place it afterwards with bounds.
        return new NorlevanButton(0, 0, 150, 20, message, onPress);
    }

    /** Places the button; {@link #builder} leaves it at the origin. */
    public NorlevanButton bounds(int x, int y, int w, int h) {
        setX(x);
        setY(y);
        setWidth(w);
        this.height = h;
        return this;
    }

    /** Returns a copy of this button drawn as the primary action. */
    public NorlevanButton primary() {
        // Builds a new button from the position, size, message and left action only. A right-click
        // action and the active or visible state are not carried over, so call rightClick after
        // this.
        return new NorlevanButton(getX(), getY(), getWidth(), getHeight(), getMessage(), onPress, true);
    }

    @Override
    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // AbstractButton only accepts the left button; right clicks go to onRightPress.
        if (!active || !visible) {
            return false;
        }
        // Besides the buttons isValidClickButton accepts, the right button (1) is let through so
        // it can reach onRightPress.
        if (!isValidClickButton(button) && button != 1) {
            return false;
        }
        if (!clicked(mouseX, mouseY)) {
            return false;
        }
        if (button == 1 && onRightPress != null) {
            playDownSound(net.minecraft.client.Minecraft.getInstance().getSoundManager());
            onRightPress.onPress(this);
            return true;
        }
        // Only the left button reaches onClick, which AbstractButton routes to onPress().
        if (button == 0) {
            playDownSound(net.minecraft.client.Minecraft.getInstance().getSoundManager());
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hover counts only while active, so a disabled button never takes the hover colours.
        boolean hot = isHoveredOrFocused() && active;
        final int x = getX();
        final int y = getY();
        final int w = getWidth();
        final int h = getHeight();

        int fill;
        int border;
        if (!active) {
            fill = NorlevanPalette.BUTTON_DISABLED;
            border = NorlevanPalette.BORDER;
        } else if (primary) {
            fill = hot ? NorlevanPalette.BUTTON_PRIMARY_HOVER : NorlevanPalette.BUTTON_PRIMARY;
            border = hot ? NorlevanPalette.EMBER_GLOW : NorlevanPalette.EMBER;
        } else {
            fill = hot ? NorlevanPalette.BUTTON_HOVER : NorlevanPalette.BUTTON;
            border = hot ? NorlevanPalette.GOLD : NorlevanPalette.BORDER_LIGHT;
        }

        g.fill(x, y, x + w, y + h, fill);
        // One-pixel border, darker on the bottom and right edges.
        g.fill(x, y, x + w, y + 1, border);
        // The bottom and right edges use the border at 55% brightness, e.g. BORDER 0xFF3A3028
        // becomes 0xFF1F1A16.
        g.fill(x, y + h - 1, x + w, y + h, darken(border, 0.55F));
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, darken(border, 0.55F));

        // Corner studs, lit on hover.
        int stud = hot ? NorlevanPalette.GOLD_BRIGHT : NorlevanPalette.GOLD;
        // Each stud is 2 by 2 pixels, one pixel in from its corner and inside the border. Below 6
        // pixels of width or height the studs overlap.
        g.fill(x + 1, y + 1, x + 3, y + 3, stud);
        g.fill(x + w - 3, y + 1, x + w - 1, y + 3, stud);
        g.fill(x + 1, y + h - 3, x + 3, y + h - 1, stud);
        g.fill(x + w - 3, y + h - 3, x + w - 1, y + h - 1, stud);

        // Thin inner highlight so the fill is not dead flat.
        if (active) {
            // This is one row of white at alpha 0x33, spanning between the top studs.
            g.fill(x + 3, y + 1, x + w - 3, y + 2, 0x33FFFFFF);
        }

        int textColour = !active
                ? NorlevanPalette.TEXT_MUTED
                : (primary ? NorlevanPalette.TEXT_TITLE : NorlevanPalette.TEXT);
        // Hover overrides both the primary and the plain text colour with bright gold.
        if (hot && active) {
            textColour = NorlevanPalette.GOLD_BRIGHT;
        }
        // The label keeps a 2-pixel margin. OR-ing in 0xFF000000 forces full alpha, so a colour
        // without an alpha byte still draws.
        renderScrollingString(g, net.minecraft.client.Minecraft.getInstance().font, 2, textColour | 0xFF000000);
    }

    /** Scales an ARGB colour towards black, keeping its alpha. */
    private static int darken(int argb, float f) {
        // The unsigned shift keeps the alpha byte intact. Channels are truncated, e.g. 0x3A (58) *
        // 0.55 = 31.9 becomes 31 (0x1F).
        int a = (argb >>> 24) & 0xFF;
        int r = (int) (((argb >> 16) & 0xFF) * f);
        int gr = (int) (((argb >> 8) & 0xFF) * f);
        int b = (int) ((argb & 0xFF) * f);
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }
}
