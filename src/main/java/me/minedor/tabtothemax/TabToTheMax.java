/*
 * A Bukkit plugin that fills each online player's tab list from configured templates through
 * TabAPI. A repeating task calls updateAll about once a second. For every player, updateAll runs
 * each template cell through cleanup, which swaps placeholders for server values, player names,
 * online times or ranks and applies color codes. It then writes the cell. The shared state is
 * onlineTimes: enable and join add players, quit removes them, and updateAll advances their
 * counters.
 */
package me.minedor.tabtothemax;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcsg.double0negative.tabapi.TabAPI;

public class TabToTheMax extends JavaPlugin implements Listener {
    
    /**
     * Counts the scheduled updateAll passes since each player joined, which is seconds online.
     * Every online player needs an entry, or unboxing the lookup fails.
     */
    private HashMap<Player, Integer> onlineTimes = new HashMap<Player, Integer>( );
    private TabConfig config;
    
    
    @Override
    public void onEnable( ) {
        // Writes the bundled config.yml only when no file exists yet, so TabConfig has values to
        // read and any edits on disk are kept.
        saveDefaultConfig( );
        getServer( ).getPluginManager( ).registerEvents( this, this );
        
        for (Player pl : Bukkit.getOnlinePlayers( ))
            this.onlineTimes.put( pl, 0 );
        
        // The task runs on the main thread, as onEnable does, so its first run cannot start before
        // config is assigned below. It waits 5 ticks, then repeats every 20 ticks, which is about
        // one second.
        getServer( ).getScheduler( ).scheduleSyncRepeatingTask( this, new Runnable( ) {
            
            @Override
            public void run( ) {
                TabToTheMax.this.updateAll( 1 );
            }
        }, 5L, 20L );
        
        this.config = new TabConfig( this );
        System.out.println( "[TabToTheMax] Has loaded! Going in for the full boot." );
    }
    
    
    @Override
    public void onDisable( ) {
        saveDefaultConfig( );
    }
    
    
    @EventHandler
    public void onPlayerJoin( PlayerJoinEvent event ) {
        // A rejoining player starts again at zero, so times cover the current session only.
        onlineTimes.put( event.getPlayer( ), 0 );
        TabAPI.setPriority( this, event.getPlayer( ), 1 );
    }
    
    
    @EventHandler
    public void onPlayerLeave( PlayerQuitEvent event ) {
        onlineTimes.remove( event.getPlayer( ) );
        
        // Each remaining player's TabAPI list is reset, and the next scheduled pass refills it
        // from the templates.
        for (Player pl : Bukkit.getOnlinePlayers( ))
            TabAPI.resetTabList( pl );
        
        TabAPI.setPriority( this, event.getPlayer( ), 0 );
        
        Bukkit.getPluginManager( ).enablePlugin( this );
    }
    
    
    /**
     * Writes an empty string to every cell of the TabAPI grid, VertSize rows by HorizSize columns,
     * for each online player.
     */
    public void clearAll( ) {
        for (Player pl : Bukkit.getOnlinePlayers( )) {
            for (int row = 0; row < TabAPI.getVertSize( ); row++) {
                for (int col = 0; col < TabAPI.getHorizSize( ); col++)
                    TabAPI.setTabString( this, pl, row, col, "" );
            }
        }
    }
    
    
    public void updateAll( int seconds ) {
        
        for (int i = 0; i < Bukkit.getOnlinePlayers( ).length; i++) {
            Player pl = Bukkit.getOnlinePlayers( )[i];
            
            ArrayList<ArrayList<String>> tab = this.config.getTab( );
            
            // Template rows and columns map straight to TabAPI positions. Cells outside the
            // template grid are not touched.
            for (int row = 0; row < tab.size( ); row++) {
                for (int col = 0; col < tab.get( row ).size( ); col++) {
                    String toFormat = cleanup( pl, tab.get( row ).get( col ) );
                    
                    // An empty result skips the write, so the cell keeps what it showed before.
                    // This happens for an empty template and for an index error caught in cleanup.
                    if (!toFormat.equals( "" ))
                        TabAPI.setTabString( this, pl, row, col, toFormat );
                }
            }
            
            TabAPI.updatePlayer( pl );
            // Scheduled passes add one, so the counter reads as seconds; a reload adds none.
            int time = this.onlineTimes.remove( pl );
            
            this.onlineTimes.put( pl, time + seconds );
        }
    }
    
    
    /**
     * Resolves one template cell for the viewing player, and the whole cell becomes the resolved
     * value. The fixed placeholders are tested first, and only the first match counts. The
     * numbered Player and Staff forms come after and overwrite it. pl records which player the
     * cell refers to, so the coloring below can spot the viewer's own cell.
     */
    public String cleanup( Player player, String text ) {
        try {
            Player pl = null;
            String toReturn = text;
            
            if (text.contains( "(ServerName)" )) {
                toReturn = this.config.getServerName( );
            } else if (text.contains( "(ServerOwner)" )) {
                toReturn = this.config.getServerOwner( );
            } else if (text.contains( "(ServerPrefix)" )) {
                toReturn = this.config.getServerPrefix( );
            } else if (text.contains( "(ServerSuffix)" )) {
                toReturn = this.config.getServerSuffix( );
            } else if (text.contains( "(PlayerIGN" )) {
                if (text.contains( "(PlayerIGNTime)" )) {
                    toReturn = findFriendlyTime( player );
                    pl = player;
                } else if (text.contains( "(PlayerIGNRank)" )) {
                    toReturn = categorizePlayer( player );
                    pl = player;
                } else if (text.contains( "(PlayerIGN)" )) {
                    toReturn = player.getName( );
                    pl = player;
                }
            }
            
            // "(PlayerIGN" also enters this loop but matches none of the numbered forms. N counts
            // from 1 into the online array. For example, "(Player3Time)" with two players online
            // reads element 2, which throws, and the cell ends as "".
            if (text.contains( "(Player" )) {
                for (int i = 1; i <= Bukkit.getMaxPlayers( ); i++) {
                    if (text.contains( "(Player" + i + "Time)" )) {
                        toReturn = findFriendlyTime( Bukkit.getOnlinePlayers( )[i - 1] );
                        pl = Bukkit.getOnlinePlayers( )[i - 1];
                    } else if (text.contains( "(Player" + i + "Rank)" )) {
                        toReturn = categorizePlayer( Bukkit.getOnlinePlayers( )[i - 1] );
                        pl = Bukkit.getOnlinePlayers( )[i - 1];
                    } else if (text.contains( "(Player" + i + ")" )) {
                        toReturn = Bukkit.getOnlinePlayers( )[i - 1].getName( );
                        pl = Bukkit.getOnlinePlayers( )[i - 1];
                    }
                }
            } else if (text.contains( "(Staff" )) {
                for (int i = 1; i <= this.config.getServerStaff( ).size( ); i++) {
                    if (text.contains( "(Staff" + i + ")" )) {
                        toReturn = this.config.getServerStaff( ).get( i - 1 );
                        pl = Bukkit.getPlayer( this.config.getServerStaff( ).get( i - 1 ) );
                    }
                }
            }
            
            // "||" entries carry two color codes: one for the viewing player, one for everyone else
            if (text.contains( "||" )) {
                // The prefix is six characters: a backslash, the viewer's color char, "||", a
                // backslash, then the others' color char. For example, "\a||\cName" uses a for the
                // viewer and c for everyone else.
                String colors = text.substring( 0, 6 );
                ChatColor pColor = ChatColor.getByChar( colors.substring( 1, 2 ) );
                ChatColor oColor = ChatColor.getByChar( colors.substring( 5, 6 ) );
                
                // A backslash still in toReturn means no placeholder replaced the text, so the
                // six-character prefix is cut off. A replaced value is used whole.
                if (toReturn.contains( "\\" )) {
                    if (!toReturn.substring( 2 ).contains( player.getName( ) ) && (pl == null || !pl.equals( player ))) {
                        return oColor + toReturn.substring( 6 );
                    }
                    return pColor + toReturn.substring( 6 );
                } else {
                    if (!toReturn.contains( player.getName( ) ) && (pl == null || !pl.equals( player ))) {
                        return oColor + toReturn;
                    }
                    return pColor + toReturn;
                }
            }
            
            
            
            // Without a leading backslash the value is returned as is. With one, the second
            // character is the color code. "\6(ServerName)" gives the server name in color 6, and
            // plain "\6Hello" loses its two-character prefix. Empty text throws here and ends as
            // "".
            if (!text.substring( 0, 1 ).equalsIgnoreCase( "\\" )) {
                return toReturn;
            }
            
            ChatColor color = ChatColor.getByChar( text.substring( 1, 2 ) );
            
            if (toReturn.contains( "\\" )) {
                return color + toReturn.substring( 2 );
            }
            
            return color + toReturn;
        } catch (IndexOutOfBoundsException ex) {}
        
        return "";
    }
    
    
    @Override
    public boolean onCommand( CommandSender sender, Command cmd, String label, String[] args ) {
        if (cmd.getName( ).equalsIgnoreCase( "tabtothemax" )) {
            // With no arguments the command only prints the credit line. A player needs the tttm
            // permission, and the console needs none. Returning false makes Bukkit show the
            // command's usage.
            if (args.length == 0) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    if (!player.hasPermission( "tttm" )) {
                        player.sendMessage( ChatColor.RED + "You do not have permission to use this command!" );
                        return false;
                    }
                    
                    player.sendMessage( ChatColor.RED + "[TabToTheMax] " + ChatColor.GOLD + "Developed by " + ChatColor.RED + "ExampleDev!" );
                } else {
                    System.out.println( ChatColor.RED + "[TabToTheMax] " + ChatColor.GOLD + "Developed by " + ChatColor.RED + "ExampleDev!" );
                }
                
                return true;
            } else if ((args[0].equalsIgnoreCase( "reload" )) || (args[0].equalsIgnoreCase( "r" ))) {
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    if (!player.hasPermission( "tttm.reload" )) {
                        player.sendMessage( ChatColor.RED + "You do not have permission to use this command!" );
                        return false;
                    }
                    
                    player.sendMessage( ChatColor.RED + "[TabToTheMax] reloaded!" );
                    
                    reloadConfig( );
                    this.config = new TabConfig( this );
                    
                    updateAll( 0 );
                } else {
                    System.out.println( ChatColor.RED + "[TabToTheMax] reloaded!" );
                    
                    reloadConfig( );
                    this.config = new TabConfig( this );
                    
                    updateAll( 0 );
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * Splits the stored count into hours, minutes and seconds and leaves out zero parts. For
     * example, 3725 gives "1h 2m 5s", 120 gives "2m " and 0 gives "".
     */
    public String findFriendlyTime( Player player ) {
        int time = this.onlineTimes.get( player );
        String timeString = "";
        
        if (time >= 3600) {
            timeString += time / 3600 + "h ";
            
            time -= time / 3600 * 3600;
        }
        
        if (time >= 60) {
            timeString += time / 60 + "m ";
            
            time -= time / 60 * 60;
        }
        
        if (time > 0) {
            timeString += time + "s";
        }
        
        return timeString;
    }
    
    
    /**
     * Ranks players by time online, with 1 for the longest. The count starts at the number of
     * players online and drops for every player, self included, whose time is not above this
     * one's. With times 10, 20 and 30, the player at 20 ends at 1 and gets "2". Tied players share
     * the better rank.
     */
    public String categorizePlayer( Player player ) {
        Player[] pls = Bukkit.getOnlinePlayers( );
        int rank = pls.length;
        
        for (Player pl : pls) {
            if (this.onlineTimes.get( pl ) <= this.onlineTimes.get( player ))
                rank--;
        }
        
        return Integer.toString( rank + 1 );
    }
    
}
