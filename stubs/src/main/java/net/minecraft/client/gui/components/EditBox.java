// Plain stand-in for Minecraft's EditBox, for running the mod here.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    @Nullable private Component hint;
    @Nullable private Consumer<String> responder;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.cursorPos = value.length();
        onValueChange();
    }

    public String getValue() { return value; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursorPos = Math.min(cursorPos, value.length());
            onValueChange();
        }
    }

    public void setHint(Component hint) { this.hint = hint; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setTextColor(int color) { this.textColor = color; }

    public void setTextColorUneditable(int color) { this.textColorUneditable = color; }

    public void setCursorPosition(int pos) { this.cursorPos = Math.max(0, Math.min(value.length(), pos)); }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    /** Puts the text at the cursor, dropping characters that cannot be typed and what exceeds the max length. */
    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) if (isAllowed(c)) clean.append(c);
        int room = maxLength - value.length();
        String add = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        String next = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += add.length();
        onValueChange();
    }

    private static boolean isAllowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (!isAllowed(c)) return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only single-character editing and cursor moves are handled here; Minecraft's box also
        // handles select-all, copy, cut, paste, shift-selection and ctrl word jumps.
        switch (keyCode) {
            case 259 -> { // backspace
                if (cursorPos > 0) deleteAt(cursorPos - 1);
                return true;
            }
            case 261 -> { // delete
                if (cursorPos < value.length()) deleteAt(cursorPos);
                return true;
            }
            case 262 -> { setCursorPosition(cursorPos + 1); return true; }
            case 263 -> { setCursorPosition(cursorPos - 1); return true; }
            case 268 -> { cursorPos = 0; return true; }
            case 269 -> { cursorPos = value.length(); return true; }
            default -> { return false; }
        }
    }

    private void deleteAt(int index) {
        String next = value.substring(0, index) + value.substring(index + 1);
        if (!filter.test(next)) return;
        value = next;
        if (cursorPos > index) cursorPos--;
        onValueChange();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        // A click always puts the cursor at the end, not at the clicked character as in Minecraft.
        setCursorPosition(value.length());
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No border, background or cursor is drawn, where Minecraft draws all three; bordered only
        // shifts the text.
        int tx = bordered ? getX() + 4 : getX();
        int ty = bordered ? getY() + (height - 8) / 2 : getY();
        if (value.isEmpty() && hint != null) {
            graphics.drawString(font, hint, tx, ty, 0xFF707070, true);
        } else {
            graphics.drawString(font, value, tx, ty, editable ? textColor : textColorUneditable, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.literal(value));
    }
}
