/*
 * Bukkit's Server is an interface, but this class is also the host. It loads plug-ins from
 * plugin.yml and replaces clients and time with typed lines: join, quit, op, wait N as 20 N ticks,
 * tab, NAME /command, or a console command.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.mcsg.double0negative.tabapi.TabAPI;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server, the host that loads the plug-ins in ./plugins; it takes typed
 * lines from standard input until "stop".
 */
public class Server {
    
    final List<Player> players = new ArrayList<Player>( );
    private final Set<String> ops = new HashSet<String>( );
    private final PluginManager pluginManager = new PluginManager( );
    private final BukkitScheduler scheduler = new BukkitScheduler( );
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>( );
    private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>( );
    private final Map<String, String> usages = new HashMap<String, String>( );
    
    
    public Server( ) {
        Bukkit.server = this;
    }
    
    
    public static void main( String[] args ) throws Exception {
        Server server = new Server( );
        File[] jars = new File( "plugins" ).listFiles( ( dir, name ) -> name.endsWith( ".jar" ) );
        for (File jar : jars == null ? new File[0] : jars)
            server.load( new URLClassLoader( new URL[] { jar.toURI( ).toURL( ) }, Server.class.getClassLoader( ) ), new File( "plugins" ) );
        
        BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
        for (String line = in.readLine( ); line != null && !line.trim( ).equals( "stop" ); line = in.readLine( )) {
            try {
                server.handle( line );
            } catch (Exception ex) {
                // The real server too reports a failing command or handler and goes on.
                System.out.println( ex.getCause( ) == null ? ex : ex.getCause( ) );
            }
        }
        server.stop( );
    }
    
    
    /**
     * Reads plugin.yml through the loader, then enables its main class with the folder NAME/ there.
     */
    @SuppressWarnings( "unchecked" )
    public JavaPlugin load( ClassLoader loader, File pluginsFolder ) throws Exception {
        Map<String, Object> description = new Yaml( ).load( loader.getResourceAsStream( "plugin.yml" ) );
        JavaPlugin plugin = (JavaPlugin) loader.loadClass( (String) description.get( "main" ) ).newInstance( );
        plugin.init( this, new File( pluginsFolder, (String) description.get( "name" ) ) );
        
        Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get( "commands" );
        for (String name : declared == null ? new HashSet<String>( ) : declared.keySet( )) {
            this.commands.put( name, plugin );
            this.usages.put( name, declared.get( name ).get( "usage" ) );
        }
        this.plugins.add( plugin );
        this.pluginManager.enablePlugin( plugin );
        return plugin;
    }
    
    
    /**
     * Takes one typed line other than "stop".
     */
    public void handle( String line ) throws Exception {
        String[] words = line.trim( ).split( " +", 2 );
        String rest = words.length > 1 ? words[1] : "";
        
        if (words[0].equals( "join" )) {
            this.players.add( new Player( rest ) );
            this.pluginManager.callEvent( new PlayerJoinEvent( online( rest ) ) );
        } else if (words[0].equals( "quit" )) {
            Player player = online( rest );
            this.pluginManager.callEvent( new PlayerQuitEvent( player ) );
            this.players.remove( player );
        } else if (words[0].equals( "op" )) {
            this.ops.add( rest );
        } else if (words[0].equals( "wait" )) {
            for (int i = 0; i < 20 * Integer.parseInt( rest ); i++)
                this.scheduler.tick( );
        } else if (words[0].equals( "tab" )) {
            for (String[] row : TabAPI.getTab( online( rest ) ))
                System.out.println( String.join( " | ", row ) );
        } else if (rest.startsWith( "/" )) {
            dispatch( online( words[0] ), rest.substring( 1 ).split( " +" ) );
        } else {
            dispatch( new CommandSender( "CONSOLE" ), line.trim( ).split( " +" ) );
        }
    }
    
    
    private void dispatch( CommandSender sender, String[] words ) {
        String name = words[0].toLowerCase( );
        if (!this.commands.containsKey( name ))
            sender.sendMessage( "Unknown command: " + words[0] );
        else if (!this.commands.get( name ).onCommand( sender, new Command( name ), words[0], Arrays.copyOfRange( words, 1, words.length ) ))
            sender.sendMessage( this.usages.get( name ).replace( "<command>", words[0] ) );
    }
    
    
    public void stop( ) {
        for (JavaPlugin plugin : this.plugins)
            plugin.setEnabled( false );
    }
    
    
    /**
     * Only a whole name matches, ignoring case; Bukkit's getPlayer also accepts the start of a
     * name.
     */
    public Player getPlayer( String name ) {
        for (Player player : this.players) {
            if (player.getName( ).equalsIgnoreCase( name ))
                return player;
        }
        return null;
    }
    
    
    private Player online( String name ) {
        Player player = getPlayer( name );
        if (player == null)
            throw new IllegalArgumentException( name + " is not online" );
        return player;
    }
    
    
    public boolean isOp( String name ) {
        return this.ops.contains( name );
    }
    
    
    public PluginManager getPluginManager( ) {
        return this.pluginManager;
    }
    
    
    public BukkitScheduler getScheduler( ) {
        return this.scheduler;
    }
}
