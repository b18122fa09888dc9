// Plain stand-in for Minecraft's MinecraftServer, for running the mod here.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The integrated server: the overworld plus one level per {@code data/<ns>/dimension/<name>.json}
 * on the classpath, the game rules, the player list, a task queue and the tick loop.
 */
public class MinecraftServer {
    private static final Pattern DIMENSION_FILE = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long worldSeed;
    /**
     * Fixed at NORMAL with no way to change it in this stub, whereas Minecraft reads the
     * difficulty from the world's saved data and lets it be changed.
     */
    private final Difficulty difficulty = Difficulty.NORMAL;

    public MinecraftServer() { this(0L); }

    public MinecraftServer(long worldSeed) {
        this.worldSeed = worldSeed;
        this.playerList = new PlayerList(this);
        ServerLifecycleHooks.setCurrentServer(this);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        // Levels come from dimension files found on the classpath, which Minecraft does not do; it
        // builds its levels from the world's dimension registry.
        for (ResourceLocation id : dimensionFilesOnClasspath()) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            levels.computeIfAbsent(key, k -> new ServerLevel(this, k));
        }
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return Collections.unmodifiableCollection(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public long getWorldSeed() { return worldSeed; }
    public Difficulty getDifficulty() { return difficulty; }

    /** Queues the task; queued tasks run at the start of the next tick (or by {@link #runAllTasks}). */
    public void execute(Runnable task) { tasks.add(task); }

    /** Stand-in plumbing: runs every queued task, including ones they queue. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One server tick: queued tasks, ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post. */
    public void tick() {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Ids of the dimension files in the classpath's directories and jars (and in jars a manifest names). */
    private static Set<ResourceLocation> dimensionFilesOnClasspath() {
        Set<ResourceLocation> found = new TreeSet<>((a, b) -> a.toString().compareTo(b.toString()));
        Set<String> roots = new java.util.LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(entry);
        }
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = MinecraftServer.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources("data");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(Paths.get(url.toURI()).getParent().toString());
                } else if ("jar".equals(url.getProtocol())) {
                    roots.add(((JarURLConnection) url.openConnection()).getJarFileURL().toURI().getPath());
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException ignored) {
            // The class path entries above still count.
        }
        Set<String> seen = new java.util.HashSet<>();
        for (String root : roots) scanRoot(Paths.get(root), found, seen);
        return found;
    }

    private static void scanRoot(Path root, Set<ResourceLocation> found, Set<String> seen) {
        if (!seen.add(root.toAbsolutePath().normalize().toString())) return;
        if (Files.isDirectory(root)) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) return;
            try (Stream<Path> files = Files.walk(data)) {
                files.filter(Files::isRegularFile).forEach(f -> match(root.relativize(f).toString().replace(File.separatorChar, '/'), found));
            } catch (IOException ignored) {
                // An unreadable directory adds no levels.
            }
        } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) match(en.nextElement().getName(), found);
                String classPath = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Class-Path");
                if (classPath != null) {
                    for (String ref : classPath.trim().split("\\s+")) {
                        try {
                            java.net.URI uri = root.toUri().resolve(ref);
                            if ("file".equals(uri.getScheme())) scanRoot(Paths.get(uri), found, seen);
                        } catch (RuntimeException ignored) {
                            // A broken manifest entry adds no levels.
                        }
                    }
                }
            } catch (IOException ignored) {
                // An unreadable jar adds no levels.
            }
        }
    }

    private static void match(String name, Set<ResourceLocation> found) {
        Matcher m = DIMENSION_FILE.matcher(name);
        if (m.matches()) found.add(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)));
    }
}
