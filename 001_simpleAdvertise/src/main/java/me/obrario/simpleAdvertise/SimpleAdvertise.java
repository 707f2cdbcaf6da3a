/*
 * Registers the /simpleadvertise and /advertise commands for players on a Bukkit server,
 * broadcasting paid chat advertisements through a Vault economy and gating each action with Vault
 * permissions. On enable it writes config defaults, then looks up the economy and permission
 * services into the static fields econ and perms, which onCommand uses afterwards. onCommand
 * routes by command name and argument count, prices each advertisement from the config, charges
 * the player and broadcasts the text with a configurable prefix.
 */
package me.obrario.simpleAdvertise;

import java.util.regex.Matcher;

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
	 * Set by setupEconomy during onEnable; onCommand assumes it is already filled.
	 */
	public static Economy econ = null;
	public static Permission perms = null;
	@Override
	public void onDisable() {
		System.out.println("[SimpleAdvertise] disabled.");
		
	}
	
	@Override
	public void onEnable(){
		// Runs before the economy check, so config defaults are written even when the plugin then
		// disables itself.
		loadConfiguration();
		if (!setupEconomy()) {
			// The return skips setupPermissions and the startup messages once the plugin is
			// disabled.
			getServer().getPluginManager().disablePlugin(this);
            return;
        }
		setupPermissions();
		PluginDescriptionFile descFile = this.getDescription();
		System.out.println("[SimpleAdvertise] Plugin by " + descFile.getAuthors() + " - Version: " + descFile.getVersion());
		System.out.println("[SimpleAdvertise] Plugin enabled.");
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,String[] args) {
		// success becomes the command result and stays false for non-player senders and unhandled
		// arguments; hadperm records a denied permission check so the refusal message is sent once
		// at the end.
		boolean success = false;
		boolean hadperm = true;
		if(sender instanceof Player){
			Player p = (Player)sender;
			//SimpleAdvertise
			if(cmd.getName().equalsIgnoreCase("simpleadvertise")){
				if(args.length == 0){
					if(perms.has(p, "simpleadvertise.info")){
						PluginDescriptionFile descFile = this.getDescription();
						p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] " + ChatColor.GRAY + "Version " + descFile.getVersion() + " by ExampleDev");
						success = true;
					}else{
						hadperm = false;
					}
				}else if(args.length > 0){
					// Only "reload" is handled; any other first argument leaves success false.
					if(args[0].equalsIgnoreCase("reload")){
						if(perms.has(p, "simpleadvertise.reload")){
							// Re-reads the file from disk, so the getConfig call below already
							// returns the reloaded message.
							reloadConfig();
							p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] " + ChatColor.GRAY + addColor(getConfig().getString("messages.reload")));
							success = true;
						}else{
							hadperm = false;
						}
					}
				}
			}
			//Advertise
			if(cmd.getName().equalsIgnoreCase("advertise")){
				if(perms.has(p, "simpleadvertise.advertise")){
					double adprice = getConfig().getDouble("price.advertise");
					double letterprice = getConfig().getDouble("price.letter");
					if(args.length == 0){
						if(perms.has(p, "simpleadvertise.advertise.free")){
							p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] " + ChatColor.GRAY + addColor(getConfig().getString("messages.advertisefree")));
						}else{
							String msg = addColor(getConfig().getString("messages.priceinfo"));
							// quoteReplacement stops '$' or '\' in formatted currency from being
							// read as group references by replaceAll.
							msg = msg.replaceAll("<advertiseprice>",Matcher.quoteReplacement(econ.format(adprice)));
							msg = msg.replaceAll("<letterprice>",Matcher.quoteReplacement(econ.format(letterprice)));
							p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] " + ChatColor.GRAY + msg);
						}
						p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] " + ChatColor.GRAY + getConfig().getString("messages.usage"));
					}
					if(args.length > 0){
						StringBuilder b = new StringBuilder();  
						// Each word gets a trailing space, so the joined text is one character
						// longer than the words joined with single spaces.
						for (String str : args)b.append(str + " ");  
						String prefix = addColor(getConfig().getString("messages.advertiseprefix").replaceAll("<player>", p.getName()));
						String admsg = b.toString();
						// Subtracting one letter price offsets the trailing space: with
						// price.advertise 50 and price.letter 1, args "hi there" give "hi there "
						// (9 chars) and 50 + 9 - 1 = 58.
						double price = adprice + (admsg.length()*letterprice)-letterprice;
						// Colour codes are converted after pricing, so "&6" is charged as two
						// letters.
						if(perms.has(p, "simpleadvertise.advertise.color")) admsg = addColor(admsg);
						if(!perms.has(p, "simpleadvertise.advertise.free")){
							// The balance is checked before the withdrawal, and the withdrawal
							// result is checked too before anything is broadcast.
							if(econ.getBalance(p.getName()) >= price){
								EconomyResponse r = econ.withdrawPlayer(p.getName(), price);
								if(r.transactionSuccess()){
									String msg = addColor(getConfig().getString("messages.paidinfo"));
									msg = msg.replaceAll("<price>",Matcher.quoteReplacement(econ.format(price)));
									msg = msg.replaceAll("<balance>",Matcher.quoteReplacement(econ.format(r.balance)));
									p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] " + ChatColor.GRAY + msg);
									getServer().broadcastMessage(prefix + " " + ChatColor.GRAY + admsg);
								} else sender.sendMessage(ChatColor.RED + "ERROR: " + r.errorMessage);
							}else{
								p.sendMessage(ChatColor.GOLD + "[SimpleAdvertise] " + ChatColor.GRAY + getConfig().getString("messages.nomoney"));
							}
						}else{
							// Free advertisers skip the balance check and the charge entirely.
							getServer().broadcastMessage(prefix + " " + ChatColor.GRAY + admsg);
						}
						success = true;
					}
				}else{
					hadperm = false;
				}
			}
			if(!hadperm){
				// Counted as handled so the player sees this configurable message instead of the
				// usage text.
				p.sendMessage(ChatColor.RED + addColor(getConfig().getString("messages.nopermission")));
				success = true;
			}
		}
		return success;
	}
	
	public String addColor(String s){
	    // Turns '&' plus one hex digit into the section-sign colour code, e.g. "&6" becomes "§6";
	    // other characters after '&' are left unchanged.
	    return s.replaceAll("(&([a-f0-9A-F]))", "\u00A7$2");
	}
	
	public void loadConfiguration(){
		getConfig().addDefault("price.advertise", 50);
		getConfig().addDefault("price.letter", 1);
		getConfig().addDefault("messages.priceinfo", "You have to pay <advertiseprice> + <letterprice> per letter");
		getConfig().addDefault("messages.usage", "Usage: /advertise <text>");
		getConfig().addDefault("messages.paidinfo", "You paid <price> - New Balance: <balance>");
		getConfig().addDefault("messages.nomoney", "You do not have enough money!");
		getConfig().addDefault("messages.advertisefree", "You can advertise for free!");
		getConfig().addDefault("messages.advertiseprefix", "&6[Advertise - <player>]");
		getConfig().addDefault("messages.reload", "Configuration reloaded.");
		getConfig().addDefault("messages.nopermission", "You don't have permisson to perform this command.");
		// copyDefaults writes any missing keys into the loaded config, and saveConfig then stores
		// them in the file without overwriting existing values.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	private boolean setupEconomy()
    {
        // Fails early when the Vault plugin is absent, because no economy service could then be
        // registered.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
	
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		// The provider is read straight from the registration, and the result of this method is
		// not checked in onEnable.
		perms = rsp.getProvider();
		return perms != null;
	}
	
}
