// Stands in for a Bukkit server: its plug-ins, services and players, and its console. main loads
// the plug-in jars that it is given, beside Vault, and reads console lines until "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager;
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> players = new LinkedHashMap<>();

	public Server(File pluginsFolder) {
		pluginManager = new PluginManager(this, pluginsFolder);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		server.registerVault();
		for (String jar : args) server.pluginManager.enablePlugin(server.pluginManager.loadPlugin(new File(jar)));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.console(line);
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		server.pluginManager.disablePlugins();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public void registerVault() {
		pluginManager.addPlugin("Vault", new JavaPlugin());
		servicesManager.register(Economy.class, new Economy());
		servicesManager.register(Permission.class, new Permission());
	}

	// A player joins when first named.
	public Player getPlayer(String name) {
		// Unlike Bukkit, which gives null when no online player has the name, this stub creates
		// and keeps the player.
		return players.computeIfAbsent(name, Player::new);
	}

	/**
	 * Returns nothing, unlike Bukkit, which returns the number of players reached.
	 */
	public void broadcastMessage(String message) {
		System.out.println("[Broadcast] " + message);
		for (Player player : players.values()) player.messages.add(message);
	}

	// "NAME /COMMAND ARGS", "/COMMAND ARGS", "give NAME AMOUNT" or "perm NAME NODE".
	public void console(String line) {
		String[] words = line.trim().split(" +");
		String rest = line.trim().substring(words[0].length()).trim();
		if (words[0].startsWith("/")) {
			dispatchCommand(message -> System.out.println("[Console] " + message), line.trim().substring(1));
		} else if (rest.startsWith("/")) {
			dispatchCommand(getPlayer(words[0]), rest.substring(1));
		} else if (words.length == 3 && words[0].equals("give")) {
			servicesManager.getRegistration(Economy.class).getProvider().depositPlayer(words[1], Double.parseDouble(words[2]));
		} else if (words.length == 3 && words[0].equals("perm")) {
			servicesManager.getRegistration(Permission.class).getProvider().playerAdd(words[1], words[2]);
		} else if (!line.isBlank()) {
			System.out.println("Unknown line: " + line);
		}
	}

	// When onCommand returns false, the sender gets the command's usage line from plugin.yml.
	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String name = words[0].toLowerCase();
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Map<String, Object> command = plugin.isEnabled() ? plugin.getDescription().getCommands().get(name) : null;
			if (command != null) {
				// Unlike Bukkit, no permission from plugin.yml is checked, and the usage is sent
				// without replacing <command>.
				if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 1, words.length))) sender.sendMessage("" + command.get("usage"));
				return;
			}
		}
		sender.sendMessage("Unknown command: /" + name);
	}
}
