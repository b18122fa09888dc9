// Plain stand-in for Minecraft's GuiGraphics, for running the mod here.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Draws nothing: keeps the strings (and plain records of textures and items) drawn in one frame. */
public class GuiGraphics {
    /** A string drawn at (x, y) in gui coordinates, after the pose. */
    public record DrawnString(String text, int x, int y) {}

    public record DrawnTexture(ResourceLocation texture, int x, int y, int width, int height) {}

    public record DrawnItem(ItemStack stack) {}

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    public final List<DrawnString> drawnStrings = new ArrayList<>();
    public final List<DrawnTexture> drawnTextures = new ArrayList<>();
    public final List<DrawnItem> drawnItems = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** The texts drawn so far, in order. */
    public List<String> strings() {
        List<String> out = new ArrayList<>();
        for (DrawnString s : drawnStrings) out.add(s.text());
        return out;
    }

    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    public PoseStack pose() { return pose; }

    // ---- text ----

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        Vector3f at = pose.transform(x, y);
        drawnStrings.add(new DrawnString(text, Math.round(at.x()), Math.round(at.y())));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.textOf(text), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    // ---- shapes, textures, items: nothing to keep but where textures and items went ----

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    /**
     * Every blit keeps only the texture, the transformed position and the size; the u and v
     * offsets and texture sizes are ignored.
     */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blitAt(texture, x, y, width, height);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        blitAt(texture, x, y, width, height);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
            int texWidth, int texHeight) {
        blitAt(texture, x, y, width, height);
    }

    private void blitAt(ResourceLocation texture, int x, int y, int width, int height) {
        Vector3f at = pose.transform(x, y);
        drawnTextures.add(new DrawnTexture(texture, Math.round(at.x()), Math.round(at.y()), width, height));
    }

    /**
     * Only the stack is recorded; x and y are dropped, unlike Minecraft, which draws the item at
     * that spot.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        drawnItems.add(new DrawnItem(stack));
    }

    /**
     * Nothing is clipped: the rectangle is only pushed, whereas Minecraft intersects it with the
     * enclosing scissor and limits drawing to it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    /**
     * An unmatched call is silently ignored here, where Minecraft's scissor stack throws on
     * underflow.
     */
    public void disableScissor() {
        if (!scissors.isEmpty()) scissors.pop();
    }
}
