/*
 * Handlers run in registration order without priorities, and their exceptions reach the caller;
 * Bukkit's manager logs them instead.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's plug-in manager.
 */
public class PluginManager {
    
    private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>( );
    
    
    public void registerEvents( Listener listener, JavaPlugin plugin ) {
        for (Method method : listener.getClass( ).getMethods( )) {
            if (method.isAnnotationPresent( EventHandler.class ))
                this.handlers.put( method, listener );
        }
    }
    
    
    /**
     * Hands the event to each handler whose parameter takes its type.
     */
    public void callEvent( Object event ) throws Exception {
        for (Map.Entry<Method, Listener> handler : this.handlers.entrySet( )) {
            if (handler.getKey( ).getParameterTypes( )[0].isInstance( event ))
                handler.getKey( ).invoke( handler.getValue( ), event );
        }
    }
    
    
    public void enablePlugin( JavaPlugin plugin ) {
        plugin.setEnabled( true );
    }
}
