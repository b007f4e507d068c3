package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the Bukkit API's static entry point: every call reads the one running Server.
 */
public final class Bukkit {
    
    static Server server;
    
    
    public static Server getServer( ) {
        return server;
    }
    
    
    public static Player[] getOnlinePlayers( ) {
        return server.players.toArray( new Player[0] );
    }
    
    
    public static int getMaxPlayers( ) {
        return Integer.getInteger( "maxPlayers", 20 );
    }
    
    
    public static Player getPlayer( String name ) {
        return server.getPlayer( name );
    }
    
    
    public static PluginManager getPluginManager( ) {
        return server.getPluginManager( );
    }
}
