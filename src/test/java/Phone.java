import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * MicroEmulator's headless device with the MIDlet Main started on it, as org.microemu.app.Headless
 * starts it (RMS in memory). After start the run loop is stopped and the tests step FrameWork's
 * passes themselves, with the repaint each pass asks for.
 */
class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static Main midlet;
    static FrameWork fw;

    /** Starts a new MIDlet, with an empty record store, and takes its canvas once it is current. */
    static void start() throws Exception
    {
        Headless.main( new String[]{ "--resizableDevice", "128", "128", "--appclassloader", "system", "Main" } );
        midlet = (Main) MIDletBridge.getCurrentMIDlet();
        for( int i = 0; i < 1000 && !( Display.getDisplay( midlet ).getCurrent() instanceof FrameWork ); i++ )
            Thread.sleep( 10 );
        fw = (FrameWork) Display.getDisplay( midlet ).getCurrent();
    }

    /** Ends the run loop and waits for its thread, so that no other pass runs meanwhile. */
    static void stopLoop() throws InterruptedException
    {
        fw.Stop();
        for( Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet() )
            for( StackTraceElement s : e.getValue() )
                if( s.getClassName().equals( "FrameWork" ) && s.getMethodName().equals( "run" ) ) e.getKey().join();
        fw.serviceRepaints();
        fw.Init();
    }

    /** A started MIDlet stepped to the main menu. */
    static FrameWork boot() throws Exception
    {
        start();
        stopLoop();
        until( 3 );
        return fw;
    }

    /**
     * One pass of FrameWork.run from its wait, where keys come in, to the next: Running, the
     * repaint it asks for, Close, and the next Init.
     */
    static void pass()
    {
        fw.Running();
        fw.serviceRepaints();
        fw.Close();
        fw.Init();
    }

    static void passes( int n )
    {
        for( int i = 0; i < n; i++ ) pass();
    }

    static void until( int frameState )
    {
        for( int i = 0; i < 2000 && fw.frameState != frameState; i++ ) pass();
        assertEquals( frameState, fw.frameState );
    }

    /** A key held through one pass. */
    static void press( int key )
    {
        fw.keyPressed( key );
        pass();
        fw.keyReleased( key );
    }

    /** A key let go before the next pass. */
    static void tap( int key )
    {
        fw.keyPressed( key );
        fw.keyReleased( key );
    }

    /** From the main menu: a new game, past its prepare screen. */
    static Game play()
    {
        press( SELECT );
        until( 5 );
        pass();
        tap( SELECT );
        pass();
        assertEquals( 51, fw.game.gameStateNew );
        return fw.game;
    }

    /** Steps the game until hty reaches the value. */
    static void to( int hty )
    {
        for( int i = 0; i < 1000 && fw.game.hty < hty; i++ ) pass();
        assertEquals( hty, fw.game.hty );
    }

    /** Holds a key until the dolphin's offset reaches the value. */
    static void swimTo( int key, int htx )
    {
        fw.keyPressed( key );
        for( int i = 0; i < 30 && fw.game.htx != htx; i++ ) pass();
        fw.keyReleased( key );
        assertEquals( htx, fw.game.htx );
    }

    static Object field( Object o, String name ) throws Exception
    {
        Field f = o.getClass().getDeclaredField( name );
        f.setAccessible( true );
        return f.get( o );
    }

    static void assertMenu( int item )
    {
        assertEquals( 3, fw.frameState );
        assertEquals( item, FrameWork.menuAll[0].iCurrentMenuItem );
        assertTrue( !FrameWork.menuAll[0].isUnable( item ) );
    }
}
