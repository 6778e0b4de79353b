// Stand-in for Minecraft's client: its player, its open screen, its chat on the console, and the
// OpenAL device and context that the game's sound engine opens at start. Its state belongs to its thread:
// other threads hand work to execute(), which runs at the next tick.
package net.minecraft.client;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;

public class Minecraft {
    private static Minecraft instance;
    public final Gui gui = new Gui();
    public Player player;
    public Screen screen;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private Minecraft() {
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == 0) throw new IllegalStateException("OpenAL found no device (see README: ALSOFT_DRIVERS=null)");
        ALCCapabilities capabilities = ALC.createCapabilities(device);
        ALC10.alcMakeContextCurrent(ALC10.alcCreateContext(device, (IntBuffer) null));
        AL.createCapabilities(capabilities);
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 320, 240);
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    // The chat and the action bar, printed without their colour codes
    public class Gui {
        public Gui getChat() {
            return this;
        }

        public void addMessage(Component message) {
            show("[Chat] ", message);
        }

        public void show(String where, Component message) {
            if (Thread.currentThread() != thread) throw new IllegalStateException("Chat used off the game thread");
            System.out.println(where + message.getString().replaceAll("§.", ""));
        }
    }
}
