package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's player quit event.
 */
public class PlayerQuitEvent {
    
    private final Player player;
    
    
    public PlayerQuitEvent( Player player ) {
        this.player = player;
    }
    
    
    public Player getPlayer( ) {
        return this.player;
    }
}
