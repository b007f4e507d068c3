package org.mcsg.double0negative.tabapi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the TabAPI plug-in: each plug-in fills a grid of its own per player, and
 * updatePlayer shows the player the grid of the plug-in with the highest priority for them.
 */
public class TabAPI {
    
    // Both keyed by [player, plugin].
    private static final Map<List<Object>, String[][]> grids = new HashMap<List<Object>, String[][]>( );
    private static final Map<List<Object>, Integer> priorities = new HashMap<List<Object>, Integer>( );
    private static final Map<Player, String[][]> shown = new HashMap<Player, String[][]>( );
    
    
    public static int getVertSize( ) {
        return 20;
    }
    
    
    public static int getHorizSize( ) {
        return 3;
    }
    
    
    public static void setPriority( JavaPlugin plugin, Player player, int priority ) {
        priorities.put( Arrays.<Object>asList( player, plugin ), priority );
    }
    
    
    public static void setTabString( JavaPlugin plugin, Player player, int row, int col, String text ) {
        List<Object> key = Arrays.<Object>asList( player, plugin );
        if (!grids.containsKey( key ))
            grids.put( key, copy( null ) );
        grids.get( key )[row][col] = text;
    }
    
    
    public static void updatePlayer( Player player ) {
        String[][] top = null;
        int best = Integer.MIN_VALUE;
        for (List<Object> key : grids.keySet( )) {
            int priority = priorities.containsKey( key ) ? priorities.get( key ) : 0;
            if (key.get( 0 ) == player && priority >= best) {
                best = priority;
                top = grids.get( key );
            }
        }
        shown.put( player, copy( top ) );
    }
    
    
    public static void resetTabList( Player player ) {
        shown.remove( player );
        grids.keySet( ).removeIf( key -> key.get( 0 ) == player );
    }
    
    
    public static String[][] getTab( Player player ) {
        return copy( shown.get( player ) );
    }
    
    
    private static String[][] copy( String[][] grid ) {
        String[][] result = new String[getVertSize( )][getHorizSize( )];
        for (int row = 0; row < result.length; row++)
            result[row] = grid == null ? new String[] { "", "", "" } : grid[row].clone( );
        return result;
    }
}
