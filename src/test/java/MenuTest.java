import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The menu: disabled items are stepped over with wrapping, a held key repeats, the right soft key
 * leaves.
 */
public class MenuTest extends Phone
{
    @Test
    public void inGameMenuWrapsPastTheDisabledFirstItem() throws Exception
    {
        boot();
        play();
        press( SOFT_LEFT );
        pass();
        assertMenu( 6 );
        press( RIGHT );
        assertMenu( 1 );
        press( LEFT );
        assertMenu( 6 );
    }

    @Test
    public void heldKeyRepeatsTheStep() throws Exception
    {
        boot();
        fw.keyPressed( RIGHT );
        passes( 6 );
        fw.keyReleased( RIGHT );
        assertMenu( 4 );
    }

    @Test
    public void rightSoftKeyQuitsWithoutAGame() throws Exception
    {
        boot();
        press( SOFT_RIGHT );
        assertEquals( 9, fw.frameState );
    }
}
