/*
 * Each test boots a game through Phone's helpers, steps passes until the dolphin's hty reaches a
 * chosen object, and then checks health, score and the per-type hit counters e1 to e8. Some tests
 * also set htblood directly so that a heal or a cap is visible. The last test covers the quit
 * dialog's cursor bounds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Play rules: collisions by object type, bubbles, and the quit dialog. Level 1 lays a reef (type 1)
 * at 120, a penguin (4) at 230, an iceberg (2) at 340, food (6) at 400, an ice floe (3) at 450,
 * food (7) at 500, a ship (5) at 560, gold (8) at 620, then another iceberg and reef, all but the
 * food in the dolphin's starting lane.
 */
public class GameTest extends Phone
{
    @Test
    public void dashBreaksAnIcebergForASmallerLoss() throws Exception
    {
        boot();
        Game game = play();
        to( 260 );
        int score = game.score;
        // A tap of UP at hty 260, before the iceberg at 340, sets bspeed. The iceberg then costs
        // 30 of 100 health and adds 2 to the score.
        tap( UP );
        assertTrue( game.bspeed );
        passes( 10 );
        assertEquals( 1, game.e2 );
        assertEquals( 70, game.htblood );
        assertEquals( score + 2, game.score );
    }

    @Test
    public void penguinHitFliesOffAndLeavesAtTheBottom() throws Exception
    {
        boot();
        Game game = play();
        // The penguin at 230 is the first object that sets e4. Its hit sets qqstate[0] to 1 and
        // brings the score to 3.
        for( int i = 0; i < 60 && game.e4 == 0; i++ ) pass();
        assertEquals( 1, game.qqstate[0] );
        assertEquals( 3, game.score );
        int y = game.qqy[0];
        pass();
        // qqy falls from one pass to the next, so the hit penguin moves up the screen.
        assertTrue( game.qqy[0] < y );
        // The flight ends when qqtouch is set, and the penguin's state becomes 99.
        for( int i = 0; i < 30 && game.qqtouch == 0; i++ ) pass();
        assertEquals( 99, game.qqstate[0] );
    }

    @Test
    public void iceFloeHurtsOnlyAJumpThatTakesOffIntoIt() throws Exception
    {
        boot();
        Game game = play();
        to( 404 );
        int health = game.htblood;
        // A jump that starts at hty 404 takes off into the floe at 450. That counts one e3 hit,
        // costs 10 health and cancels the jump.
        press( SELECT );
        pass();
        assertEquals( 1, game.e3 );
        assertEquals( health - 10, game.htblood );
        assertFalse( game.bJmp );
    }

    @Test
    public void foodHealsUpToAHundredAndGoldRestoresAll() throws Exception
    {
        boot();
        Game game = play();
        // At offset 45 the dolphin meets the food as well as the objects of its own lane.
        swimTo( RIGHT, 45 );
        to( 360 );
        // The food at 400 adds 20 (50 to 70). The food at 500 stops at 100, and the gold at 620
        // lifts 30 back to 100.
        game.htblood = 50;
        to( 440 );
        assertEquals( 70, game.htblood );
        to( 520 );
        assertEquals( 100, game.htblood );
        game.htblood = 30;
        to( 640 );
        assertEquals( 100, game.htblood );
        assertEquals( 1, game.e6 );
        assertEquals( 1, game.e7 );
        assertEquals( 1, game.e8 );
    }

    @Test
    public void bubblesBreakAReefButAnIcebergAbsorbsThem() throws Exception
    {
        boot();
        Game game = play();
        // Four DOWN taps are made but only three bubble slots are checked, and each is filled.
        for( int i = 0; i < 4; i++ ) tap( DOWN );
        assertTrue( game.bzd[0] && game.bzd[1] && game.bzd[2] );
        // The first bubble is used up on the reef at 120. Passing the reef then costs no health
        // and earns no point.
        for( int i = 0; i < 20 && game.e1 == 0; i++ ) pass();
        assertFalse( game.bzd[0] );
        to( 160 );
        assertEquals( 100, game.htblood );
        assertEquals( 0, game.score );
        assertFalse( game.bzd[1] || game.bzd[2] );
        to( 240 );
        // A bubble fired at 240 is gone before the iceberg, and byteMapState[2] stays 0, so the
        // iceberg is not broken.
        tap( DOWN );
        passes( 10 );
        assertFalse( game.bzd[0] );
        assertEquals( 0, game.byteMapState[2] );
        to( 320 );
        assertEquals( 70, game.htblood );
    }

    @Test
    public void quitDialogChoiceStaysBetweenExitAndContinue() throws Exception
    {
        boot();
        Game game = play();
        // The dialog opens at position 1, LEFT stays there, and two RIGHTs stop at 2.
        press( SOFT_RIGHT );
        press( LEFT );
        assertEquals( 1, game.iQuitPos );
        press( RIGHT );
        press( RIGHT );
        assertEquals( 2, game.iQuitPos );
    }
}
