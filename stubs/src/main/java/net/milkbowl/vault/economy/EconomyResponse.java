// Stands in for Vault's EconomyResponse: what a transaction did.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	public final double amount;
	public final double balance;
	public final String errorMessage;
	private final boolean success;

	/**
	 * Takes a boolean, unlike Vault, which takes a ResponseType.
	 */
	public EconomyResponse(double amount, double balance, boolean success, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.success = success;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return success;
	}
}
