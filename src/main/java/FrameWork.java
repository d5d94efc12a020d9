/*
 * Runs a full-screen game canvas as a frame-based state machine whose states are 0 legal, 1
 * loading, 2 introduction, 3 menu, 4 scores, 5 game, 6 instruction, 8 credits and 9 quit. Each
 * pass of run calls Init, sleeps, then calls Running and Close. Each Running* handler returns the
 * next state, or -1 to stay. Close tears down the old state before the next pass's Init sets up
 * the new one. Key events arrive on another thread and are turned into small internal codes in the
 * static key fields, which the handlers read. Static arrays hold loaded images, menus, instruction
 * texts, resources and a ten-entry high-score table saved through Record.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameWork extends FullCanvas implements Runnable{

    /* Application Variables */
    private Main				main;
    Display					display;
    public static Font smallTextFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Random	rnd;
    public boolean					bRunning;
    /**
     * Frame counter advanced once per Running call, from 0 up to 256 and then back to 0. Each
     * state change resets it, so handlers use it as a per-state timer.
     */
    public static int				iTick;

    /* Graphics Variables */
    public static int 			iWidth;
    public static int 			iHeight;
    public static int			iFontW;
    public static int			iFontH;
    /**
     * A Running handler writes the requested state to frameStateNew. frameState only catches up in
     * Init, after Close has torn down the old state.
     */
    public int					frameStateNew;
    public int					frameState;

    /* Parameters */
    public static int			iLevel;
    public static int			iScore;
    public static int 			iLives;

    /* Keys */
    public boolean				bKeyPress;
    /**
     * Counts frames while a key is held and drives key repeat in Running.
     */
    public int					iKeyTick;
    public static int			iKeyPressed;
    /**
     * Holds the held key's code for just one frame every sixth held frame. Running clears it after
     * dispatch, so a handler sees each repeat once.
     */
    public static int 			iKeyRepeated;
    
    /* Res. and Game*/
    public static Image			imgAll[];
    public static Menu			menuAll[];
    public static Instruction	instAll[];
    public static Resource		binAll[];
    public Game					game;
    public static Record		gameRecord;
    
    /* Score */
    public static int 			iScoreDiplayCurPage 	= 0;
    public static int 			iScoreDiplayPage 		= 0;   
    public static int 			iScoreListOnOnePage;
    public static int 			iPlayerScores[];
    public static String 		strPlayerNames[];
    public static boolean 		bScoreInput 			= false;
    public static int 			iScoreCurPos 			= 0;
    public static int 			iScoreCurCursorPos 		= 0;
    /**
     * Four name bytes for a new high-score entry, seeded with "WiWi" by InitScore.
     */
    public static byte			iScoreCurName[];

    /* Game */
    public static boolean		bGameRunning;
    public static boolean		bNewLevel;
    
    /* Loading */
    // Each scene lists (resource type, index) pairs to be loaded
    public int[] iLoadScene01 =
        {
            0,0,
            1,0,
            1,1,
            1,2,
            2,0,
            4,1,
            4,3,
            4,10,
            4,12,
            4,13,
            4,2
        };
  
    public int[] iLoadScene02 =
        {
            0,0,
            1,0,
            1,1,
            1,2,
            2,0,
           
            3,0,
            3,1,
            3,2,
            3,3,
            3,4,
            3,5,
            4,1,
            4,3,
            4,10,
            4,8,
            4,14,
            4,9,
            4,4,
            4,5,
            4,6,
            4,11,
            4,7,
            4,2

        };
    /**
     * Each scene is a flat list of (resource type, index) pairs read two at a time by
     * bInLoadScene. Scene 0 is picked by RunningLegal for start-up and scene 1 by the menu's
     * new-game choice. The field back chooses where scene 0 leads: 0 the menu, 1 the scores,
     * anything else the game.
     */
    public int[][] iLoadScenes = { iLoadScene01, iLoadScene02 };
    public int	iLoadScene;
    public int	iLoadingSteps;
    public int	iLoadingStep;
    public int	iLoading;

    /* Others */
    public int back = 0;

    /**
     * The 9x13 font cell set below is used as fixed arithmetic for the score layout, not measured
     * from a font. Resource.InitDataInfo runs before any Resource is built.
     */
    public FrameWork(Main main,Display display){
        bbs = false;
        bs = false;
        this.display = display;
        this.main = main;
        iWidth = getWidth();
        iHeight = getHeight();
        iDelay = 0;

        /* Fonts */
        iFontW = 9;
        iFontH = 13;

        /* Init */
        frameState = -1;
        // frameState starts at -1 so it differs from frameStateNew, which makes the first Init
        // call InitLegal.
        frameStateNew = 0;
        bKeyPress = false;
        iKeyTick = 0;
        iKeyPressed = 0;
        iKeyRepeated = 0;

        /* Res. */
        Resource.InitDataInfo();
        // Array sizes match the index ranges used by RunningLoading: 15 images, 1 menu in use, 3
        // instruction texts and 6 resources.
        imgAll = new Image[15];
        menuAll = new Menu[2];
        instAll = new Instruction[3];
        binAll = new Resource[6];

        iScoreDiplayCurPage = 0;
        iScoreDiplayPage = 0;
        iScoreListOnOnePage = 0;
        iPlayerScores = new int[10];
        strPlayerNames = new String[10];
        bScoreInput = false;
        iScoreCurPos = 0;
        iScoreCurCursorPos = 0;

        iScoreCurName = new byte[4];

        gameRecord = new Record("TemplateRMS");

        bGameRunning = false;
        bNewLevel = false;
        // Sets bRunning before any thread runs run, so the loop does not exit on its first check.
        Start();
    }

    /**
     * Called after every state close. It drops the Game object only when no game is paused in the
     * background.
     */
    public void Release()
    {
        if( bGameRunning )
        {
            return;
        }

        if( game != null )
        {
            game = null;
        }
    }

    /**
     * Index 0 of imgAll is kept because InitLegal loads it and PaintLoading draws it while the
     * rest reload. Called by InitLoading, so each load starts from empty slots.
     */
    public void ReleaseGame()
    {
        int i;

        for( i = 1; i < 15; i++ )
        {
            if( imgAll[i]!=null ) 	imgAll[i] = null;
        }
        for( i = 0; i < 1; i++ ) if( menuAll[i]!=null ) 	menuAll[i].Close();
        for( i = 0; i < 3; i++ ) if( instAll[i]!=null ) 	instAll[i].Close();
        for( i = 0; i < 0; i++ ) {}
        for( i = 0; i < 6; i++ ) if( binAll[i]!=null ) 	    binAll[i].Close();
    }

    /**
     * Used only on quit. After it the arrays are null, so no state code that indexes them may run
     * again.
     */
    public void ReleaseAll()
    {
        ReleaseGame();
        imgAll = null;
        menuAll = null;
        instAll = null;
        binAll = null;
    }

    public void Start()
    {
        bRunning = true;
    }

    public void Stop()
    {
        bRunning = false;
    }

    /**
     * With iDelay at 0 each frame sleeps about 100 ms, giving roughly ten frames a second. Stop
     * takes effect only after the current pass, so Close still runs once.
     */
    public void run()
    {
        while( bRunning )
        {
            Init();
            Sleep( 100-iDelay );
            Running();
            Close();
        }
    }

    public void Init()
    {
        // While in the game state the Game gets its own Init each frame, before any state change
        // is handled.
        if( frameState == 5 && game != null )	game.Init();

        // Per-state setup and the key reset run only on the first frame after a change of state.
        if( frameStateNew == frameState )	return;

        /* Add Initialization here */
        iTick = 0;
        iKeyTick = 0;
        iKeyPressed = 0;
        iKeyRepeated = 0;

        switch( frameStateNew )
        {
            case 0: InitLegal(); 		break; // Begin
            case 1: InitLoading(); 		break; // Loading
            case 2: InitIntroduction(); break; // Introduction
            case 3: InitMenu(); 		break; // Menu
            case 4: InitScore(); 		break; // Score
            case 5: InitGame(); 		break; // Game
            case 6: InitInstruction(); 	break; // Instruction
            case 8: InitCredits(); 		break; // Credits
            case 9: InitQuit();			break; // Quit
        }
        frameState = frameStateNew;
    }

    /**
     * While in the game state Game.Close runs every frame. The state's own Close* and Release run
     * only when a new state has been requested.
     */
    public void Close()
    {
        if( frameState == 5 && game != null )	game.Close();
        if( frameStateNew == frameState ) return;

        /* Add Clear here */
        switch( frameState )
        {
            case 0: CloseLegal(); 		break; // Begin
            case 1: CloseLoading(); 	break; // Loading
            case 2: CloseIntroduction();break; // Introduction
            case 3: CloseMenu(); 		break; // Menu
            case 4: CloseScore(); 		break; // Score
            case 5: CloseGame(); 		break; // Game
            case 6: CloseInstruction(); break; // Instruction
            case 8: CloseCredits(); 	break; // Credits
        }
        Release();
    }

    public void Running()
    {
        int iNextState;
        iNextState = -1;

        // The range 0..256 gives a cycle of 257 frames. Handlers that time waits reset iTick
        // themselves.
        if( iTick < 256 ) iTick++;
        else iTick = 0;

        /* Common Keys Belows */
        if( bKeyPress )
        {
            // Example: the press sets iKeyTick to 0. After six frames it reaches 6, which is over
            // 5, so the key is repeated and the count restarts.
            iKeyTick++;
            if( iKeyTick > 5 )
            {
                iKeyRepeated = iKeyPressed;
                iKeyTick = 0;
            }
        }

        /* Running Specific State */
        switch( frameState )
        {
            case 0: iNextState = RunningLegal(); 		break; // Begin
            case 1: iNextState = RunningLoading(); 		break; // Loading
            case 2: iNextState = RunningIntroduction(); break; // Introduction
            case 3: iNextState = RunningMenu(); 		break; // Menu
            case 4: iNextState = RunningScore(); 		break; // Score
            case 5: iNextState = RunningGame(); 		break; // Game
            case 6: iNextState = RunningInstruction(); 	break; // Instruction
            case 8: iNextState = RunningCredits(); 		break; // Credits
            case 9: iNextState = RunningQuit();			break; // Quit
        }

        // The repeat is cleared after dispatch so it lasts one frame.
        iKeyRepeated = 0;
        // No repaint is asked for on the frame that leaves a state, so a state's paint never runs
        // against a state that is being torn down.
        if( iNextState != -1 )
        {
            frameStateNew = iNextState;
        }
        else
        {
            repaint();
        }
    }

    /**
     * Dispatches on frameState, not frameStateNew, so the screen shows the state that last
     * finished Init. The score screen is drawn with its blink colour for the name being edited.
     */
    public void paint( Graphics g )
    {
        switch( frameState )
        {
            case 0: PaintLegal( g ); 		break; // Legal
            case 1: PaintLoading( g );		break; // Loading
            case 2: PaintIntroduction( g ); break; // Introduction
            case 3: PaintMenu( g ); 		break; // Menu
            case 4: PaintScore( g, 0x44ff44 ); 		break; // Score
            case 5: PaintGame( g ); 		break; // Game
            case 6: PaintInstruction( g ); 	break; // Instruction
            case 8: PaintCredits( g ); 		break; // Credits
            case 9: PaintQuit( g );			break; // Quit
        }
    }

    // Internal key codes: 1 select, 2 up, 4 left, 6 right, 8 down, 10 and 3 soft keys
    public void keyPressed( int keyCode )
    {
        // Only the first press of a held key stores the raw key code and resets the timers. The
        // two switches below then overwrite iKeyPressed with an internal code. The direct-code
        // switch runs last and wins when both match. Unmapped keys keep their raw nonzero code,
        // which still counts as "any key" for the legal and introduction screens.
        int gameKey = super.getGameAction( keyCode );

        if( !bKeyPress )
        {
            iKeyTick = 0;
            bKeyPress = true;
            iKeyPressed = keyCode;
            iKeyRepeated = 0;
        }

        //Game Action Keys
        switch( gameKey )
        {
            // Game actions map to the same codes as the number pad: 2 up, 8 down, 4 left, 6 right
            // and 1 select.
            case Canvas.UP:	    iKeyPressed = 2; 		break;
            case Canvas.DOWN:	iKeyPressed = 8; 	break;
            case Canvas.LEFT:	iKeyPressed = 4; 	break;
            case Canvas.RIGHT:	iKeyPressed = 6; 	break;
            case Canvas.FIRE:	iKeyPressed = 1; 	break;
            case Canvas.GAME_A:			    			break;
            case Canvas.GAME_B:		    				break;
            case Canvas.GAME_C:			    			break;
            case Canvas.GAME_D:     iKeyPressed = 5;	break;
        }

        //Direct Keys
        switch( keyCode )
        {
            // Negative codes are device-specific key codes. -1 to -4 are mapped as directions and
            // -6 and -7 as the two soft keys. The other listed codes are left unchanged.
            case -1:  iKeyPressed = 2;	break;
            case -2:  iKeyPressed = 8;	break;
            case -3:  iKeyPressed = 4;	break;
            case -4:  iKeyPressed = 6;	break;
            case -5:			    	break;
            case -6: iKeyPressed = 10;	break;
            case -7:  iKeyPressed = 3;	break;
            case -8:  					break;
            case -9:  					break;
            case -10: 					break;

            case Canvas.KEY_NUM2: iKeyPressed = 2; break;
            case Canvas.KEY_NUM4: iKeyPressed = 4; break;
            case Canvas.KEY_NUM6: iKeyPressed = 6; break;
            case Canvas.KEY_NUM8: iKeyPressed = 8; break;

            case Canvas.KEY_NUM5: iKeyPressed = 1; break;
            case Canvas.KEY_POUND: iKeyPressed = 5; break;
            default:          			break;
        }

        switch( frameState )
        {
            case 0: OnKeyPressedLegal(); 		break; // Begin
            case 1: OnKeyPressedLoading(); 		break; // Loading
            case 2: OnKeyPressedIntroduction(); break; // Introduction
            case 3: OnKeyPressedMenu(); 		break; // Menu
            case 4: OnKeyPressedScore(); 		break; // Score
            case 5: OnKeyPressedGame(); 		break; // Game
            case 6: OnKeyPressedInstruction(); 	break; // Instruction
            case 8: OnKeyPressedCredits(); 		break; // Credits
            case 9: OnKeyPressedQuit();			break; // Quit
        }
    }

    /**
     * The released key is mapped the same way, so the state's release handler sees which key went
     * up. All key state is then cleared afterwards.
     */
    public void keyReleased( int keyCode )
    {
        int gameKey = super.getGameAction( keyCode );

        switch( keyCode )
        {
            case -1:  iKeyPressed = 2;	break;
            case -2:  iKeyPressed = 8;	break;
            case -3:  iKeyPressed = 4;	break;
            case -4:  iKeyPressed = 6;	break;
            case -5:			    	break;
            case -6: iKeyPressed = 10;	break;
            case -7:  iKeyPressed = 3;	break;
            case -8:  					break;
            case -9:  					break;
            case -10: 					break;

            case Canvas.KEY_NUM2: iKeyPressed = 2; break;
            case Canvas.KEY_NUM4: iKeyPressed = 4; break;
            case Canvas.KEY_NUM6: iKeyPressed = 6; break;
            case Canvas.KEY_NUM8: iKeyPressed = 8; break;

            case Canvas.KEY_NUM5: iKeyPressed = 1; break;
            case Canvas.KEY_POUND: iKeyPressed = 5; break;
            default:          			break;
        }
        switch( gameKey )
        {
            case Canvas.UP:		 iKeyPressed = 2; 		break;
            case Canvas.DOWN:	 iKeyPressed = 8; 		break;
            case Canvas.LEFT:	 iKeyPressed = 4; 		break;
            case Canvas.RIGHT:	 iKeyPressed = 6; 	break;
            case Canvas.FIRE:	 iKeyPressed = 1; 	break;
            case Canvas.GAME_A:			    						break;
            case Canvas.GAME_B:		    							break;
            case Canvas.GAME_C:			    						break;
            case Canvas.GAME_D:     iKeyPressed = 5;				break;
        }

        switch( frameState )
        {
            case 0: OnKeyReleasedLegal(); 			break;// Begin
            case 1: OnKeyReleasedLoading(); 		break;// Loading
            case 2: OnKeyReleasedIntroduction(); 	break;// Introduction
            case 3: OnKeyReleasedMenu(); 			break;// Menu
            case 4: OnKeyReleasedScore(); 			break;// Score
            case 5: OnKeyReleasedGame(); 			break;// Game
            case 6: OnKeyReleasedInstruction(); 	break;// Instruction
            case 8: OnKeyReleasedCredits(); 		break;// Credits
            case 9: OnKeyReleasedQuit();			break; // Quit
        }

        // Clearing here ends key repeat and makes iKeyPressed 0 until the next press.
        if( bKeyPress )
        {
            bKeyPress = false;
            iKeyTick = 0;
            iKeyPressed = 0;
            iKeyRepeated = 0;
        }
    }

    /**
     * Splash images and animation state used only by the legal screen. CloseLegal drops the
     * images.
     */
    public Image imgSmile;
    public Image imgSlogan;
    public Image imgMonternet;
    public int iSmileX;
    public int iSmileY;
    public int iSlogan;
    public int iMobileStep;
    /**
     * Subtracted from the 100 ms frame sleep in run.
     */
    public int iDelay;

    /**
     * imgAll[0] is read as an image resource of type 4. If any of the three PNG loads fails, the
     * IOException is ignored and the image fields left unloaded stay null.
     */
    private void InitLegal()
    {
        Resource resImg = new Resource( 0, 4 );

        imgAll[0] = resImg.getImage();
        resImg.Close();
        try
        {
            imgSmile 	= 	Image.createImage( "/SP.png" );
            imgSlogan 	= 	Image.createImage( "/slogan.png" );
            imgMonternet	= 	Image.createImage( "/monternet.png" );
        }
        catch( IOException e){}

        iSlogan = 0;
        iMobileStep = 1;
    }

    private void CloseLegal()
    {
        imgSmile = null;
        imgSlogan = null;
        imgMonternet = null;
    }

    /**
     * Selects load scene 0 and asks for the loading state on the first frame.
     */
    private int RunningLegal()
    {
        iLoadScene = 0;
        return 1;
    }

    /**
     * Runs a multi-step splash that moves on by iMobileStep on each paint. Step 1 reveals the
     * slogan, step 2 shows the second image for 20 ticks, steps 3 and 4 slide the smile image in
     * from the right, step 5 holds for 10 ticks and step 6 shows imgAll[0].
     */
    private void PaintLegal( Graphics g )
    {
        switch(iMobileStep){
            case 1:
                g.setColor( 0xff, 0xff, 0xff );
                g.fillRect( 0,0,iWidth,iHeight );
                // Centres the slogan across the width and places it below the second image, with
                // both stacked in the middle of the screen and a 4 px gap.
                g.translate( (iWidth - imgSlogan.getWidth()) >> 1 , ((iHeight - imgSlogan.getHeight() - imgMonternet.getHeight())>> 1) + imgMonternet.getHeight() + 4 ) ;
                // The clip width grows by 10 px each paint, so the slogan is uncovered from left
                // to right. Once the clip reaches the image width, the next step starts.
                g.setClip( 0,0,iSlogan,imgSlogan.getHeight() );
                g.drawImage( imgSlogan, 0, 0, Graphics.LEFT | Graphics.TOP );
                if( iSlogan < imgSlogan.getWidth() ) iSlogan+=10;
                else { iMobileStep+=1; iTick = 0; }
                break;
            case 2:
                // Drawn at the top of the same centred stack that step 1 used for the slogan.
                // iTick advances in Running, so the wait is about 20 frames.
                g.drawImage( imgMonternet, (iWidth - imgMonternet.getWidth()) >> 1, (iHeight - imgSlogan.getHeight() - imgMonternet.getHeight()) >> 1, Graphics.LEFT | Graphics.TOP );
                if(iTick >= 20) { iTick = 0; iMobileStep+=1; }
                break;
            case 3:
                g.setColor( 0xff, 0xff, 0xff );
                g.fillRect( 0,0,iWidth,iHeight );
                // The slide starts at the right edge, 8 px below vertical centre, and is drawn a
                // further 8 px lower.
                iSmileY = (iHeight - imgSmile.getHeight())>>1;
                iSmileY+=8;
                iSmileX = iWidth;
                iMobileStep+=1;
                break;
            case 4:
                //Fill area
                g.setColor( 0xff, 0xff, 0xff );
                // Each paint clears the horizontal strip first, so the image from the previous
                // position is erased. It then moves 8 px left until its x is at or left of the
                // centred position.
                g.fillRect( 0,iSmileY+8,iWidth,imgSmile.getHeight() );
                g.drawImage( imgSmile, iSmileX, iSmileY+8, Graphics.LEFT | Graphics.TOP );
                if( iSmileX > ((iWidth-imgSmile.getWidth())>>1) ) iSmileX-=8;
                else iMobileStep+=1;
                iTick = 0;
                break;
            case 5:
                if( iTick > 10 ){ iMobileStep+=1; iTick = 0; }
                break;
            case 6:
                g.setColor( 0xff, 0xff, 0xff );
                g.fillRect( 0, 0, iWidth, iHeight );
                g.drawImage( imgAll[0], (iWidth - imgAll[0].getWidth())>>1, (iHeight - imgAll[0].getHeight())>>1, Graphics.LEFT | Graphics.TOP );
                break;
        }
    }

    /**
     * Any key skips straight to the loading state.
     */
    private void OnKeyPressedLegal()
    {
        if( iKeyPressed != 0 )
        {
            frameStateNew = 1;
        }
    }

    private void OnKeyReleasedLegal(){}

    /**
     * Loading runs 25 steps, one per frame, and then one final step that reads the score table.
     */
    private void InitLoading()
    {
        ReleaseGame();

        iLoadingSteps = 25;
        iLoadingStep = 0;
        iLoading = 0;
    }

    private void CloseLoading(){}

    /**
     * The step number picks the resource. Step 0 is menu 0. Steps 1-3 are instruction texts 0-2.
     * Steps 4-9 are resources 0-5, types 3. Steps 10-24 are images 0-14. Each item is loaded only
     * when the current scene lists its (type, index) pair, so skipped steps still take a frame.
     */
    private int RunningLoading()
    {
        if( iLoadingStep >= 0 && iLoadingStep < 1 )//Menu
        {
            if( bInLoadScene( 0, iLoadingStep ) )	menuAll[iLoadingStep] = new Menu( this, iLoadingStep );
        }
        else if( iLoadingStep >= 1 && iLoadingStep < 4 )//Instruction
        {
            if( bInLoadScene( 1, iLoadingStep-1 ) ) //3个文件
            {
                instAll[iLoadingStep-1] = new Instruction( this, iLoadingStep-1 );
                // Only instruction text 0 is initialised here. The instruction and credits states
                // initialise texts 2 and 1 when they start.
                if((iLoadingStep-1)==0) instAll[0].Init();
            }
        }
        else if( iLoadingStep >= 4 && iLoadingStep < 10 )//resource
        {
            // Example: step 7 gives 7-1-3-0 = 3, so resource 3 is loaded if the scene lists pair
            // (3,3).
            if( bInLoadScene( 3, iLoadingStep-1-3-0 ) ) binAll[iLoadingStep-1-3-0] = new Resource( iLoadingStep-1-3-0, 3 );
        }
        else if( iLoadingStep >=10 && iLoadingStep< 25)//Image
        {

            // Example: step 13 gives 13-10 = 3, so image 3. Image 0 is in neither scene, so the
            // logo from InitLegal is not reloaded.
            if( bInLoadScene( 4, iLoadingStep-1-3-0-6 ) )
            {
                Resource resImg = new Resource( iLoadingStep-1-3-0-6, 4 );
                imgAll[iLoadingStep-1-3-0-6] = resImg.getImage();
                resImg.Close();
            }
        }
        else
        {
            // After the last step scene 0 reads the score table before leaving. Scene 1 goes
            // straight to the game.
            if( iLoadScene == 0 )
            {
                // If no record 1 exists, a default table of scores 100, 90, ... 10, all named "Joy
                // ", is built and saved.
                byte bBuffer[] = gameRecord.loadRecord( 1 );
                if( bBuffer == null )
                {
                    for( int i = 0; i < 10; i++ )
                    {
                        iPlayerScores[i] = (10-i)*10;
                        strPlayerNames[i] = new String( "Joy " );
                    }
                    SaveScores();
                }
                else
                {
                    for( int i = 0; i < 10; i++ )
                    {
                        // Each 8-byte entry starts at i*8 with a big-endian four-byte score.
                        // Example: entry 2 is bytes 16-19 for the score and 20-23 for the name.
                        iPlayerScores[i] = ((bBuffer[(i<<3)+0]&0xff)<<24)
                                +((bBuffer[(i<<3)+1]&0xff)<<16)
                                +((bBuffer[(i<<3)+2]&0xff)<<8)
                                +(bBuffer[(i<<3)+3]&0xff);
                        strPlayerNames[i] = new String( bBuffer, (i<<3)+4, 4 );
                    }
                }
                // back decides where the finished start-up load leads.
                if( back == 0 )			return 3;
                else if( back == 1 )	return 4;
                else 					return 5;
            }
            else return 5;
        }

        iLoadingStep++;
        // Converts the step count into bar width in pixels. Example: width 176 at step 5 gives
        // 5*166/25 = 33.
        iLoading = iLoadingStep*(iWidth-10)/iLoadingSteps;
        return -1;
    }

    /**
     * Draws the logo centred over white and a blue outline near the bottom. The bar inside it is
     * filled one pixel column per loaded unit of iLoading.
     */
    private void PaintLoading( Graphics g )
    {
        g.setColor( 0xffffff );
        g.fillRect( 0, 0, iWidth, iHeight );
        g.drawImage( imgAll[0], (iWidth - imgAll[0].getWidth())>>1, (iHeight - imgAll[0].getHeight())>>1, Graphics.LEFT | Graphics.TOP );
        g.setColor( 0x0000ff );
        g.drawRect( 4, iHeight-14, iWidth-8, 11 );

        int iR = 255, iG = 0, iB = 0;
        int iPartial;

        // Spreads a 1536-unit colour cycle (six ramps of 256) across the bar. Example: width 176
        // gives 1536/166 = 9 per column.
        iPartial = 1536/(iWidth-10);
        for( int i = 0; i < iLoading; i++ )
        {
            // Starting from red, the six ramps move through yellow, green, cyan, blue and magenta,
            // back towards red. Column 0 gives product 0, fails the first test and stays pure red.
            if( i*iPartial>0 && i*iPartial<256 )	{ iG+=iPartial; }
            else if( i*iPartial>=256 && i*iPartial<512 ) { iR-=iPartial; }
            else if( i*iPartial>=512 && i*iPartial<768 ) { iB+=iPartial; }
            else if( i*iPartial>=768 && i*iPartial<1024 ) { iG-=iPartial; }
            else if( i*iPartial>=1024 && i*iPartial<1280 ) { iR+=iPartial; }
            else if( i*iPartial>=1280 && i*iPartial<1536 ) { iB-=iPartial; }
            // Clamping keeps each channel in 0..255 when a step of iPartial overshoots a ramp's
            // end.
            if( iR > 255 ) iR = 255; if( iG > 255 ) iG = 255; if( iB > 255 ) iB = 255;
            if( iR < 0 ) iR = 0; if( iG < 0 ) iG = 0; if( iB < 0 ) iB = 0;
            g.setColor( iR, iG, iB );
            // Each column is 1 px wide and 8 px tall, inset 2 px inside the outline.
            g.fillRect( 4+2+i, iHeight-14+2, 1, 8 );
        }
    }

    private void OnKeyPressedLoading(){}

    private void OnKeyReleasedLoading(){}

    /**
     * Linear scan of the current scene's pairs. Returns true when both type and index match, so
     * listing a pair twice is harmless.
     */
    private boolean bInLoadScene( int iRes, int iIndex )
    {
        for( int i = 0; i < iLoadScenes[iLoadScene].length>>1; i++ )
        {
            if( iLoadScenes[iLoadScene][i<<1] == iRes && iLoadScenes[iLoadScene][(i<<1)+1] == iIndex )
            {
                return true;
            }
        }

        return false;
    }

    private void InitIntroduction()	{}

    private void CloseIntroduction(){}

    /**
     * Moves to the menu after 50 ticks, about five seconds, unless a key does it first.
     */
    private int RunningIntroduction()
    {
        if( iTick > 50 ) return 3;
        return -1;
    }

    /**
     * Redraws the whole screen each frame. The centre label is anchored top-left at the screen
     * centre.
     */
    private void PaintIntroduction( Graphics g )
    {
        String str = "";

        g.setColor( 0xffffff );
        g.fillRect( 0, 0, iWidth, iHeight );
        g.setColor( 0x000000 );

        g.drawString("Introduction", iWidth>>1, iHeight>>1, Graphics.LEFT|Graphics.TOP);
        str = "";
        // Rewinds instruction text 0 and skips nine lines, so the tenth line is drawn at the
        // bottom. The reader used depends on whether the text reports itself as Chinese.
        instAll[0].Reset();
        if( !instAll[0].getBChinese() )
        {
            for( int i = 0; i < 9; i++ ) instAll[0].readLine();
            str = new String( instAll[0].readLine() );
        }
        else
        {
            for( int i = 0; i < 9; i++ ) instAll[0].readCharLine();
            str = new String( instAll[0].readCharLine() );
        }

        g.drawString( str, 0, iHeight - Font.getDefaultFont().getHeight(), Graphics.LEFT|Graphics.TOP);
    }

    private void OnKeyPressedIntroduction()
    {
        if( iKeyPressed != 0 )
        {
            frameStateNew = 3;
        }
    }

    private void OnKeyReleasedIntroduction(){}

    /**
     * Menu items 1 and 2 are enabled and item 0 disabled while a game is paused. The opposite
     * applies otherwise.
     */
    private void InitMenu()
    {
        menuAll[0].Init();
        if( bGameRunning )
        {
            menuAll[0].setEnable( 1 );
            menuAll[0].setEnable( 2 );
            menuAll[0].setUnable( 0 );
        }
        else
        {
            menuAll[0].setEnable( 0 );
            menuAll[0].setUnable( 2 );
            menuAll[0].setUnable( 1 );
        }
    }

    private void CloseMenu()
    {
    }

    /**
     * The right soft key, code 3, returns to a paused game or quits when none is running. It is
     * checked before the menu handles the frame.
     */
    private int RunningMenu()
    {
        switch( iKeyPressed )
        {
            case 3:
                if( bGameRunning ) return 5;
                else return 9;
        }

        switch( menuAll[0].Running() )
        {
            // Scene 1 is selected so the loading state loads the game's resource set before
            // entering the game.
            case 1:	iLoadScene = 1; return 1;	// new game
            case 2:	return 5;					// resume game
            case 3:								// new level
                bNewLevel = true;
                return 5;
            case 4:	return 6;					// instruction
            case 5:	return 4;					// scores
            case 6:	return 8;					// credits
            case 7:								// exit
            case 99:
                // With a game running, exit is passed to the Game as game state 59, and control
                // returns to the game state so Game can handle it.
                if( bGameRunning )
                {
                    game.gameStateNew = 59;
                    return 5;
                }
                else return 9;
        }

        return -1;
    }

    /**
     * The menu is drawn over either background image 10 or the paused game's last frame. A white
     * 80x19 box is placed first at three quarters of the height, aligned with image 1's centred x.
     */
    private void PaintMenu( Graphics g )
    {
        g.setColor( 0xffffff );
        g.fillRect( 0, 0, iWidth, iHeight );

        if( !bGameRunning )
        {
            g.drawImage( imgAll[10], (iWidth - imgAll[10].getWidth())>>1, (iHeight - imgAll[10].getHeight())>>1, Graphics.LEFT | Graphics.TOP );
            g.setColor( 255, 255, 255 );
            g.fillRect( (iWidth - imgAll[1].getWidth())>>1, iHeight*3>>2, 80, 19 );
        }
        else
        {
            PaintGame( g );
            g.setColor( 255, 255, 255 );
            g.fillRect( (iWidth - imgAll[1].getWidth())>>1, iHeight*3>>2, 80, 19 );

        }

        menuAll[0].paint( g );
    }

    private void OnKeyPressedMenu()
    {
        menuAll[0].keyPressed();
    }

    private void OnKeyReleasedMenu()
    {
        menuAll[0].keyReleased();
    }

    /**
     * Works out how many score rows fit on a page and how many pages there are. It then tries to
     * place the last score and opens name entry if it placed.
     */
    private static void InitScore()
    {
        iScoreDiplayCurPage = 0;
        // Row height is the font height plus 2 px, and one row is kept spare. Example: height 208
        // gives 208/15-1 = 12, capped to 10, so one page. Height 120 gives 7 rows, and 10%7 != 0,
        // so 2 pages.
        iScoreListOnOnePage = iHeight/(iFontH+2);///得到最高分数据行数
        iScoreListOnOnePage--;
        if( iScoreListOnOnePage > 10 ) 		iScoreListOnOnePage = 10;
        if( 10 % iScoreListOnOnePage == 0 )	iScoreDiplayPage = 10/iScoreListOnOnePage;
        else								iScoreDiplayPage = 10/iScoreListOnOnePage+1;

        // If the score placed, its new slot gets the default name "WiWi" for editing.
        iScoreCurPos = SortScore();
        bScoreInput = iScoreCurPos != -1;
        if( bScoreInput )
        {
            // Opens on the page holding the new entry, so it is visible while the name is typed.
            iScoreDiplayCurPage = iScoreCurPos/iScoreListOnOnePage;
            iScoreCurCursorPos = 0;
            iScoreCurName[0] = 'W';
            iScoreCurName[1] = 'i';
            iScoreCurName[2] = 'W';
            iScoreCurName[3] = 'i';
            strPlayerNames[iScoreCurPos] = new String( iScoreCurName );
        }
        // Resetting the score stops a later visit to the score screen from inserting the same
        // score again.
        iScore = 0;
    }

    private static void CloseScore()
    {
    }

    /**
     * Select and either soft key return to the menu. OnKeyPressedScore clears iKeyPressed when
     * select confirms a name, so the same press does not also leave the screen.
     */
    private static int RunningScore()
    {
        if( iKeyPressed == 10 || iKeyPressed == 1 || iKeyPressed == 3 )
        {
            return 3;
        }
        return -1;
    }

    /**
     * Draws one page of the table on dark blue. Each row shows the rank, score and name, with the
     * name being edited drawn separately so its cursor can blink.
     */
    private static void PaintScore( Graphics g, int iColor )
    {
        g.setColor( 0, 0, 170 );
        g.fillRect( 0, 0, iWidth, iHeight );
        String str = null;
        int iPosY;

        for( int i = iScoreListOnOnePage*iScoreDiplayCurPage; i < iScoreListOnOnePage*(iScoreDiplayCurPage+1) && i < 10; i++ )
        {
            // Rows are spaced by screen height divided by rows per page, with half a row height of
            // top margin.
            iPosY = (iHeight/iScoreListOnOnePage)*(i-iScoreListOnOnePage*iScoreDiplayCurPage) + ((iFontH+2)>>1);
            /* Sequence Number */
            str = "" + ( i+1 );
            g.setColor( 255, 255, 0 );
            // Right-aligns the rank within three character cells. Example: "10" starts one cell
            // in.
            g.drawString( str, (3-str.length())*iFontW, iPosY, Graphics.LEFT|Graphics.TOP );
            /* Score */
            str = "" + iPlayerScores[i];
            // Shift binds looser than subtraction, so this is (iWidth - 12*iFontW) >> 1, then a
            // right-align within six cells. Example: width 176 and "100" gives 34 + 27 = 61.
            g.drawString( str, (iWidth-(iFontW<<3)-(iFontW<<2)>>1)+(6-str.length())*iFontW, iPosY, Graphics.LEFT|Graphics.TOP );
            /* Name */
            if( bScoreInput && i == iScoreCurPos )	continue;
            g.drawString( strPlayerNames[i], iWidth-(iFontW<<2)-iFontW, iPosY, Graphics.LEFT|Graphics.TOP );
        }

        if( bScoreInput )
        {
            iPosY = (iHeight/iScoreListOnOnePage)*(iScoreCurPos-iScoreListOnOnePage*iScoreDiplayCurPage) + ((iFontH+2)>>1);
            g.setColor( iColor );
            for( int i = 0; i < 4; i++ )
            {
                if( i == iScoreCurCursorPos )
                {
                    // The cursor character is drawn only when iTick mod 4 is 0 or 1, so it blinks
                    // every two frames.
                    if( (iTick%4) == 0 || (iTick%4) == 1 )
                    {
                        //显示当前玩家的分数时，当前字符的闪烁
                        g.drawChar( strPlayerNames[iScoreCurPos].charAt(i), iWidth-(iFontW<<2)-iFontW+i*iFontW, iPosY, Graphics.LEFT|Graphics.TOP );
                    }
                }
                else g.drawChar( strPlayerNames[iScoreCurPos].charAt(i), iWidth-(iFontW<<2)-iFontW+i*iFontW, iPosY, Graphics.LEFT|Graphics.TOP );
            }
        }
        else
        {
            // Page arrows blink on the same cycle. They appear only when there is more than one
            // page and only on sides that have a further page.
            if( iScoreDiplayPage > 1 && ((iTick%4) == 0 || (iTick%4) == 1) )
            {
                //前面的箭头
                if( iScoreDiplayCurPage > 0 )
                    g.drawString( "<", 0, iHeight-iFontH>>1, Graphics.LEFT|Graphics.TOP );
                //后面的箭头
                if( iScoreDiplayCurPage < iScoreDiplayPage-1 )
                    g.drawString( ">", iWidth-iFontW, iHeight-iFontH>>1, Graphics.LEFT|Graphics.TOP );
            }
        }

    }

    /**
     * During name entry, up and down step the byte under the cursor between space and 126, and
     * left and right move the cursor within 0..3. Otherwise left and right turn pages. Handled
     * keys are zeroed so RunningScore does not act on them.
     */
    private static void OnKeyPressedScore()
    {
        byte[] bBytes;
        switch( iKeyPressed )
        {
            case 1:
            case 10:
                // Confirming ends entry and saves the table right away.
                if( bScoreInput )	{ bScoreInput = false; iKeyPressed = 0; SaveScores(); }
                break;
            case 2:
                if( bScoreInput )
                {
                    bBytes = strPlayerNames[iScoreCurPos].getBytes();
                    // Editing goes through bytes and back, so the name stays four single-byte
                    // characters, as SaveScores needs.
                    if( bBytes[iScoreCurCursorPos] < 126 )	bBytes[iScoreCurCursorPos] += 1;
                    strPlayerNames[iScoreCurPos] = new String( bBytes );
                    iKeyPressed = 0;
                }
                break;
            case 4:
                if( bScoreInput )
                {
                    if( iScoreCurCursorPos > 0 )	iScoreCurCursorPos--;
                    iKeyPressed = 0;
                }
                else
                {
                    if( iScoreDiplayCurPage > 0 ) { iScoreDiplayCurPage--; iKeyPressed = 0; }
                }
                break;
            case 6:
                if( bScoreInput )
                {
                    if( iScoreCurCursorPos < 3 )	iScoreCurCursorPos++;
                    iKeyPressed = 0;
                }
                else
                {
                    if( iScoreDiplayCurPage < iScoreDiplayPage-1 ) { iScoreDiplayCurPage++; iKeyPressed = 0; }
                }
                break;
            case 8:
                if( bScoreInput )
                {
                    bBytes = strPlayerNames[iScoreCurPos].getBytes();
                    if( bBytes[iScoreCurCursorPos] > ' ' )	bBytes[iScoreCurCursorPos] -= 1;
                    strPlayerNames[iScoreCurPos] = new String( bBytes );
                    iKeyPressed = 0;
                }
                break;
        }
    }

    private static void OnKeyReleasedScore(){}

    /**
     * Returning from the menu clears bGameRunning and keeps the existing Game, reinitialising it
     * for a new level when asked. Otherwise a fresh game starts at level 1 with score 0 and three
     * lives.
     */
    private void InitGame()
    {
        if( bGameRunning )
        {
            bGameRunning = false;
            if( bNewLevel )
            {
                game.InitInGame();
                bNewLevel = false;
            }
        }
        else
        {
            rnd = new Random();

            iLevel = 1;
            iScore = 0;
            iLives = 3;

            game = new Game( this );
        }
    }

    /**
     * While a game is paused the Game object is kept so the menu can draw it and resume it.
     */
    private void CloseGame()
    {
        if( bGameRunning ) return;
        game.Close();
        game = null;
    }

    /**
     * The Game's own Running result is used as the next frame state, so -1 stays in the game.
     */
    private int RunningGame()
    {
        return game.Running();
    }

    private void PaintGame( Graphics g )
    {
        g.setColor( 0xffffff );
        g.fillRect( 0, 0, iWidth, iHeight );
        game.paint( g );
    }

    private void OnKeyPressedGame()
    {
        game.keyPressed();
    }

    private void OnKeyReleasedGame()
    {
        game.keyReleased();
    }

    /**
     * Instruction text 2 is set up as a full-screen page with yellow text on blue. It then runs
     * through its own Running, paint and key handlers while in this state.
     */
    private void InitInstruction()
    {
        instAll[2].setPosition( 0, 0, iWidth, iHeight );
        instAll[2].setProp( 21 );
        instAll[2].setNextState( 3, 3 );
        instAll[2].setTextColor( 0xffff00 );
        instAll[2].setBackColor( 0x0000ff );
        instAll[2].Init();
    }

    private void CloseInstruction()
    {
    }

    private int RunningInstruction()
    {
        return instAll[2].Running();
    }

    private void PaintInstruction( Graphics g )
    {
        g.setColor( 0xffffff );
        g.fillRect( 0, 0, iWidth, iHeight );
        instAll[2].paint( g );
    }

    private void OnKeyPressedInstruction()
    {
        instAll[2].keyPressed();
    }

    private void OnKeyReleasedInstruction()
    {
        instAll[2].keyReleased();
    }

    /**
     * Same setup as the instructions, but with text 1 in black on white.
     */
    private void InitCredits()
    {
        instAll[1].setPosition( 0, 0, iWidth, iHeight );
        instAll[1].setProp( 21 );
        instAll[1].setNextState( 3, 3 );
        instAll[1].setTextColor( 0x000000 );
        instAll[1].setBackColor( 0xffffff );
        instAll[1].Init();
    }

    private void CloseCredits()
    {
    }

    private int RunningCredits()
    {
        return instAll[1].Running();
    }

    private void PaintCredits( Graphics g )
    {
        g.setColor( 0xffffff );
        g.fillRect( 0, 0, iWidth, iHeight );
        instAll[1].paint( g );
    }

    private void OnKeyPressedCredits()
    {
        instAll[1].keyPressed();
    }

    private void OnKeyReleasedCredits()
    {
        instAll[1].keyReleased();
    }

    private void InitQuit()
    {

    }

    /**
     * Runs on the first frame in the quit state. It frees resources, ends the run loop after this
     * pass and asks the host application to destroy itself.
     */
    private int RunningQuit()
    {
        ReleaseAll();
        Stop();
        main.destroyApp( true );
        return -1;
    }

    private void PaintQuit( Graphics g )
    {
    }

    private void OnKeyPressedQuit()
    {

    }

    private void OnKeyReleasedQuit()
    {

    }

    public boolean		bs;
    public boolean		bbs;
    //封装Thread.sleep()函数
    public static void Sleep( long millis )
    {
        // An interrupted sleep just returns early and the frame goes on.
        try
        {
            Thread.sleep( millis );
        }
        catch( InterruptedException ie )
        {

        }
    }

    /**
     * Inserts iScore into the descending table and returns its slot, or -1. Only a strictly
     * greater score places, so a tie ranks below the existing entry. Example: scores 100..10 and
     * iScore 75 stop at slot 3 (70). Slots 3-8 then move to 4-9, dropping the old 10.
     */
    public static int SortScore()
    {
        int i = -1;

        for( int j = 0; j < 10; j++ )
        {
            if( iScore > iPlayerScores[j] ){ i = j; break; }
        }
        if( i != -1 )
        {
            for( int j = 9; j > i; j-- )
            {
                iPlayerScores[j] = iPlayerScores[j-1];
                strPlayerNames[j] = strPlayerNames[j-1];
            }
            // The slot keeps the shifted-down copy of the old name until InitScore writes the new
            // one.
            iPlayerScores[i] = iScore;
        }
        return i;
    }

    /**
     * Packs the ten entries into 80 bytes, in the layout RunningLoading reads, and writes them as
     * record 1.
     */
    public static void SaveScores()
    {
        byte bBytes[] = new byte[80];
        byte tmpBytes[] ;
        for( int i = 0; i < 10; i++ )
        {

            bBytes[i << 3]     	= (byte)((iPlayerScores[i]>>24)&0xff);
            bBytes[(i << 3) + 1] = (byte)((iPlayerScores[i]>>16)&0xff);
            bBytes[(i << 3) + 2] = (byte)((iPlayerScores[i]>>8)&0xff);
            bBytes[(i << 3) + 3] = (byte)(iPlayerScores[i]&0xff);
            // Only the first four name bytes are stored, so every name must be at least four bytes
            // long.
            tmpBytes 			 = strPlayerNames[i].getBytes();
            bBytes[(i << 3) + 4] = tmpBytes[0];
            bBytes[(i << 3) + 5] = tmpBytes[1];
            bBytes[(i << 3) + 6] = tmpBytes[2];
            bBytes[(i << 3) + 7] = tmpBytes[3];

        }
        gameRecord.saveRecord( 1, bBytes );
    }

}
