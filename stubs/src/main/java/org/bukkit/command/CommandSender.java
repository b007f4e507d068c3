package org.bukkit.command;

/**
 * Stand-in for whoever types a command: the console or a player. What it is sent is printed with
 * its name in front.
 */
public class CommandSender {
    
    private final String name;
    
    
    public CommandSender( String name ) {
        this.name = name;
    }
    
    
    public String getName( ) {
        return this.name;
    }
    
    
    public void sendMessage( String message ) {
        System.out.println( this.name + ": " + message );
    }
}
