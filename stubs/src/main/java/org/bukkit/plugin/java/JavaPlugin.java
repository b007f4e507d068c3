/*
 * getConfig reads only the data folder's config.yml; Bukkit also takes the jar's config.yml as
 * defaults, so a key missing from the file gives null here but the bundled value there.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's base class of a plug-in: its life cycle, commands and config.yml in its
 * data folder.
 */
public class JavaPlugin {
    
    private Server server;
    private File configFile;
    private ConfigurationSection config;
    private boolean enabled;
    
    
    public final void init( Server server, File dataFolder ) {
        this.server = server;
        this.configFile = new File( dataFolder, "config.yml" );
    }
    
    
    public void onEnable( ) {
    }
    
    
    public void onDisable( ) {
    }
    
    
    public boolean onCommand( CommandSender sender, Command command, String label, String[] args ) {
        return false;
    }
    
    
    public Server getServer( ) {
        return this.server;
    }
    
    
    public final void setEnabled( boolean enabled ) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled)
                onEnable( );
            else
                onDisable( );
        }
    }
    
    
    public ConfigurationSection getConfig( ) {
        if (this.config == null)
            reloadConfig( );
        return this.config;
    }
    
    
    /**
     * No file gives an empty configuration, as on the real server.
     */
    public void reloadConfig( ) {
        try (Reader in = this.configFile.exists( ) ? Files.newBufferedReader( this.configFile.toPath( ) ) : null) {
            this.config = new ConfigurationSection( in == null ? null : new Yaml( ).load( in ) );
        } catch (IOException ex) {
            throw new UncheckedIOException( ex );
        }
    }
    
    
    /**
     * Copies the jar's config.yml to the data folder, only when none is there.
     */
    public void saveDefaultConfig( ) {
        try {
            if (!this.configFile.exists( )) {
                this.configFile.getParentFile( ).mkdirs( );
                Files.copy( getClass( ).getClassLoader( ).getResourceAsStream( "config.yml" ), this.configFile.toPath( ) );
            }
        } catch (IOException ex) {
            throw new UncheckedIOException( ex );
        }
    }
}
