/*
 * Keeps one balance per entry of CURRENCIES, stored under "wallet_" plus the currency name. load
 * builds the array. addCurrency first loads it if it is null, then adds and saves at once, so
 * every change survives a restart.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * The player's money by currency (0 real money, 1 coins, 2 gems), kept in Storage; the balances
 * are read again after deallocateStatic has dropped them.
 */
public class PlayerWallet {
    public static final String[] CURRENCIES = {"money", "coins", "gems"};
    public static int[] balances;

    public static void load() {
        balances = new int[CURRENCIES.length];
        for (int i = 0; i < CURRENCIES.length; i++) {
            balances[i] = Integer.parseInt(Storage.get("wallet_" + CURRENCIES[i], "0"));
        }
    }

    public static void addCurrency(int amount, int currencyType) {
        if (balances == null) load();
        // currencyType indexes CURRENCIES, so it must be 0 to 2; a negative amount subtracts with
        // no floor.
        balances[currencyType] += amount;
        Storage.save("wallet_" + CURRENCIES[currencyType], "" + balances[currencyType]);
    }

    // The currency type of a name such as "gems"; -1 for an unknown name
    public static int getCurrencyType(String name) {
        for (int i = 0; i < CURRENCIES.length; i++) {
            // The match is exact and case-sensitive, so "Gems" gives -1.
            if (CURRENCIES[i].equals(name)) return i;
        }
        return -1;
    }

    public static void deallocateStatic() {
        balances = null;
    }
}
