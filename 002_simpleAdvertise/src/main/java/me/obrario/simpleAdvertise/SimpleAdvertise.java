/*
 * Bukkit plugin that lets players pay through Vault's economy to broadcast an advertisement to the
 * whole server. onEnable writes price defaults to the config, then looks up the Vault economy and
 * permission providers and stores them in the static econ and perms fields, which onCommand reads
 * on every call. The advertise command charges a base price plus a per-letter price unless the
 * player holds the free permission. The simpleadvertise command shows version info or reloads the
 * config. Commands run only for players; other senders get false back.
 */
package me.obrario.simpleAdvertise;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleAdvertise extends JavaPlugin {

	/**
	 * Set by setupEconomy during onEnable; onCommand relies on it being set, because the plugin
	 * disables itself when no provider is found.
	 */
	public static Economy econ = null;
	public static Permission perms = null;

	public void onDisable() {
		System.out.println("[SimpleAdvertise] disabled.");
	}

	public void onEnable() {

		loadConfiguration();

		// Without an economy provider no price can be charged, so the plugin disables itself and
		// never reaches permission setup.
		if (setupEconomy() == false) {
			getServer().getPluginManager().disablePlugin(this);
			return;
		}

		setupPermissions();
		
		PluginDescriptionFile descFile = getDescription();

		System.out.println("[SimpleAdvertise] Plugin by "
				+ descFile.getAuthors() + " - Version: "
				+ descFile.getVersion());

		System.out.println("[SimpleAdvertise] Plugin enabled.");
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// Returning false makes Bukkit print the command's usage text; hadperm records a
		// permission denial so that one shared message is sent at the end.
		boolean success = false;
		boolean hadperm = true;

		if (sender instanceof Player) {
			Player p = (Player) sender;

			if (cmd.getName().equalsIgnoreCase("simpleadvertise")) {

				if (args.length == 0) {

					if (perms.has(p, "simpleadvertise.info")){
						PluginDescriptionFile descFile = getDescription();
						p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] "
								+ ChatColor.GRAY + "Version "
								+ descFile.getVersion() + " by PluginAuthor");
						success = true;
					}else{
						hadperm = false;
					}
				} else {

					// Any first argument other than reload leaves success false, so Bukkit shows
					// usage.
					if (args.length > 0 && (args[0].equalsIgnoreCase("reload"))) {

						if (perms.has(p, "simpleadvertise.reload")){
							reloadConfig();
							p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] "
									+ ChatColor.GRAY + "Configuration reloaded");
							success = true;
						}else{
							hadperm = false;
						}
					}
				}
			}

			if (cmd.getName().equalsIgnoreCase("advertise")) {

				if (perms.has(p, "simpleadvertise.advertise")) {

					double adprice = getConfig()
							.getDouble("price.advertise");
					double letterprice = getConfig().getDouble("price.letter");

					if (args.length == 0) {

						if (perms.has(p, "simpleadvertise.advertise.free")) {
							p.sendMessage(ChatColor.GOLD
									+ "[SimpleAdvertise] " + ChatColor.GRAY
									+ "You can advertise for free!");
						} else {
							p.sendMessage(ChatColor.GOLD
									+ "[SimpleAdvertise] "
									+ ChatColor.GRAY + "You have to pay "
									+ econ.format(adprice) + " + "
									+ econ.format(letterprice)
									+ " per letter!");
						}
						p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] "
								+ ChatColor.GRAY + "Usage: /advertise <text>");
					}

					if (args.length > 0) {

						// Arguments are joined with a space after each one, so the message always
						// ends in a space.
						StringBuilder b = new StringBuilder();
						for (String str : args) {
							b.append(str + " ");
						}
						String admsg = b.toString();

						// The subtracted letterprice offsets the trailing space. With the defaults
						// of 50 and 1, the arguments buy and now give "buy now " of length 8, so
						// the price is 50 + 8 - 1 = 57.
						double price = adprice + admsg.length()
								* letterprice - letterprice;

						if (!perms.has(p, "simpleadvertise.advertise.free")) {

							// Balance is checked before withdrawing, so a player who is short gets
							// a plain message instead of a provider error.
							if (econ.getBalance(p.getName()) >= price) {

								EconomyResponse r = econ.withdrawPlayer(
										p.getName(), price);

								if (r.transactionSuccess()) {

									p.sendMessage(ChatColor.GOLD
											+ "[SimpleAdvertise] "
											+ ChatColor.GRAY + "You payed "
											+ econ.format(r.amount)
											+ " - New Balance: "
											+ econ.format(r.balance));
									getServer()
											.broadcastMessage(
													ChatColor.GOLD
															+ "[Advertise] "
															+ ChatColor.GRAY
															+ admsg);
								} else {

									sender.sendMessage(String.format(
											ChatColor.RED + "FEHLER: %s",
											r.errorMessage));
								}

							} else {

								p.sendMessage(ChatColor.GOLD
										+ "[SimpleAdvertise] "
										+ ChatColor.GRAY
										+ "You don't have enough money!");
							}
						} else {

							getServer().broadcastMessage(
									ChatColor.GOLD + "[Advertise] "
											+ ChatColor.GRAY + admsg);
						}

						success = true;
					}
				}else{
					hadperm = false;
				}
			}

			// Returning true after the denial message keeps Bukkit from also printing usage.
			if (hadperm == false) {
				p.sendMessage(ChatColor.RED + "You don't have permisson to perform this command.");
				success = true;
			}

		}

		return success;
	}

	/**
	 * addDefault together with copyDefaults adds missing price keys to the saved config and keeps
	 * values that are already set.
	 */
	public void loadConfiguration() {
		getConfig().addDefault("price.advertise", 50);
		getConfig().addDefault("price.letter", 1);
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	private boolean setupEconomy() {

		// The Vault plugin must be loaded for its service registry to hold an Economy provider.
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer()
				.getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}

	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> rsp = getServer()
				.getServicesManager().getRegistration(Permission.class);
		perms = rsp.getProvider();
		return perms != null;
	}

}
