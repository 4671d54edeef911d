/*
 * Players are kept in the order they were added. getPlayer treats the first one added as the
 * player, and _deallocateClass empties the list.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;

/**
 * The players of the running level; ViewGameplay and the camera reach the player through it.
 */
public class PlayerQuery {

    public ArrayList<Player> players = new ArrayList<>();

    public void add(Player player) {
        players.add(player);
    }

    public void remove(Player player) {
        players.remove(player);
    }

    /**
     * The first player, or null while none is added.
     */
    public Player getPlayer() {
        if (players.size() == 0) return null;
        return players.get(0);
    }

    public ArrayList<Player> getPlayers() {
        // Returns the live list rather than a copy, so changes made through it show in getPlayer.
        return players;
    }

    public void _deallocateClass() {
        players.clear();
    }
}
