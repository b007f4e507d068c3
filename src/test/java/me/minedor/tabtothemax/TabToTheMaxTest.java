/*
 * Drives the TabToTheMax plug-in through the stub server. Each test loads it fresh into a
 * temporary plugins folder. It then types join, quit, op, wait and command lines through run. Each
 * test checks the printed replies, the grid TabAPI last showed a player, or the plug-in's helper
 * methods called directly. Standard output is captured for the whole test and run clears it first,
 * so each run returns only what its own lines printed; wait N runs 20 N scheduler ticks.
 */
package me.minedor.tabtothemax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mcsg.double0negative.tabapi.TabAPI;

public class TabToTheMaxTest {
    
    @Rule
    public TemporaryFolder folder = new TemporaryFolder( );
    private ByteArrayOutputStream out = new ByteArrayOutputStream( );
    /**
     * Constructing a Server points Bukkit's static calls at it, so every test gets its own players
     * and ops.
     */
    private Server server = new Server( );
    private TabToTheMax plugin;
    
    
    @Before
    public void start( ) throws Exception {
        // Set before load so the enable message is captured; the first test reads it without
        // calling run, which would clear it.
        System.setOut( new PrintStream( this.out, true, "UTF-8" ) );
        this.plugin = (TabToTheMax) this.server.load( getClass( ).getClassLoader( ), this.folder.getRoot( ) );
    }
    
    
    // Types the lines at the server and gives back what they printed.
    private String run( String... lines ) throws Exception {
        this.out.reset( );
        for (String line : lines)
            this.server.handle( line );
        return this.out.toString( "UTF-8" );
    }
    
    
    private String[][] tab( String name ) {
        return TabAPI.getTab( Bukkit.getPlayer( name ) );
    }
    
    
    // Renames the server in config.yml on disk and gives back the file's text.
    private String editConfig( ) throws Exception {
        Path config = this.folder.getRoot( ).toPath( ).resolve( "TabToTheMax/config.yml" );
        // Only "My Server" is replaced; a file without it is written back unchanged.
        Files.write( config, new String( Files.readAllBytes( config ) ).replace( "My Server", "Edited" ).getBytes( ) );
        return new String( Files.readAllBytes( config ) );
    }
    
    
    @Test
    public void enableWritesTheBundledConfigAndKeepsAnEditedOne( ) throws Exception {
        assertTrue( this.out.toString( ).contains( "[TabToTheMax] Has loaded!" ) );
        String edited = editConfig( );
        assertTrue( edited.contains( "serverName: Edited" ) );
        this.server.stop( );
        // stop disabled the plug-in, so setEnabled(true) sees a change and runs onEnable again,
        // which must leave the edited file in place.
        Bukkit.getPluginManager( ).enablePlugin( this.plugin );
        // The kept file has no "My Server" left, so this second edit writes it back exactly as it
        // was.
        assertEquals( edited, editConfig( ) );
    }
    
    
    @Test
    public void eachPassFillsEveryPlayersTabFromTheConfig( ) throws Exception {
        run( "join Alice", "join Bob", "wait 3" );
        assertArrayEquals( new String[] { "§aMy Server", "Owner", "[MS]" }, tab( "Alice" )[0] );
        assertArrayEquals( new String[] { "§eAlice", "2s", "1" }, tab( "Alice" )[1] );
        // Bob's row reaches Alice in §f while her own row is in §e, the two sides of the \e||\f
        // rule that the cleanup test resolves.
        assertArrayEquals( new String[] { "§fBob", "2s", "1" }, tab( "Alice" )[3] );
        // Carol never joins, so this row is fixed text rather than a list of who is online.
        assertArrayEquals( new String[] { "Staff", "Alice", "Carol" }, tab( "Alice" )[4] );
    }
    
    
    @Test
    public void joinStartsAtZeroAndQuitDropsThePlayerAfterTheNextPass( ) throws Exception {
        run( "join Alice", "wait 2", "join Bob" );
        // A player with no time counted yet gets the empty string, not 0s.
        assertEquals( "", this.plugin.findFriendlyTime( Bukkit.getPlayer( "Bob" ) ) );
        assertTrue( run( "wait 1", "tab Alice" ).contains( "Bob" ) );
        assertFalse( run( "quit Bob", "wait 1", "tab Alice" ).contains( "Bob" ) );
    }
    
    
    @Test
    public void commandNeedsTttmAtAPlayer( ) throws Exception {
        // Without op, hasPermission is false and the plug-in returns false, so dispatch also
        // prints the usage line with <command> replaced by the typed label.
        assertEquals( "Alice: §cYou do not have permission to use this command!\nAlice: /tabtothemax [reload]\n", run( "join Alice", "Alice /tabtothemax" ) );
        assertTrue( run( "op Alice", "Alice /tabtothemax" ).startsWith( "Alice: §c[TabToTheMax] §6Developed by" ) );
        // The console's reply lacks the "CONSOLE: " prefix, so it does not go through
        // CommandSender.sendMessage, which always puts the name in front.
        assertTrue( run( "tabtothemax" ).startsWith( "§c[TabToTheMax] §6Developed by" ) );
    }
    
    
    @Test
    public void reloadNeedsTttmReloadAndShowsAnEditAtOnce( ) throws Exception {
        editConfig( );
        assertTrue( run( "join Alice", "Alice /tabtothemax reload" ).endsWith( "Alice: /tabtothemax [reload]\n" ) );
        // The refused reload changes nothing shown: row 0 stays blank until the accepted reload
        // below draws the edited name at once, with no wait.
        assertEquals( "", tab( "Alice" )[0][0] );
        assertTrue( run( "op Alice", "Alice /tabtothemax r" ).startsWith( "Alice: §c[TabToTheMax] reloaded!" ) );
        assertEquals( "§aEdited", tab( "Alice" )[0][0] );
        assertTrue( run( "tabtothemax reload" ).startsWith( "§c[TabToTheMax] reloaded!" ) );
        assertEquals( "", this.plugin.findFriendlyTime( Bukkit.getPlayer( "Alice" ) ) );
        assertEquals( "CONSOLE: /tabtothemax [reload]\n", run( "tabtothemax other" ) );
    }
    
    
    @Test
    public void clearAllEmptiesEveryCell( ) throws Exception {
        run( "join Alice", "wait 1" );
        this.plugin.clearAll( );
        TabAPI.updatePlayer( Bukkit.getPlayer( "Alice" ) );
        // getTab(null) finds no shown grid and so gives the all-blank 20 by 3 grid, which Alice's
        // must now match.
        assertArrayEquals( TabAPI.getTab( null ), tab( "Alice" ) );
    }
    
    
    @Test
    public void cleanupResolvesTheRemainingTokenRules( ) throws Exception {
        run( "join Alice", "join Bob" );
        Player alice = Bukkit.getPlayer( "Alice" );
        assertEquals( "Have fun!", this.plugin.cleanup( alice, "(ServerSuffix)" ) );
        assertEquals( "", this.plugin.cleanup( alice, "(Player3)" ) );
        assertEquals( "§cplain", this.plugin.cleanup( alice, "\\cplain" ) );
        // Seen by Alice, a name that is not hers keeps its own §f; on the next line her own name
        // takes the §e before ||.
        assertEquals( "§fBob", this.plugin.cleanup( alice, "\\e||\\fBob" ) );
        assertEquals( "§eAlice", this.plugin.cleanup( alice, "\\e||\\fAlice" ) );
    }
    
    
    @Test
    public void findFriendlyTimeAndCategorizePlayer( ) throws Exception {
        run( "join Alice", "wait 3600" );
        // 3600 s is exactly one hour; the zero minutes and seconds are left out, but the space
        // after 1h remains.
        assertEquals( "1h ", this.plugin.findFriendlyTime( Bukkit.getPlayer( "Alice" ) ) );
        run( "wait 120", "join Bob", "join Carol", "wait 5" );
        // 3600 + 120 + 5 = 3725 s, which is 1h 2m 5s.
        assertEquals( "1h 2m 5s", this.plugin.findFriendlyTime( Bukkit.getPlayer( "Alice" ) ) );
        assertEquals( "1", this.plugin.categorizePlayer( Bukkit.getPlayer( "Alice" ) ) );
        assertEquals( "2", this.plugin.categorizePlayer( Bukkit.getPlayer( "Bob" ) ) );
        assertEquals( "2", this.plugin.categorizePlayer( Bukkit.getPlayer( "Carol" ) ) );
    }
}
