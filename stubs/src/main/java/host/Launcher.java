// Plain stand-in for NeoForge's loader starting a single-player game, for running the mod here.
package host;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

/**
 * Boots the mod as NeoForge would for one single-player game: mod construction, subscribers,
 * the mod-bus events, the server, the client, one player's login. Tests drive the game after it.
 */
public final class Launcher {
    public static final String MOD_PACKAGE = "com.norlevan";
    public final List<String> log = new ArrayList<>();
    public IEventBus modBus;
    public MinecraftServer server;
    public Minecraft client;

    public static Launcher boot() {
        Launcher l = new Launcher();
        l.start();
        return l;
    }

    private void start() {
        FMLEnvironment.dist = Dist.CLIENT;
        bootstrap();
        modBus = BusBuilder.builder().build();
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class)) {
                construct(c);
                log.add("constructed mod " + c.getAnnotation(Mod.class).value() + " (" + c.getName() + ")");
            }
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && distMatches(sub.value())) subscribe(c, sub);
        }
        fireStartupEvents();
        log.add("registered " + count(BuiltInRegistries.ITEM, "norlevan") + " norlevan items, "
                + count(BuiltInRegistries.ENTITY_TYPE, "norlevan") + " norlevan entity types");

        server = new MinecraftServer();
        // Only the started event is posted here, while a real server start posts the
        // about-to-start and starting events first.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        log.add("server started; keepInventory = " + server.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY));

        client = Minecraft.getInstance();
        client.setScreen(new TitleScreen());
        log.add("client opened: " + screenName());
        login("Dev");
    }

    /** The game's own bootstrap: the vanilla registries are filled before any mod runs. */
    private static void bootstrap() {
        for (Class<?> c : List.of(Blocks.class, Items.class, EntityType.class, SoundEvents.class, MobEffects.class,
                Attributes.class, DataComponents.class, ParticleTypes.class)) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The mod-bus events of a client start, in NeoForge's order. */
    private void fireStartupEvents() {
        NeoForgeRegistries.init();
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) keys.add(registry.key());
        for (ResourceKey<? extends Registry<?>> key : keys) modBus.post(new RegisterEvent(key));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent(new HashMap<>()));
        // Only these six tabs get a contents event, while NeoForge fires one for each creative tab
        // as its contents are built.
        for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.FOOD_AND_DRINKS,
                CreativeModeTabs.TOOLS_AND_UTILITIES, CreativeModeTabs.COMBAT, CreativeModeTabs.INGREDIENTS,
                CreativeModeTabs.SPAWN_EGGS)) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, new ArrayList<>()));
        }
        Minecraft mc = Minecraft.getInstance();
        // No FMLCommonSetupEvent is posted before client setup, unlike NeoForge, which fires
        // common setup first.
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(mc.options.keyMappings));
        modBus.post(new RegisterGuiLayersEvent(mc.gui.layers));
        Map<EntityType<?>, EntityRendererProvider<?>> renderers = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(renderers));
        mc.createEntityRenderers(renderers);
        log.add("client set up: " + mc.options.keyMappings.size() + " key mappings, " + mc.gui.layers.size()
                + " gui layers, " + mc.entityRenderers.size() + " entity renderers");
    }

    /** Logs one player in as a single-player game does: the client joins, then the server fires the login. */
    public ServerPlayer login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        client.connect(server, player);
        server.getPlayerList().placeNewPlayer(player);
        log.add("player " + name + " logged in; screen: " + screenName());
        return player;
    }

    /** The player leaves and logs in again, coming back with its saved data (state, position, serializable attachments). */
    public ServerPlayer rejoin(ServerPlayer old) {
        server.getPlayerList().remove(old);
        ServerPlayer player = new ServerPlayer(server, old.serverLevel(), old.getGameProfile());
        player.restoreFrom(old, true);
        player.copyAttachmentsFrom(old, false);
        player.moveTo(old.getX(), old.getY(), old.getZ(), old.getYRot(), old.getXRot());
        client.connect(server, player);
        server.getPlayerList().placeNewPlayer(player);
        log.add("player " + player.getGameProfile().getName() + " logged in again; screen: " + screenName());
        return player;
    }

    /** The player's current server-side entity (a respawn makes a new one). */
    public ServerPlayer player() {
        return server.getPlayerList().getPlayers().getFirst();
    }

    /** One game tick: the server, then the client. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
        }
    }

    public String screenName() {
        return client.screen == null ? "none" : client.screen.getClass().getSimpleName();
    }

    private static int count(net.minecraft.core.Registry<?> registry, String namespace) {
        int n = 0;
        for (var key : registry.keySet()) if (key.getNamespace().equals(namespace)) n++;
        return n;
    }

    private void construct(Class<?> c) {
        try {
            // Only a public constructor that takes just the mod bus is tried, while NeoForge also
            // accepts constructors that take the mod container or the dist.
            c.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct mod " + c.getName(), e);
        }
    }

    private static boolean distMatches(Dist[] dists) {
        if (dists.length == 0) return true;
        for (Dist d : dists) if (d == FMLEnvironment.dist) return true;
        return false;
    }

    /** Static @SubscribeEvent methods go to the mod bus for mod-bus events, to the game bus otherwise. */
    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> c, EventBusSubscriber sub) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            bus.addListener(se.priority(), se.receiveCanceled(), (Class<Event>) type, event -> {
                try {
                    m.invoke(null, event);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException re) throw re;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** Every class of the mod's package on the class path, in name order, not initialised. */
    private static List<Class<?>> modClasses() {
        List<String> names = new ArrayList<>();
        String root = MOD_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = Launcher.class.getClassLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(
                                root + "/" + base.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.startsWith(root + "/") && n.endsWith(".class")) names.add(n);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        names.sort(null);
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            try {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false,
                        Launcher.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    public static void main(String[] args) {
        Launcher l = boot();
        l.tick(20);
        l.log.add("after 20 ticks; screen: " + l.screenName());
        l.log.forEach(line -> System.out.println("[launcher] " + line));
        System.out.println("[screen " + l.screenName() + "]");
        for (String s : l.client.renderFrame()) System.out.println("  " + s);
    }
}
