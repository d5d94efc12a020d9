/*
 * Each test starts the MIDlet on the headless device through Phone and drives FrameWork with key
 * presses and single passes, the way a player would. It then reads frameState, menu items, Game
 * fields and the score record to check where each job ends. frameState 3 is the main menu, 5 is
 * play and 4 is the score table. The last two tests run SoundPlayer and RawData on their own,
 * without a canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job the game offers, started the way a user starts it.
 */
public class JobsTest extends Phone
{
    @Test
    public void startRunsTheLoaderToTheMenuAndWritesTheDefaultScoreTable() throws Exception
    {
        start();
        // The loader runs on its real thread here, for up to ten seconds, before the loop is
        // stopped.
        for( int i = 0; i < 1000 && fw.frameState != 3; i++ ) Thread.sleep( 10 );
        stopLoop();
        assertMenu( 0 );
        assertEquals( FrameWork.iWidth - 10, fw.iLoading );
        // With no game running, menu items 1 and 2 are disabled.
        assertTrue( FrameWork.menuAll[0].isUnable( 1 ) && FrameWork.menuAll[0].isUnable( 2 ) );
        byte[] table = FrameWork.gameRecord.loadRecord( 1 );
        // The default table holds 10 entries of 8 bytes each. Entry i keeps its score in byte 3
        // and its name in bytes 4 to 7, so entry 0 has 100 at byte 3 and entry 9 has 10 at byte
        // 75.
        assertEquals( 80, table.length );
        for( int i = 0; i < 10; i++ )
        {
            assertEquals( (10 - i) * 10, table[(i << 3) + 3] );
            assertEquals( "Joy ", new String( table, (i << 3) + 4, 4 ) );
        }
    }

    @Test
    public void mainMenuStepsOverDisabledItemsAndRunsTheChosenOne() throws Exception
    {
        boot();
        int[] seen = new int[5];
        for( int i = 0; i < 5; i++ )
        {
            press( RIGHT );
            seen[i] = FrameWork.menuAll[0].iCurrentMenuItem;
        }
        // RIGHT from item 0 skips the disabled items 1 and 2, and RIGHT from item 6 wraps to 0.
        assertArrayEquals( new int[]{ 3, 4, 5, 6, 0 }, seen );
        press( LEFT );
        assertMenu( 6 );
        press( RIGHT );
        press( RIGHT );
        // Item 3 opens the instructions, which is frameState 6.
        press( SELECT );
        pass();
        assertEquals( 6, fw.frameState );
    }

    @Test
    public void newGameLoadsTheLevelAndShowsItsPrepareScreen() throws Exception
    {
        boot();
        press( SELECT );
        // SELECT on New Game first asks for frameState 1, which loads the level before play (5).
        assertEquals( 1, fw.frameStateNew );
        until( 5 );
        assertNotNull( FrameWork.binAll[0] );
        assertNotNull( FrameWork.imgAll[4] );
        passes( 3 );
        // The prepare screen is game state 50 with startdelay 2.
        assertEquals( 50, fw.game.gameStateNew );
        assertEquals( 2, fw.game.startdelay );
        // A tap of DOWN also leaves the prepare screen. Two passes later health is full and hty is
        // 4.
        tap( DOWN );
        passes( 2 );
        assertEquals( 100, fw.game.htblood );
        assertEquals( 10, fw.game.byteMap[2] );
        assertEquals( 4, fw.game.hty );
    }

    @Test
    public void playMovesJumpsOverAReefAndScoresWhatPasses() throws Exception
    {
        boot();
        Game game = play();
        swimTo( RIGHT, 10 );
        swimTo( LEFT, 0 );
        // A jump started at hty 76 carries the dolphin over the reef at 120, with speedy rising
        // above 20 in flight.
        to( 76 );
        press( SELECT );
        assertTrue( game.bJmp );
        int top = 0;
        while( game.bJmp )
        {
            pass();
            top = Math.max( top, game.speedy );
        }
        assertTrue( top > 20 );
        to( 160 );
        assertEquals( 100, game.htblood );
        // The reef passes under the jump, so health is unchanged while ntouch and the score each
        // reach 1.
        assertEquals( 1, game.ntouch );
        assertEquals( 1, game.score );
    }

    @Test
    public void inGameMenuResumesAndRestartsTheLevel() throws Exception
    {
        boot();
        Game game = play();
        to( 40 );
        // SOFT_LEFT during play opens the menu at item 6 while bGameRunning stays true. Item 0 is
        // disabled there.
        press( SOFT_LEFT );
        pass();
        assertTrue( FrameWork.bGameRunning );
        assertMenu( 6 );
        assertTrue( FrameWork.menuAll[0].isUnable( 0 ) );
        press( RIGHT );
        // Item 1 resumes play, and hty carries on from where the game paused.
        press( SELECT );
        pass();
        assertEquals( 5, fw.frameState );
        assertEquals( 44, game.hty );
        press( SOFT_LEFT );
        until( 3 );
        // SOFT_RIGHT in the menu also returns to the game.
        press( SOFT_RIGHT );
        pass();
        assertEquals( 5, fw.frameState );
        assertEquals( 48, game.hty );
        press( SOFT_LEFT );
        until( 3 );
        press( RIGHT );
        // This item restarts the level. The prepare screen (50) appears again, and the same Game
        // object restarts at hty 0.
        press( SELECT );
        passes( 2 );
        assertEquals( 50, game.gameStateNew );
        tap( SELECT );
        pass();
        assertEquals( 0, game.hty );
        assertEquals( game, fw.game );
    }

    @Test
    public void quitDialogContinuesOrEndsTheGame() throws Exception
    {
        boot();
        Game game = play();
        // SOFT_RIGHT opens the quit dialog as state 59 with the cursor on position 1.
        press( SOFT_RIGHT );
        assertEquals( 59, game.gameStateNew );
        assertEquals( 1, game.iQuitPos );
        press( RIGHT );
        // Position 2 continues, returning to play state 51.
        press( SELECT );
        pass();
        assertEquals( 51, game.gameStateNew );
        press( SOFT_LEFT );
        pass();
        // SELECT on menu item 6 opens the same quit dialog from the menu.
        press( SELECT );
        pass();
        assertEquals( 5, fw.frameState );
        assertEquals( 59, game.gameStateNew );
        // Position 1 ends the game: bGameRunning is cleared, fw.game becomes null and the main
        // menu is shown.
        press( SELECT );
        until( 3 );
        assertFalse( FrameWork.bGameRunning );
        assertNull( fw.game );
        assertMenu( 0 );
    }

    @Test
    public void gameOverLeadsToTheScoreTableWithTheScorePlaced() throws Exception
    {
        boot();
        Game game = play();
        int[] health = new int[4];
        for( int i = 0; i < 4; i++ )
        {
            int before = game.htblood;
            // Left in its starting lane, the dolphin takes four hits: 100 drops to 90, 60, 40 and
            // then 10.
            for( int j = 0; j < 300 && game.htblood == before; j++ ) pass();
            health[i] = game.htblood;
        }
        assertArrayEquals( new int[]{ 90, 60, 40, 10 }, health );
        for( int i = 0; i < 300 && game.htblood < 1000; i++ ) pass();
        assertEquals( 99, game.gameStateNew );
        // After game over (99) FrameWork goes through frameState 1 back to 5, and the game-over
        // screen is state 52.
        until( 1 );
        until( 5 );
        for( int i = 0; i < 10 && game.gameStateNew != 52; i++ ) pass();
        assertEquals( 52, game.gameStateNew );
        pass();
        press( SELECT );
        until( 4 );
        // The game's score is placed in the table, and the placed row starts with the name "WiWi"
        // ready for editing.
        assertTrue( FrameWork.bScoreInput );
        assertEquals( game.score, FrameWork.iPlayerScores[FrameWork.iScoreCurPos] );
        assertEquals( "WiWi", FrameWork.strPlayerNames[FrameWork.iScoreCurPos] );
    }

    @Test
    public void levelCompleteShowsTheSummaryThenTheScoreTable() throws Exception
    {
        boot();
        Game game = play();
        // At offset -50 the dolphin touches nothing. The level ends in state 55 with every counter
        // at 0, and it waits there for SELECT.
        swimTo( LEFT, -50 );
        for( int i = 0; i < 300 && game.gameStateNew == 51; i++ ) pass();
        assertEquals( 55, game.gameStateNew );
        passes( 50 );
        assertEquals( 55, game.gameStateNew );
        assertEquals( 0, game.e1 + game.e2 + game.e3 + game.e4 + game.e5 + game.e6 + game.e7 + game.e8 );
        for( int level = 2; level <= 6; level++ )
        {
            press( SELECT );
            assertEquals( 50, game.gameStateNew );
            assertEquals( level, FrameWork.iLevel );
            pass();
            tap( SELECT );
            pass();
            // The first two map bytes, low byte first, give 300 on each level: 44 + 1 * 256.
            assertEquals( 300, ( game.byteMap[1] << 8 ) + game.byteMap[0] );
            for( int i = 0; i < 300 && game.gameStateNew == 51; i++ ) pass();
            assertEquals( 55, game.gameStateNew );
        }
        press( SELECT );
        until( 1 );
        until( 5 );
        pass();
        // After level 6 the game shows state 53, not the next prepare screen.
        assertEquals( 53, game.gameStateNew );
        press( SELECT );
        until( 4 );
        assertEquals( 69, game.score );
        // A score of 69 beats the default 60 but not 70, so it takes row 4 and pushes 60 to row 5.
        assertEquals( 4, FrameWork.iScoreCurPos );
        assertEquals( 69, FrameWork.iPlayerScores[4] );
        assertEquals( 60, FrameWork.iPlayerScores[5] );
    }

    @Test
    public void scoresPageAndKeepAnEditedNameAcrossARestart() throws Exception
    {
        boot();
        press( RIGHT );
        press( RIGHT );
        press( SELECT );
        until( 4 );
        // The default table fills two pages, and RIGHT and LEFT move between them.
        assertEquals( 2, FrameWork.iScoreDiplayPage );
        press( RIGHT );
        assertEquals( 1, FrameWork.iScoreDiplayCurPage );
        press( LEFT );
        assertEquals( 0, FrameWork.iScoreDiplayCurPage );
        press( SELECT );
        until( 3 );
        press( LEFT );
        // From item 4, LEFT goes to 3 and then skips the disabled 2 and 1 to reach item 0.
        press( LEFT );
        Game game = play();
        game.score = 55;
        // Zero health ends this game, with a score of 55.
        game.htblood = 0;
        until( 1 );
        until( 5 );
        for( int i = 0; i < 10 && game.gameStateNew != 52; i++ ) pass();
        pass();
        press( SELECT );
        until( 4 );
        int place = FrameWork.iScoreCurPos;
        press( UP );
        press( RIGHT );
        // UP raises the character under the cursor by one ('W' to 'X'), RIGHT moves the cursor on,
        // and DOWN lowers 'i' to 'h'.
        press( DOWN );
        assertEquals( "XhWi", FrameWork.strPlayerNames[place] );
        press( SELECT );
        assertFalse( FrameWork.bScoreInput );
        assertEquals( 4, fw.frameState );
        press( SELECT );
        until( 3 );
        // A new FrameWork loads the table again from the in-memory record store, so the edited
        // name and the score must have been saved.
        fw = new FrameWork( midlet, Display.getDisplay( midlet ) );
        until( 3 );
        assertEquals( "XhWi", FrameWork.strPlayerNames[place] );
        assertEquals( game.score, FrameWork.iPlayerScores[place] );
    }

    @Test
    public void instructionsScrollAndGoBack() throws Exception
    {
        boot();
        press( RIGHT );
        press( SELECT );
        until( 6 );
        press( DOWN );
        press( DOWN );
        press( UP );
        assertEquals( 1, field( FrameWork.instAll[2], "iLineCurrent" ) );
        Image shot = Image.createImage( 128, 128 );
        FrameWork.instAll[2].paint( shot.getGraphics() );
        int[] corner = new int[1];
        shot.getRGB( corner, 0, 1, 2, 125, 1, 1 );
        // The painted page has pure blue at pixel (2, 125).
        assertEquals( 0x0000ff, corner[0] & 0xffffff );
        press( SELECT );
        until( 3 );
    }

    @Test
    public void creditsScrollAndGoBack() throws Exception
    {
        boot();
        press( LEFT );
        // From item 0, LEFT wraps to 6 and then moves to 5, which opens the credits (frameState
        // 8).
        press( LEFT );
        press( SELECT );
        until( 8 );
        press( DOWN );
        assertEquals( 1, field( FrameWork.instAll[1], "iLineCurrent" ) );
        press( SOFT_RIGHT );
        until( 3 );
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        boot();
        press( LEFT );
        // Item 6 asks for frameState 9. One more Running clears bRunning, and the MIDlet is then
        // destroyed and stops being current.
        press( SELECT );
        until( 9 );
        fw.Running();
        assertFalse( fw.bRunning );
        for( int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() instanceof Main; i++ ) Thread.sleep( 10 );
        assertFalse( MIDletBridge.getCurrentMIDlet() instanceof Main );
    }

    @Test
    public void soundPlayerPlaysTheTuneNoteByNoteAndLoops() throws Exception
    {
        Resource.InitDataInfo();
        SoundPlayer player = new SoundPlayer( 0 );
        long begin = System.currentTimeMillis();
        // Tune 0 is at its third note after one second, and it stops by itself no sooner than 2100
        // ms.
        player.SoundPlay();
        Thread.sleep( 1000 );
        assertEquals( 2, field( player, "iIndex" ) );
        while( (Boolean) field( player, "bPlay" ) ) Thread.sleep( 10 );
        assertTrue( System.currentTimeMillis() - begin >= 2100 );
        player.SetLoop( true );
        player.SoundPlay();
        // With looping on, the tune is still playing after 2400 ms and its index has wrapped to 0.
        // SoundStop leaves the index at 0.
        Thread.sleep( 2400 );
        assertTrue( (Boolean) field( player, "bPlay" ) );
        assertEquals( 0, field( player, "iIndex" ) );
        player.SoundStop();
        Thread.sleep( 800 );
        assertEquals( 0, field( player, "iIndex" ) );
        player.Close();
    }

    @Test
    public void rawDataWritesAndReadsBitFields()
    {
        byte[] bytes = new byte[4];
        RawData raw = new RawData( bytes );
        // The 3-bit value and the signed 16-bit value that follows it read back unchanged after
        // Seek(0), and -2 keeps its sign.
        raw.WriteBits( (byte) 5, 3 );
        raw.WriteShort( (short) -2 );
        assertTrue( raw.isValid() );
        raw.Seek( 0 );
        assertEquals( 5, raw.ReadBits( 3 ) );
        assertEquals( -2, raw.ReadShort() );
        raw.Seek( 30 );
        // Reading bits 30 to 32 runs past the 32 bits of the buffer, which makes the stream
        // invalid.
        raw.ReadBits( 3 );
        assertFalse( raw.isValid() );
        raw.WriteBits( (byte) 7, 3 );
        assertFalse( raw.isValid() );
        // The 19 bits written earlier reach only bytes 0 to 2, and a write after the stream has
        // gone invalid leaves byte 3 at 0.
        assertEquals( 0, bytes[3] );
    }
}
