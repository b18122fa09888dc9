/*
 * Substitutes a custom main menu whenever a vanilla title screen is about to open. Each instance
 * starts its own theme once in init, stops the vanilla music manager every tick, and stops the
 * theme again in removed. init lays out five buttons and stores the first button's top in
 * buttonTop. renderBackground then uses that value to place a translucent plate behind the
 * buttons, over cover-scaled background art.
 */
package com.norlevan.client;

import com.norlevan.client.ui.NorlevanButton;
import com.norlevan.registry.ModSounds;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ModListScreen;

/**
 * Replaces the vanilla TitleScreen with the Norlevan menu.
 * Plays its own intro theme and keeps vanilla menu music silent.
 */
@EventBusSubscriber(modid = "norlevan", value = Dist.CLIENT)
public class NorlevanTitleScreen extends Screen {

    private static final ResourceLocation BG =
            ResourceLocation.fromNamespaceAndPath("norlevan", "textures/gui/title/background.png");
    /**
     * Pixel size of the background texture. blitCover uses it for the aspect ratio and as the UV
     * and texture extent.
     */
    private static final int ART_W = 1672;
    private static final int ART_H = 941;

    // Ссылка на звук главной темы, чтобы остановить его при закрытии экрана.
    private SoundInstance introMusic;
    /** Top of the first button, set by init; the backing plate is placed from it. */
    private int buttonTop;

    public NorlevanTitleScreen() {
        super(Component.literal("Norlevan"));
    }

    /**
     * Заменяем ванильный TitleScreen на наш.
     */
    @SubscribeEvent
    public static void onScreenOpen(ScreenEvent.Opening event) {
        // The second check leaves the event alone when a NorlevanTitleScreen is already set as the
        // new screen.
        if (event.getScreen() instanceof TitleScreen
                && !(event.getNewScreen() instanceof NorlevanTitleScreen)) {
            event.setNewScreen(new NorlevanTitleScreen());
        }
    }

    /**
     * init runs again on each resize and rebuilds the buttons and buttonTop. Because introMusic
     * stays set, the theme starts only once per screen instance.
     */
    @Override
    protected void init() {
        // Стартуем главную тему один раз при открытии экрана.
        if (minecraft != null && introMusic == null) {
            introMusic = SimpleSoundInstance.forMusic(ModSounds.HELLGATE.get());
            minecraft.getSoundManager().play(introMusic);
        }

        int cx = this.width / 2;
        int w = 204;
        int h = 22;
        int gap = 24;
        // Height of the whole button stack: three rows at a 24 px pitch, a 4 px extra gap, then
        // the 22 px last row, for 98 px.
        int totalBlock = 3 * gap + 4 + h;
        // Puts the stack at 64% of the height, but never lower than 10 px above the bottom. At
        // height 240 that gives min(153, 132) = 132.
        int y = Math.min((int) (this.height * 0.64f), this.height - totalBlock - 10);
        buttonTop = y;

        // 1. Играть (одиночка — выбор мира).
        this.addRenderableWidget(new NorlevanButton(cx - w / 2, y, w, h,
                Component.translatable("menu.singleplayer"),
                b -> minecraft.setScreen(new SelectWorldScreen(this)), true));
        y += gap;

        // 2. Сетевая игра.
        this.addRenderableWidget(new NorlevanButton(cx - w / 2, y, w, h,
                Component.translatable("menu.multiplayer"),
                b -> minecraft.setScreen(new JoinMultiplayerScreen(this))));
        y += gap;

        // 3. Список модов.
        this.addRenderableWidget(new NorlevanButton(cx - w / 2, y, w, h,
                Component.literal("Mods"),
                b -> minecraft.setScreen(new ModListScreen(this))));
        y += gap + 4;

        // 4. Настройки и 5. Выход — два половинных блока в одну строку.
        int half = (w - 6) / 2;
        // Two buttons of (204 - 6) / 2 = 99 px each with a 6 px gap between them: the left spans
        // cx-102 to cx-3 and the right spans cx+3 to cx+102.
        this.addRenderableWidget(new NorlevanButton(cx - w / 2, y, half, h,
                Component.translatable("menu.options"),
                b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))));
        this.addRenderableWidget(new NorlevanButton(cx + 3, y, half, h,
                Component.translatable("menu.quit"),
                b -> minecraft.stop()));
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xFF08060A);
        blitCover(graphics, BG, ART_W, ART_H);
        // The 220x130 plate is 8 px wider than the buttons on each side. Because the 98 px stack
        // begins 12 px below the plate's top, the plate reaches 20 px past the last row.
        int plateW = 220, plateH = 130;
        int plateX = (this.width - plateW) / 2;
        // The backing plate starts 12 px above the first button.
        int plateY = buttonTop - 12;
        graphics.fill(plateX, plateY, plateX + plateW, plateY + plateH, 0x55000000);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and the widgets first, so the footer text lands on top
        // of them.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(this.font, "Norlevan · NeoForge 1.21.1",
                6, this.height - 12, 0xFF706050, false);
    }

    @Override
    public void tick() {
        super.tick();
        if (minecraft != null) {
            // Repeated every tick so vanilla menu music never starts under the intro theme.
            minecraft.getMusicManager().stopPlaying();
        }
    }

    private void blitCover(GuiGraphics graphics, ResourceLocation tex, int texW, int texH) {
        // Cover scaling: the larger ratio fills both axes, and the overflow is cropped equally on
        // both sides. At 320x240 the scale is 240/941, which gives a 426x240 image drawn at x =
        // -53.
        float scale = Math.max((float) this.width / texW, (float) this.height / texH);
        int drawW = Math.round(texW * scale);
        int drawH = Math.round(texH * scale);
        int x = (this.width - drawW) / 2;
        int y = (this.height - drawH) / 2;
        graphics.blit(tex, x, y, drawW, drawH, 0.0f, 0.0f, texW, texH, texW, texH);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Escape does not dismiss the main menu.
     */
    @Override
    public boolean shouldCloseOnEsc() { return false; }

    @Override
    public void removed() {
        // При уходе с главного меню обязательно останавливаем музыку, иначе она продолжится.
        if (minecraft != null && introMusic != null) {
            minecraft.getSoundManager().stop(introMusic);
            introMusic = null;
        }
        super.removed();
    }
}
