/*
 * Reads the plugin's configuration once, when constructed, and keeps it as a snapshot: four server
 * strings, a list of staff names, and a grid of tab cell templates. formatTab turns the nested
 * "tab" section into rows of column strings. The getters return the same list objects that were
 * built. Edited values are only picked up by building a new instance.
 */
package me.minedor.tabtothemax;

import java.util.ArrayList;

public class TabConfig {
    
    private TabToTheMax plugin;
    /**
     * The outer list holds rows and each inner list holds columns. Positions follow key order, not
     * key names, so row keys "a" and "b" become rows 0 and 1.
     */
    private ArrayList<ArrayList<String>> tabArrayList = new ArrayList<ArrayList<String>>( );
    private String serverName, serverOwner, serverPrefix, serverSuffix;
    private ArrayList<String> serverStaff;
    
    
    public TabConfig(TabToTheMax tabPlugin) {
        this.plugin = tabPlugin;
        load( );
    }
    
    
    private void load( ) {
        System.out.println( "LOADING" );
        
        this.serverName = this.plugin.getConfig( ).getString( "config.serverName" );
        this.serverOwner = this.plugin.getConfig( ).getString( "config.serverOwner" );
        this.serverPrefix = this.plugin.getConfig( ).getString( "config.serverPrefix" );
        this.serverSuffix = this.plugin.getConfig( ).getString( "config.serverSuffix" );
        this.serverStaff = (ArrayList<String>) this.plugin.getConfig( ).getStringList( "staffList" );
        
        formatTab( );
    }
    
    
    private void formatTab( ) {
        // The config must contain a "tab" section whose children are sections too. If it is
        // missing, this lookup yields null and the constructor fails.
        for (String row : this.plugin.getConfig( ).getConfigurationSection( "tab" ).getKeys( false )) {
            ArrayList<String> strs = new ArrayList<String>( );
            
            for (String col : this.plugin.getConfig( ).getConfigurationSection( "tab." + row ).getKeys( false )) {
                strs.add( this.plugin.getConfig( ).getString( "tab." + row + "." + col ) );
            }
            
            this.tabArrayList.add( strs );
        }
        
        System.out.println( this.tabArrayList );
    }
    
    
    public ArrayList<ArrayList<String>> getTab( ) {
        return this.tabArrayList;
    }
    
    
    public String getServerName( ) {
        return this.serverName;
    }
    
    
    public String getServerOwner( ) {
        return this.serverOwner;
    }
    
    
    public String getServerPrefix( ) {
        return this.serverPrefix;
    }
    
    
    public String getServerSuffix( ) {
        return this.serverSuffix;
    }
    
    
    public ArrayList<String> getServerStaff( ) {
        return this.serverStaff;
    }
}
