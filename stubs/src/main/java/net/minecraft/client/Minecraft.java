// Plain stand-in for Minecraft's Minecraft, for running the mod here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final KeyboardHandler keyboardHandler;
    public final MouseHandler mouseHandler;
    public final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    @Nullable public HitResult hitResult;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();
    @Nullable private MinecraftServer server;
    @Nullable private ServerPlayer serverPlayer;
    private boolean windowActive = true;
    private boolean running = true;

    protected Minecraft() {
        instance = this;
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.mouseHandler = new MouseHandler(this);
    }

    public static Minecraft getInstance() {
        if (instance == null) new Minecraft();
        return instance;
    }

    // ---- stand-in plumbing the launcher calls ----

    /** Joins the single-player server as the given server player: a ClientLevel and a LocalPlayer mirroring it. */
    public void connect(MinecraftServer server, ServerPlayer sp) {
        this.server = server;
        this.serverPlayer = sp;
        this.level = new ClientLevel(sp.level().dimension(), sp.level());
        this.player = new LocalPlayer(this, level, sp.getGameProfile());
        this.player.setUUID(sp.getUUID());
        player.copyFromServer(sp);
        level.addEntity(player);
        syncFromServer();
    }

    /** Stand-in plumbing: the server player the local player mirrors (looked up by UUID, so a respawn is followed). */
    @Nullable
    public ServerPlayer getServerPlayer() {
        if (server != null && player != null) {
            ServerPlayer current = server.getPlayerList().getPlayer(player.getUUID());
            if (current != null) serverPlayer = current;
        }
        return serverPlayer;
    }

    /** One client tick: ClientTickEvent.Pre, queued tasks, the mirror, the screen, the level (the player reads its keys), the pick, gui and sounds, then Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        runTasks();
        if (player != null) syncFromServer();
        if (screen != null) screen.tick();
        if (level != null) {
            long time = level.getGameTime();
            level.tick();
            level.setGameTime(time);
        }
        gameRenderer.pick(1.0F);
        gui.tick();
        soundManager.tick();
        musicManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void syncFromServer() {
        ServerPlayer sp = getServerPlayer();
        if (sp == null || player == null) return;
        if (level != null && sp.level().dimension() != level.dimension()) {
            level.removeEntity(player);
            level = new ClientLevel(sp.level().dimension(), sp.level());
            player.setLevel(level);
            level.addEntity(player);
        }
        player.copyFromServer(sp);
        level.setGameTime(sp.level().getGameTime());
        forwardMessages(sp);
    }

    private List<Component> seenChat;
    private List<Component> seenActionBar;
    private int chatSeen;
    private int actionBarSeen;

    /** Messages the server sent the player since the last tick reach the hud, as the chat packets would. */
    private void forwardMessages(ServerPlayer sp) {
        // A respawned server player starts with the old one's messages, so the count carries over.
        seenChat = sp.chatMessages;
        seenActionBar = sp.actionBarMessages;
        chatSeen = Math.min(chatSeen, seenChat.size());
        actionBarSeen = Math.min(actionBarSeen, seenActionBar.size());
        while (chatSeen < seenChat.size()) gui.getChat().addMessage(seenChat.get(chatSeen++));
        while (actionBarSeen < seenActionBar.size()) gui.setOverlayMessage(seenActionBar.get(actionBarSeen++), false);
    }

    /** Draws one frame (camera, the entities in view, gui layers, then the open screen) and returns the strings drawn. */
    public List<String> renderFrame() {
        return renderFrameGraphics().strings();
    }

    /** The same frame, keeping the positions of what was drawn. */
    public GuiGraphics renderFrameGraphics() {
        GuiGraphics g = new GuiGraphics(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        float pt = deltaTracker.getGameTimeDeltaPartialTick(true);
        if (player != null && level != null) {
            gameRenderer.setupCamera(pt);
            renderEntities(g, pt);
        }
        int mx = (int) mouseHandler.guiX();
        int my = (int) mouseHandler.guiY();
        if (player != null) gui.render(g, deltaTracker);
        if (screen != null) screen.render(g, mx, my, pt);
        return g;
    }

    /** The level renderer's part: each entity within the default 12-chunk view is drawn by its renderer (vanilla types have none here). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void renderEntities(GuiGraphics g, float pt) {
        for (Entity e : level.getEntities(null, player.getBoundingBox().inflate(12 * 16), x -> true)) {
            EntityRenderer renderer = entityRenderers.get(e.getType());
            if (renderer != null) renderer.render(e, e.getYRot(), pt, g.pose(), null, 0xF000F0);
        }
    }

    public void createEntityRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        providers.forEach((type, provider) -> entityRenderers.put(type, provider.create(new EntityRendererProvider.Context())));
    }

    // ---- the game's own members ----

    public void setScreen(@Nullable Screen newScreen) {
        ScreenEvent.Opening opening = null;
        if (newScreen != null) {
            opening = new ScreenEvent.Opening(screen, newScreen);
            if (NeoForge.EVENT_BUS.post(opening).isCanceled()) return;
            newScreen = opening.getNewScreen();
        }
        Screen old = screen;
        if (old != null && old != newScreen) old.removed();
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    public MusicManager getMusicManager() { return musicManager; }

    public boolean isWindowActive() { return windowActive; }

    public boolean isSameThread() { return Thread.currentThread() == gameThread; }

    /** Runs now when called on the game thread, else at the start of the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else synchronized (tasks) { tasks.add(task); }
    }

    /** Queues the task for the start of the next tick, even on the game thread. */
    public void tell(Runnable task) {
        synchronized (tasks) { tasks.add(task); }
    }

    private void runTasks() {
        while (true) {
            Runnable r;
            synchronized (tasks) { r = tasks.poll(); }
            if (r == null) return;
            r.run();
        }
    }

    public void stop() { running = false; }

    public boolean isRunning() { return running; }
}
