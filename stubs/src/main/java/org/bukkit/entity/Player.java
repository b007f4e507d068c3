package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for an online player; an op has every permission, anyone else none.
 */
public class Player extends CommandSender {
    
    public Player( String name ) {
        super( name );
    }
    
    
    public boolean hasPermission( String permission ) {
        return Bukkit.getServer( ).isOp( getName( ) );
    }
}
