// Stands in for Vault's Economy, with the economy plug-in behind it: balances in memory, in dollars.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public String format(double amount) {
		return String.format(Locale.ROOT, "$%.2f", amount);
	}

	public double getBalance(String player) {
		return balances.getOrDefault(player, 0.0);
	}

	public void depositPlayer(String player, double amount) {
		balances.put(player, getBalance(player) + amount);
	}

	// Refuses to take more than the balance.
	public EconomyResponse withdrawPlayer(String player, double amount) {
		double balance = getBalance(player);
		if (amount > balance) return new EconomyResponse(0, balance, false, "Insufficient funds");
		balances.put(player, balance - amount);
		return new EconomyResponse(amount, balance - amount, true, null);
	}
}
