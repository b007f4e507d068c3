package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler: repeating tasks run on the server's ticks.
 */
public class BukkitScheduler {
    
    private final List<Runnable> tasks = new ArrayList<Runnable>( );
    // For each task: the tick it runs next, and its period.
    private final List<long[]> times = new ArrayList<long[]>( );
    private long tick;
    
    
    public int scheduleSyncRepeatingTask( JavaPlugin plugin, Runnable task, long delay, long period ) {
        this.tasks.add( task );
        this.times.add( new long[] { this.tick + delay, period } );
        return this.tasks.size( );
    }
    
    
    /**
     * One server tick: runs each task that is due.
     */
    public void tick( ) {
        this.tick++;
        for (int i = 0; i < this.tasks.size( ); i++) {
            long[] time = this.times.get( i );
            if (time[0] == this.tick) {
                time[0] += time[1];
                this.tasks.get( i ).run( );
            }
        }
    }
}
