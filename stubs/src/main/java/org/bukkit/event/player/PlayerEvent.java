package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's base of the events about one player.
 */
public class PlayerEvent {
    
    private final Player player;
    
    
    public PlayerEvent( Player player ) {
        this.player = player;
    }
    
    
    public Player getPlayer( ) {
        return this.player;
    }
}
