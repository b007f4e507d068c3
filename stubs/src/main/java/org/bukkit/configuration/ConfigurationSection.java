package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a section of a YAML configuration, read by dotted paths.
 */
public class ConfigurationSection {
    
    private final Map<?, ?> values;
    
    
    public ConfigurationSection( Map<?, ?> values ) {
        this.values = values == null ? new LinkedHashMap<Object, Object>( ) : values;
    }
    
    
    private Object get( String path ) {
        Object value = this.values;
        for (String key : path.split( "\\." )) {
            if (!(value instanceof Map))
                return null;
            Object found = null;
            // Keys match by their text, since YAML reads a key such as 1 as a number.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet( )) {
                if (String.valueOf( entry.getKey( ) ).equals( key ))
                    found = entry.getValue( );
            }
            value = found;
        }
        return value;
    }
    
    
    public String getString( String path ) {
        Object value = get( path );
        return value == null ? null : value.toString( );
    }
    
    
    public List<String> getStringList( String path ) {
        ArrayList<String> list = new ArrayList<String>( );
        Object value = get( path );
        if (value instanceof List) {
            for (Object item : (List<?>) value)
                list.add( String.valueOf( item ) );
        }
        return list;
    }
    
    
    public ConfigurationSection getConfigurationSection( String path ) {
        Object value = get( path );
        return value instanceof Map ? new ConfigurationSection( (Map<?, ?>) value ) : null;
    }
    
    
    /**
     * The keys of this level in the file's order; the plug-in asks for no deeper ones.
     */
    public Set<String> getKeys( boolean deep ) {
        Set<String> keys = new LinkedHashSet<String>( );
        for (Object key : this.values.keySet( ))
            keys.add( String.valueOf( key ) );
        return keys;
    }
}
