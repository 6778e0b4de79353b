// Stand-in game: loads the mod as NeoForge would, runs one client and one integrated server on one
// thread, and lets a person play it by typed commands, one a line (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public class Game {
    public static Game current;
    private final IEventBus gameBus = BusBuilder.builder().build();
    private final ServerLevel serverLevel;
    private final Player player;
    public final ServerPlayer serverPlayer;
    private String shownScreen;

    public Game(Path worldFolder) throws Exception {
        current = this;
        UUID uuid = UUID.randomUUID();
        serverLevel = new ServerLevel(worldFolder);
        serverPlayer = new ServerPlayer(serverLevel, uuid);
        serverLevel.players().add(serverPlayer);
        player = new Player(new Level(true), uuid);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = player;
        minecraft.setScreen(null);
        loadMods();
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    // The mod whose modId the toml names, from the classes folder (or jar) that holds the toml
    private void loadMods() throws Exception {
        URI toml = Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        if (toml.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(toml, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
            }
        }
        Path tomlPath = Path.of(toml);
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(tomlPath));
        if (!modId.find()) throw new IllegalStateException("No modId in " + toml);
        Path root = tomlPath.getParent().getParent();
        IEventBus modBus = BusBuilder.builder().build();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classFiles) {
            String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, Game.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (mod != null && mod.value().equals(modId.group(1))) {
                // Only a constructor taking just the mod bus is found; NeoForge also accepts ones
                // taking the ModContainer or Dist.
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
            if (subscriber != null && subscriber.modid().equals(modId.group(1))
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                gameBus.register(type);
            }
        }
        // Only this one event reaches the mod bus; NeoForge also posts setup and other
        // registration events there.
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    public void tick() {
        Minecraft.getInstance().runTasks();
        // Server and client player ticks run one after the other on this thread, where Minecraft
        // runs the integrated server on its own thread.
        gameBus.post(new PlayerTickEvent.Post(serverPlayer));
        gameBus.post(new PlayerTickEvent.Post(player));
    }

    // Runs one typed command, then ticks once; false after quit
    public boolean command(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "hold" -> {
                    Item item = argument.equals("stick") ? Items.STICK : new Item();
                    for (Player side : List.of(player, serverPlayer)) side.mainHandItem = new ItemStack(item);
                }
                case "sneak" -> {
                    for (Player side : List.of(player, serverPlayer)) side.sneaking = argument.equals("on");
                }
                case "use" -> {
                    BlockPos pos = position(argument);
                    gameBus.post(new PlayerInteractEvent.RightClickBlock(player, pos));
                    gameBus.post(new PlayerInteractEvent.RightClickBlock(serverPlayer, pos));
                }
                case "goto" -> {
                    BlockPos pos = position(argument);
                    for (Player side : List.of(player, serverPlayer)) side.position = pos;
                }
                case "wait" -> {
                    for (long ticks = Math.round(Double.parseDouble(argument) * 20); ticks > 0; ticks--) {
                        tick();
                        Thread.sleep(50);
                    }
                }
                case "type" -> widget(EditBox.class, "").setValue(argument);
                case "click" -> widget(Button.class, argument).onPress();
                case "quit" -> {
                    return false;
                }
                case "" -> {
                }
                default -> System.out.println("Unknown command: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("Cannot " + line + ": " + e.getMessage());
        }
        tick();
        showScreen();
        return true;
    }

    private static BlockPos position(String xyz) {
        int[] c = Arrays.stream(xyz.split("\\s+")).mapToInt(Integer::parseInt).toArray();
        if (c.length != 3) throw new IllegalArgumentException("give X Y Z");
        return new BlockPos(c[0], c[1], c[2]);
    }

    private static <T> T widget(Class<T> type, String captionStart) {
        Screen screen = Minecraft.getInstance().screen;
        for (Object widget : screen == null ? List.of() : screen.children()) {
            if (type.isInstance(widget) && (!(widget instanceof Button button)
                    || button.getMessage().getString().startsWith(captionStart))) {
                return type.cast(widget);
            }
        }
        throw new IllegalArgumentException("no such " + type.getSimpleName() + " on the screen");
    }

    // Prints the open screen when it opens or changes
    private void showScreen() {
        Screen screen = Minecraft.getInstance().screen;
        String shown = null;
        if (screen != null) {
            GuiGraphics graphics = new GuiGraphics();
            screen.render(graphics, 0, 0, 0);
            shown = "[Screen]\n    " + String.join("\n    ", graphics.lines);
            if (!shown.equals(shownScreen)) System.out.println(shown);
        }
        shownScreen = shown;
    }

    public void save() {
        serverLevel.getDataStorage().save();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // mvn -q sets "error"
        Game game = new Game(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && game.command(line)) {
        }
        game.save();
        System.exit(0);
    }
}
