/*
 * Both tests start from the default table of 100 down to 10. The first calls SortScore directly
 * with chosen scores. The second enters the table from the menu so that a preset score is placed
 * and its name edited with the arrow keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The score table: where a score is placed, and the bounds of name editing, which ends when the
 * table is left.
 */
public class ScoresTest extends Phone
{
    @Test
    public void scoreIsPlacedBeforeTheFirstItBeatsAndTiesRankBelow() throws Exception
    {
        boot();
        FrameWork.iScore = 55;
        // 55 goes in before 50, at index 5, and the last entry (10) drops off.
        assertEquals( 5, FrameWork.SortScore() );
        FrameWork.iScore = 50;
        // 50 ties the 50 already there and goes in after it, at 7, and 20 drops off.
        assertEquals( 7, FrameWork.SortScore() );
        assertArrayEquals( new int[]{ 100, 90, 80, 70, 60, 55, 50, 50, 40, 30 }, FrameWork.iPlayerScores );
        FrameWork.iScore = 30;
        // 30 only ties the last entry, so it is not placed and the table stays as it was.
        assertEquals( -1, FrameWork.SortScore() );
        assertEquals( 30, FrameWork.iPlayerScores[9] );
    }

    @Test
    public void nameEditingStaysWithinPrintableCharactersAndFourPlaces() throws Exception
    {
        boot();
        FrameWork.iScore = 95;
        press( RIGHT );
        press( RIGHT );
        press( SELECT );
        assertTrue( FrameWork.bScoreInput );
        assertEquals( 1, FrameWork.iScoreCurPos );
        // Sixty UPs stop the first character at '~'.
        for( int i = 0; i < 60; i++ ) press( UP );
        press( LEFT );
        assertEquals( 0, FrameWork.iScoreCurCursorPos );
        for( int i = 0; i < 5; i++ ) press( RIGHT );
        // The cursor stays between 0 and 3.
        assertEquals( 3, FrameWork.iScoreCurCursorPos );
        for( int i = 0; i < 80; i++ ) press( DOWN );
        // Eighty DOWNs stop the last character at a space.
        assertEquals( "~iW ", FrameWork.strPlayerNames[1] );
        press( SOFT_RIGHT );
        press( SELECT );
        assertEquals( 4, fw.frameState );
        assertFalse( FrameWork.bScoreInput );
    }
}
