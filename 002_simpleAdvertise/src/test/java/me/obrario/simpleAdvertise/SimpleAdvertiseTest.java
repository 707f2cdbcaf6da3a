/*
 * Drives the plug-in through the stub server in a temporary plugins folder: start loads and
 * enables it, with or without Vault, and type feeds console lines and returns what player p got.
 * Prices come from config.yml, and reload is expected to reread them.
 */
package me.obrario.simpleAdvertise;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleAdvertiseTest {
	static final String TAG = "\u00A76[SimpleAdvertise] \u00A77";
	static final String DENIED = "\u00A7cYou don't have permisson to perform this command.";
	@TempDir
	File dir;
	Server server;

	// Loads the plug-in from target/classes as the server does, and enables it.
	JavaPlugin start(boolean vault) throws Exception {
		server = new Server(dir);
		if (vault) server.registerVault();
		JavaPlugin plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
		server.getPluginManager().enablePlugin(plugin);
		return plugin;
	}

	// Types console lines; returns what player p received meanwhile.
	List<String> type(String... lines) {
		// This is p's own list, so it is cleared first; getPlayer also makes p join, so broadcasts
		// reach it.
		List<String> got = server.getPlayer("p").messages;
		got.clear();
		for (String line : lines) server.console(line);
		return got;
	}

	@Test
	void enableWritesTheDefaultsAndNeedsVault() throws Exception {
		start(true);
		FileConfiguration config = FileConfiguration.load(new File(dir, "SimpleAdvertise/config.yml"));
		assertEquals(50, config.getDouble("price.advertise"));
		// A second server over the same folder without Vault: the plug-in must end up disabled.
		assertFalse(start(false).isEnabled());
	}

	@Test
	void commandsNeedTheirPermissions() throws Exception {
		start(true);
		assertEquals(List.of(DENIED, DENIED, DENIED), type("p /simpleadvertise", "p /simpleadvertise reload", "p /advertise hi"));
		assertEquals(List.of(TAG + "Version 1.0 by PluginAuthor"), type("perm p simpleadvertise.info", "p /simpleadvertise"));
	}

	@Test
	void reloadRereadsThePrices() throws Exception {
		start(true);
		// Only prices are written; after reload the price line must show 20 and 2.
		Files.writeString(new File(dir, "SimpleAdvertise/config.yml").toPath(), "price:\n  advertise: 20\n  letter: 2\n");
		assertEquals(List.of(TAG + "Configuration reloaded"), type("perm p simpleadvertise.reload", "p /simpleadvertise reload"));
		assertEquals(TAG + "You have to pay $20.00 + $2.00 per letter!", type("perm p simpleadvertise.advertise", "p /advertise").get(0));
	}

	@Test
	void advertiseWithoutTextTellsThePrice() throws Exception {
		start(true);
		// The defaults are 50 plus 1 per letter; the last line is the plugin.yml usage that the
		// stub server sends when onCommand returns false.
		assertEquals(List.of(TAG + "You have to pay $50.00 + $1.00 per letter!", TAG + "Usage: /advertise <text>", "/advertise <text>"),
				type("perm p simpleadvertise.advertise", "p /advertise"));
		assertEquals(TAG + "You can advertise for free!", type("perm p simpleadvertise.advertise.free", "p /advertise").get(0));
	}

	@Test
	void advertiseChargesTheTextAndBroadcastsIt() throws Exception {
		start(true);
		// 57 is one short: 50 plus 1 for each of the 8 characters of "hi there", the space
		// included.
		assertEquals(List.of(TAG + "You don't have enough money!"), type("perm p simpleadvertise.advertise", "give p 57", "p /advertise hi there"));
		assertEquals(57, SimpleAdvertise.econ.getBalance("p"));
		// 57 + 43 = 100, and paying 58 leaves 42; the broadcast has a plain prefix and each word
		// followed by a space.
		assertEquals(List.of(TAG + "You payed $58.00 - New Balance: $42.00", "\u00A76[Advertise] \u00A77hi there "), type("give p 43", "p /advertise hi there"));
		Files.writeString(new File(dir, "SimpleAdvertise/config.yml").toPath(), "price:\n  letter: 2\n");
		// A new server over the rewritten config: "hi" costs 50 + 2 × 2 = 54 of a fresh 100,
		// leaving 46.
		start(true);
		assertEquals(TAG + "You payed $54.00 - New Balance: $46.00", type("perm p simpleadvertise.advertise", "give p 100", "p /advertise hi").get(0));
	}

	@Test
	void theConsoleGetsTheUsage() throws Exception {
		start(true);
		List<String> got = new ArrayList<>();
		// The console sender, a lambda, gets only the usage line.
		server.dispatchCommand(got::add, "advertise x");
		assertEquals(List.of("/advertise <text>"), got);
	}
}
