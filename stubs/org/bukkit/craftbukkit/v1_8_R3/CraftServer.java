// Stand-in for the Bukkit server, which no registry serves and which is not rebuilt here: it loads
// the plug-in that plugin.yml names, runs 20 ticks a second in one world, and takes console lines:
// "join NAME [PING]", "as NAME LABEL [ARGS...]", "LABEL [ARGS...]" and "stop".
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {

	private final PrintStream out;
	private final CommandSender console;
	private final File pluginFolder;
	private final Map<String, CraftPlayer> onlinePlayers = new LinkedHashMap<String, CraftPlayer>();
	private final World world = new World("world", onlinePlayers.values());
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final JavaPlugin plugin;
	private final PluginManager pluginManager;
	private boolean running = true;

	/** Loads the plug-in that plugin.yml on the class path names, with its folder in pluginsFolder, and enables it. */
	@SuppressWarnings("unchecked")
	public CraftServer(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		console = out::println;
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		for (Map.Entry<String, Map<String, String>> command : ((Map<String, Map<String, String>>) description.get("commands")).entrySet()) {
			commands.put(command.getKey(), new Command(command.getValue().get("usage")));
		}
		pluginFolder = new File(pluginsFolder, (String) description.get("name"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		pluginManager = new PluginManager(plugin);
		out.println("Enabling " + description.get("name") + " v" + description.get("version"));
		plugin.onEnable();
	}

	/** The folder of the plug-in this server loads. */
	public File getPluginFolder() {
		return pluginFolder;
	}

	public Collection<CraftPlayer> getOnlinePlayers() {
		return onlinePlayers.values();
	}

	/** No one leaves here, so every player who has joined is online too. */
	public OfflinePlayer[] getOfflinePlayers() {
		return onlinePlayers.values().toArray(new OfflinePlayer[0]);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** One tick: the world's time and each player's ticks lived move on, then due tasks run. */
	public void tick() {
		world.setTime(world.getTime() + 1);
		for (CraftPlayer player : onlinePlayers.values()) {
			player.setTicksLived(player.getTicksLived() + 1);
		}
		scheduler.tick();
	}

	/** Carries out one console line. */
	public void handle(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("stop")) {
			running = false;
		} else if (words[0].equals("join")) {
			InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 50000 + onlinePlayers.size());
			CraftPlayer player = new CraftPlayer(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0, address, world, out);
			onlinePlayers.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("as")) {
			dispatch(onlinePlayers.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
		} else {
			dispatch(console, words);
		}
	}

	/** Hands a typed command to the plug-in, and shows its usage when the plug-in returns false. */
	private void dispatch(CommandSender sender, String[] words) {
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		}
	}

	/** Starts the server with its plugins folder where it is started, and reads console lines until "stop". */
	public static void main(String[] args) throws Exception {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				lines.add(in.nextLine());
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		CraftServer server = new CraftServer(new File("plugins"), System.out);
		reader.start();
		for (long next = System.nanoTime() + 50000000L; server.running; next += 50000000L) {
			server.tick();
			for (String line; server.running && (line = lines.poll()) != null;) {
				try {
					server.handle(line);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1000000));
		}
	}
}
