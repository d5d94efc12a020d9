/*
 * Reads entries from the resource pack through Resource and scrolls the instructions text that
 * FrameWork keeps in instAll[2], checking its line bounds.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The resource pack and the scrolling texts read from it.
 */
public class TextTest extends Phone
{
    @Test
    public void resourceTheIndexLacksHasNoData()
    {
        Resource.InitDataInfo();
        assertEquals( 43, new Resource( 0, 3 ).getSize() );
        // Entry 9 is missing from the index, so its size is 0.
        assertEquals( 0, new Resource( 9, 3 ).getSize() );
    }

    @Test
    public void instructionsScrollBetweenTheFirstLineAndTheLastPage() throws Exception
    {
        boot();
        press( RIGHT );
        press( SELECT );
        press( UP );
        assertEquals( 0, field( FrameWork.instAll[2], "iLineCurrent" ) );
        fw.keyPressed( DOWN );
        passes( 60 );
        fw.keyReleased( DOWN );
        // Holding DOWN stops at the first line of the last ten-line page.
        assertEquals( FrameWork.instAll[2].getTotalLine() - 10, field( FrameWork.instAll[2], "iLineCurrent" ) );
    }
}
