/*
 * Runs the play session of a scrolling swimming game as a state machine keyed by integer codes: 50
 * prepare and intro, 51 play, 52 game over, 53 game finished, 54 lost life, 55 level finished, 56
 * pause, 57 saving, 59 quit menu and 99 dying. Other code writes the wanted state to gameStateNew,
 * and Init and Close act on it only when it differs from gameState and FrameWork.bGameRunning is
 * false. Running, paint, keyPressed and keyReleased dispatch on gameState. Running returns -1 to
 * stay in place and any other code for the framework to act on. Each level is an unsigned byte
 * array: bytes 0–1 give the length, byte 2 the object count, and from index 3 each object takes
 * four bytes (distance low, distance high, x, type). Per-frame logic in the Cal methods and
 * drawing in the Paint methods share that array, the scroll distance hty and the dolphin's offsets
 * htx and speedy.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Game
{
	
	/**
	 * Owning framework, used for screen size, the delay value, the back and scene-load codes, the
	 * frame state and the key-held flag.
	 */
	FrameWork				frameWork;
	/**
	 * Requested state; Init copies it into gameState once the state's init hook has run.
	 */
	public int               gameStateNew;

	/**
	 * Starts at -1 so the first Init always sees a change and runs the state-50 setup.
	 */
	private int              gameState;
	/**
	 * Score carried between levels: RunningLevelFinished stores it and OnKeyPressedGamePrepare
	 * restores score from it.
	 */
	public int               oldscore;
	/**
	 * Set by CalBlood when health runs out and cleared by RunningNull when it hands control back
	 * to the framework.
	 */
	public boolean           bDying;
	/**
	 * Where saving returns to: 0 resumes play with code 5 and 1 reports code 3 to the caller.
	 */
	public int				 iSaveFrom;
	/**
	 * Selected quit-menu entry, an index into the three strings drawn by PaintQuitInGame; only
	 * indices from 3 - iQuitItem up to 2 can be selected.
	 */
	public  int              iQuitPos;
	public  int              iQuitItem;
	public boolean loadsence;
	/**
	 * Jump animation frame counter, advanced once per PaintHTJmp call from 0 and reset when it
	 * reaches 10.
	 */
	public int pJmp;
	/**
	 * True while a jump plays; CalHTMove sets it, and PaintHTJmp or a type-3 hit in CalBlood
	 * clears it.
	 */
	public boolean bJmp;
	public boolean bMove;
	/**
	 * Post-hit invulnerability, cleared by CalBlood once ttime reaches 20 frames; while set, the
	 * dolphin sprite blinks.
	 */
	public boolean bstrong;
	/**
	 * Blink toggle: while bstrong is set, each paint flips it and the sprite is drawn only when it
	 * was false, so every other frame.
	 */
	public boolean bHTdis;
	/**
	 * True during the jump's take-off frames (pJmp 0–2) and top frames (8–9); CalBlood only counts
	 * a type-3 hit while it is set.
	 */
	public boolean btbb;
	public boolean bspeed;
	/**
	 * Dash frames left; set to 8 by the dash key and counted down by CalSpeed.
	 */
	public int speeddelay;
	/**
	 * Frame count of the prepare screen, driving the level-1 intro timeline in PaintGamePrepare.
	 */
	public int startdelay;
	/**
	 * Height of the dolphin above its rest line in pixels: subtracted from the screen y of 96 and
	 * added to hty in collision tests.
	 */
	public int speedy;
	public int ttime;//无敌计时
	public int htx;//水平偏移
	public int hty;//前进距离
	public int htblood;//血量
	/**
	 * Wave counter cycling 0–7; CalSea turns it into seapic 0 or 1.
	 */
	public int seadelay;
	public int qqpic;
	public int qqdelay;
	/**
	 * Number of type-4 records in the level, counted on load to size every qq array.
	 */
	public int qqnum;
	/**
	 * Next free penguin slot; each knocked penguin takes one, and the count of type-4 records
	 * bounds it.
	 */
	public int qqcurnum;
	/**
	 * Per penguin slot: 0 unused, 1 to 4 a flight direction, 99 landed and hidden.
	 */
	public int qqstate[];
	public int qqx[];
	public int qqy[];
	public int qqflydelay[];
	/**
	 * Count of penguins that have landed, used by Calqqfly as the index where its walk starts.
	 */
	public int qqtouch;
	public int qqflypic[];
	public int goldpic;
	public int golddelay;
	public int seapic;
	public int htdelay;
	public int htpic;
	public int iScreenWidth;
	public int iScreenHeight;
	/**
	 * The current level's bytes as unsigned values; CalBlood also rewrites the x byte of drifting
	 * objects.
	 */
	public int[]             byteMap;
	/**
	 * Per object: 0 untouched, a hit count that CalBlood raises each frame (drawn as break
	 * frames), or 99 for gone.
	 */
	public  int[]			 byteMapState;
	
	public  int              score;
	
	/**
	 * Index of the first object not yet scrolled past; every object loop starts here and
	 * PaintTouch advances it.
	 */
	public int ntouch;
	
	public int gas;
	public int gasdelay;
	public int gasnum;
	
	/**
	 * Up to three bubble shots: x in screen pixels, y as a scroll distance, and a flag for whether
	 * the slot is in flight.
	 */
	public int zdx[];
	public int zdy[];
	public boolean bzd[];
	
	/**
	 * Per-type tallies for the level-finished screen: e1 counts type-1 objects popped by bubbles,
	 * and e2 to e8 count collisions with types 2 to 8.
	 */
	public int e1;
	public int e2;
	public int e3;
	public int e4;
	public int e5;
	public int e6;
	public int e7;
	public int e8;
	
	/**
	 * Frames spent on the level-finished screen; a new tally row appears every 5 frames.
	 */
	public int successdelay;
	public boolean bsuccess;
	
	/**
	 * Drift direction for type-2 (bsx) and type-5 (hdx) objects on level 3 and up: 0 moves right,
	 * 1 moves left. Allocated only for those levels.
	 */
	public int bsx[];
	public int hdx[];
	
	public boolean bb;
	  /**
	   * Intro text, one line per entry, scrolled up the screen in the level-1 intro.
	   */
	  public String []strStory;
	/**
	 * Must be true before a new jump can start; RunningInGame sets it once speedy falls back below
	 * zero.
	 */
	public boolean bJmpOver;
	/**
	 * Tick counter for the dying state.
	 */
	public byte iNullDelay = 0;

	/**
	 * Starts with no current state and a request for state 50, so the first Init runs the prepare
	 * and play setup.
	 */
	public Game(FrameWork frameWork){
		this.frameWork = frameWork;
		
		bDying=false;
		bJmpOver=true;
		loadsence=false;
		gameState = -1;
	    gameStateNew = 50;
	    score=0;
	    startdelay=0;
	    bb = true;
	    iSaveFrom = 0;
	    strStory=new String[29];
	    strStory[0] = "    加勒比海豚阿酷";
	    strStory[1] = "为了传说中的终极探";
	    strStory[2] = "险来到了南极，在探";
	    strStory[3] = "险路上，阿酷要经历";
	    strStory[4] = "各种各样的艰难险阻";
	    strStory[5] = "，阿酷在高速的游泳";
	    strStory[6] = "过程中，要巧妙的躲";
	    strStory[7] = "避海里坚硬的暗礁寒";
	    strStory[8] = "冷的南极大冰山海盗";
	    strStory[9] = "船等障碍物；同时阿";
	    strStory[10] = "酷还可以以他那优美";
	    strStory[11] = "的跳跃来越过暗礁海";
	    strStory[12] = "盗船，但要注意海面";
	    strStory[13] = "上漂流的浮冰，它会";
	    strStory[14] = "对阿库形成一定伤害";
	    strStory[15] = "，在关键时候，阿酷";
	    strStory[16] = "会使出他的必杀技突";
	    strStory[17] = "刺前进，可以使大冰";
	    strStory[18] = "山海盗船成为的回忆";
	    strStory[19] = "；如果阿酷发出气泡";
	    strStory[20] = "弹，破坏海底坚硬的";
	    strStory[21] = "暗礁；在南极可爱的";
	    strStory[22] = "小企鹅如果阻碍交通";
	    strStory[23] = "的话那也只有自认倒";
	    strStory[24] = "霉了；阿酷在海上也";
	    strStory[25] = "能找到各种鲜美的食";
	    strStory[26] = "物来补充体力，为了";
	    strStory[27] = "传说中的探险，前进";
	    strStory[28] = "吧，加勒比海豚！  ";
	}

	/**
	 * 初始化
	 */
	public void Init(){
		// Does nothing when no change is pending or while the framework has the game flagged as
		// running.
		if( gameStateNew == gameState )
			return;
	    if( FrameWork.bGameRunning )
	        return;
	    
	    //重置动画滴答
	    FrameWork.iTick = 0;
	    
	    switch( gameStateNew )
	    {
	    // Entering state 50 runs both setups; InitInGame sets the request back to 50, which
	    // matches the state being entered.
	    case 50: InitGamePrepare(); InitInGame(); break;
	    case 52:    InitGameOver();    break;
	    case 53:     InitGameFinished();break;
	    case 54:    InitLostLife();    break;
	    case 55:InitLevelFinished();break;
	    case 56:        InitPause();       break;
	    case 57:		 InitSaving(); break;
	    case 59:  InitQuitInGame();  break;
	    }

	    // Committing here makes later Init calls no-ops until a new request arrives. State 51 has
	    // no init case, so entering it only updates gameState.
	    gameState = gameStateNew;
	}

	/**
	 * 结束
	 */
	public void Close(){
		// Runs the close hook of the state being left, under the same guards as Init; states 51,
		// 59 and 99 have no close case.
		if( gameStateNew == gameState ) return;
	    if( FrameWork.bGameRunning )return;

	    switch( gameState )
	    {
	    case 50: CloseGamePrepare(); break;
	    case 52:    CloseGameOver();    break;
	    case 53:     CloseGameFinished();break;
	    case 54:    CloseLostLife();    break;
	    case 55:CloseLevelFinished();break;
	    case 56:        ClosePause();       break;
	    case 57:		 CloseSaving(); break;
	    }

	}

	public int Running(){
		int result = -1;

	    switch( gameState )
	    {
		case 50: result = RunningGamePrepare();break;
		case 51:          result = RunningInGame();         break;
		case 52:    result = RunningGameOver();    break;
		case 53:     result = RunningGameFinished();break;
		case 54:    result = RunningLostLife();    break;
		case 55:result = RunningLevelFinished();break;
		case 56:        result = RunningPause();       break;
		case 57:		 result = RunningSaving();		break;
		// In the quit menu a result of 51 is turned into a request for state 51, and -1 is
		// reported instead.
		case 59: 
			result = RunningQuitInGame();
			if (result == 51) {
				gameStateNew = result;
				result = -1;

			}
			break;
		case 99: result = RunningNull();    break;	
	    }

	    return result;
	}

	public void paint(Graphics g){
	    // State 59 draws the play screen with the menu on top; state 99 has no case, so nothing is
	    // drawn while it waits.
	    switch( gameState )
	    {
		case 50: PaintGamePrepare(g);break;
	    case 51:          PaintInGame(g);         break;
	    case 52:    PaintGameOver(g);    break;
	    case 53:     PaintGameFinished(g);break;
	    case 54:    PaintLostLife(g);    break;
	    case 55:PaintLevelFinished(g);break;
	    case 56:        PaintPause(g);       break;
	    case 57:		PaintSaving(g);		break;
	    case 59: PaintInGame(g);
	    								PaintQuitInGame(g);break;
	    }
	}

	public void keyPressed(){
		switch( gameState )
	    {
	    case 50:     OnKeyPressedGamePrepare();break;
	    case 51:           OnKeyPressedInGame();         break;
	    case 52:    OnKeyPressedGameOver();    break;
	    case 53:     OnKeyPressedGameFinished();break;
	    case 54:    OnKeyPressedLostLife();    break;
	    case 55:OnKeyPressedLevelFinished();break;
	    case 56:        OnKeyPressedPause();       break;
	    case 57:		OnKeyPressedSaving(); break;
	    case 59:  OnKeyPressedQuitInGame();  break;
	    }
	}

	public void keyReleased(){
		switch( gameState )
	    {
		case 50: OnKeyReleasedGamePrepare();break;
		case 51:           OnKeyReleasedInGame();         break;
		case 52:    OnKeyReleasedGameOver();    break;
		case 53:     OnKeyReleasedGameFinished();break;
		case 54:    OnKeyReleasedLostLife();    break;
		case 55:OnKeyReleasedLevelFinished();break;
		case 56:        OnKeyReleasedPause();       break;
		case 57:		OnKeyReleasedSaving(); break;
		case 59:  OnKeyReleasedQuitInGame();  break;

	    }
	}

	/**
	 * Caches the screen size, which every clipped draw uses afterwards to restore a full-screen
	 * clip.
	 */
	private void InitGamePrepare() 
	{
		iScreenWidth = frameWork.getWidth();
		iScreenHeight = frameWork.getHeight();
	}
	private void CloseGamePrepare() 
	{
	}
	private int RunningGamePrepare() 
	{
		startdelay++;
		return -1;
	}

	/**
	 * Level 1 plays a timed intro before the prompt; other levels show the prompt at once.
	 */
	private void PaintGamePrepare(Graphics g)
	{
		PaintBackground(g);
		g.setClip(htx + 52, 96, 16, 30);
		g.drawImage(FrameWork.imgAll[4], htx + 52, 96, Graphics.LEFT|Graphics.TOP);
		g.setClip(0, 0, iScreenWidth, iScreenHeight);
		g.setColor(0, 0, 0);
		g.setFont(FrameWork.smallTextFont);
		if (FrameWork.iLevel == 1) {
			// With startdelay 1 the bar is 2 wide at x 63; with 32 it spans x 1 to 127, widening 4
			// pixels per frame.
			if (startdelay <= 32) {
				g.fillRect(63-((startdelay-1)<<1), 63, 2+((startdelay-1)<<2), 2);//起白条
			} else if (startdelay > 32 && startdelay<= 48) {
				// The bar grows 8 pixels taller per frame; with startdelay 48 its top is -1 and
				// its height 130, covering the screen.
				g.fillRect(0, 63-((startdelay-32)<<2), 128, 2+((startdelay-32)<<3));//白条变白块
			} else if (startdelay > 48 && startdelay <= 73) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 128, 128);//清屏
				g.setColor(255, 255, 255);
				// White panel wipes in 4 pixels per frame, reaching 100 wide with startdelay 73.
				g.fillRect(0, 14, (startdelay - 48)<<2, 95);//从左至右出现白色
			} else if (startdelay > 73) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 128, 128);//清屏
				g.setColor(255, 255, 255);
				g.fillRect(0, 14, 128, 95);//显示白屏
				g.setColor(0, 0, 0);
				if (startdelay <= 370) {
					for (int i = 0; i < strStory.length; i++) {
						g.setFont(FrameWork.smallTextFont);
						// The subtraction binds before the shift, so x is (screen width - text
						// width) / 2. Each line sits 16 pixels below the last and rises 2 per
						// frame; with startdelay 370 the last line (index 28) is at 115 + 448 -
						// 594 = -31, above the top.
						g.drawString(strStory[i], FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(strStory[i]) >> 1, 115 + (i << 4) - ((startdelay - 73)<<1), Graphics.LEFT | Graphics.TOP);
						//文字逐行向上滚动
					}
				} else {
					String str = "Press Any Key To Start";
					// Black copy offset 2 pixels up and left acts as a shadow under the red,
					// right-aligned prompt.
					g.drawString(str, FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str) - 2 , 113, Graphics.LEFT | Graphics.TOP);
					g.setColor(255, 0, 0);
					g.drawString(str, FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str), 115, Graphics.LEFT | Graphics.TOP);
				}
			}
		} else {
			String str = "Press Any Key To Start";
			g.drawString(str, FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str) - 2 , 113, Graphics.LEFT | Graphics.TOP);
			g.setColor(255, 0, 0);
			g.drawString(str, FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str), 115, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Any key starts the level, even mid-intro: it resets per-level counters and health, reloads
	 * the level bytes and moves to play.
	 */
	private void OnKeyPressedGamePrepare() 
	{
		e1 = 0;
		e2 = 0;
		e3 = 0;
		e4 = 0;
		e5 = 0;
		e6 = 0;
		e7 = 0;
		e8 = 0;
		successdelay = 0;
		bsuccess = false;
		zdx = new int[3];
		zdy = new int[3];
		bzd = new boolean[3];
		bzd[1]=false;
		bzd[0]=false;
		bzd[2]=false;
		gasdelay=0;
		ntouch = 0;
		qqnum=0;
		qqtouch=0;
		qqcurnum=0;
		frameWork.iDelay=0;
		speeddelay = 0;
		qqpic=0;
		htblood=100;
		bspeed=false;
		bstrong=false;
		bHTdis=false;
		hty=0;
		// The level reader is rewound before reading, so a replayed level reads from the start of
		// its data.
		FrameWork.binAll[FrameWork.iLevel - 1].Reset();//读数据
		int size = FrameWork.binAll[FrameWork.iLevel - 1].getSize(); 
		byteMap = FrameWork.binAll[FrameWork.iLevel-1].readUnsignedBytes(size);
		// Byte 2 is the object count; state array, record loops and drift arrays are all sized by
		// it.
		byteMapState=new int [byteMap[2]];
	
		score = oldscore;
		// Type byte 4 marks a penguin, and each one needs its own flight slot.
		for(int i=0;i<byteMap[2];i++){
			if(byteMap[6+(i<<2)]==4){
				qqnum++;
			}
		}
		// Drift arrays are needed only from level 3; CalBlood tests the level before it indexes
		// them.
		if (FrameWork.iLevel >= 3) {
			bsx = new int[byteMap[2]];
			hdx = new int[byteMap[2]];
		}
		qqstate=new int[qqnum];
		qqx=new int[qqnum];
		qqy=new int[qqnum];
		qqflydelay= new int[qqnum];
		qqflypic = new int[qqnum];
		
		gameStateNew = 51;//进入游戏状态
	}

	private void OnKeyReleasedGamePrepare() 
	{
	}

	/**
	 * Runs on entering state 50 and zeroes the intro counter and the dolphin's height.
	 */
	public void InitInGame() 
	{
		startdelay=0;
		speedy=0;
		gameStateNew = 50;
	}
	private void CloseInGame() 
	{
	}
	/**
	 * One play frame. Collisions are tested first against the previous frame's positions, then the
	 * motion is applied, then the level-end test, and the scroll advances last.
	 */
	private int RunningInGame() 
	{
		CalBlood();
		switch( FrameWork.iKeyPressed ) {
			// Key 10 leaves play with code 3 and clears the key so it is not handled twice.
			case 10:
				FrameWork.bGameRunning = true;
				FrameWork.iKeyPressed = 0;
				return 3;

			default :
				if(bspeed)//冲刺
				{
					
					CalSpeed();

				}
				else
				{//正常的重力加速度和跳跃时速度变慢				
					// Gravity: speedy drops 3 per frame to zero. After a dash leaves it at 40, it
					// takes 14 frames to land (40, 37, …, 1, then -2 clamped to 0).
					if (speedy >= 0) {
						speedy -= 3;
					}					
					if (speedy < 0) {
						bJmpOver = true;
						speedy = 0;
					}
				}
				
				CalZD();
				Calqqfly();
				Calqq();
				Calgold();
				CalSea();
				CalHT();				
				// Steering and jump starts are read only while not jumping.
				if(!bJmp)//不跳跃的走动
				{
					CalHTMove();
				}
				
				
				CalMaptop();
	
				// The course scrolls 4 distance units per frame; object screen y is derived from
				// this.
				hty += 4;//向前推进

				break;
		}
		return -1;
	}

	
	/**
	 * Draw order is background, objects, dolphin, HUD, soft keys, so later layers overlap earlier
	 * ones.
	 */
	private void PaintInGame(Graphics g) 
	{		
		PaintBackground(g);//背景
		PaintTouch(g);//碰撞物
		if(!bJmp){
			PaintHTMove(g);
		}else
		{//跳跃
			PaintHTJmp(g);
		}
		PaintBlood(g);//血条
		PaintZD(g);//气泡弹
		PaintScore(g);
		g.setColor(0,0,0);
		String str2;
		// The text source is shared and read in order, so it is rewound each frame before skipping
		// to the wanted line.
		FrameWork.instAll[0].Reset();
		if (FrameWork.instAll[0].getBChinese() == false) {
			for (int i = 0; i < 10; i++) {
				FrameWork.instAll[0].readLine();
			}
			FrameWork.instAll[0].readLine();
			// This line is used only to measure the width of the right-hand label.
			str2 =  new String(FrameWork.instAll[0].readLine());
		} else {
			for (int i = 0; i < 10; i++) {
				FrameWork.instAll[0].readCharLine();
			}
			FrameWork.instAll[0].readCharLine();
			str2 =  new String(FrameWork.instAll[0].readCharLine());
		}
		g.setFont(FrameWork.smallTextFont);
		g.setColor(0xFFFF00);
		// Soft-key labels depend on the framework's frame state and on whether the quit menu is
		// open.
		if(frameWork.frameState == 5)
		{
			if( gameState != 59 )	
			{
				g.drawString( "菜单", 0, FrameWork.iHeight - FrameWork.smallTextFont.getHeight(), Graphics.LEFT|Graphics.TOP);
				g.drawString( "退出", FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str2), FrameWork.iHeight - FrameWork.smallTextFont.getHeight(), Graphics.LEFT|Graphics.TOP);
			}// menu
			else 
			{
				String str = "退出";
				g.drawString( "确定", 0, FrameWork.iHeight - FrameWork.smallTextFont.getHeight(), Graphics.LEFT|Graphics.TOP);
				g.drawString( str, FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str), FrameWork.iHeight - FrameWork.smallTextFont.getHeight(), Graphics.LEFT|Graphics.TOP);
			}
		}		
		else if( frameWork.frameState == 3 )
		{
			String str = "退出";
			g.drawString( "确定", 0, FrameWork.iHeight - FrameWork.smallTextFont.getHeight(), Graphics.LEFT|Graphics.TOP);
			g.drawString( str, FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str), FrameWork.iHeight - FrameWork.smallTextFont.getHeight(), Graphics.LEFT|Graphics.TOP);
			
		}
	}

	private void OnKeyPressedInGame() 
	{
		switch( FrameWork.iKeyPressed ) {
		case 2:
			// The dash starts only on the ground: not jumping and speedy at 0. The framework delay
			// starts at 40 and CalSpeed lowers it by 8 each frame.
			if(bJmp==false&&speedy==0){
				frameWork.iDelay=40;
				bspeed=true;
				speeddelay=8;
				
			}
			
			break;
		case 8:
			// A bubble takes the first free slot of three, starting 4 pixels right of the sprite's
			// left edge at the dolphin's current distance; with all three in flight the key does
			// nothing.
			if (bJmp == false) {
				for (int i = 0; i < 3; i++) {
					if (bzd[i] == false) {
						bzd[i] = true;
						zdx[i]=htx+56;
						zdy[i]=hty+speedy;
						break;
					}
				}				
			}
			break;
		case 3://右软 退出
			// The key is cleared so the quit menu opening on this press does not act on it.
			gameStateNew = 59;

			FrameWork.iKeyPressed = 0;
			break;
		}
	}
	
	private void OnKeyReleasedInGame() {
	}

	private int RunningNull() {
		iNullDelay++;
		// With bDying set, control returns to the framework after 10 ticks with back 2. The 15-tick
		// branch is reached only when bDying is clear.
		if ((bDying) && (iNullDelay >= 10)) {
			bDying=false;
			frameWork.iLoadScene = 0;
			frameWork.back = 2;
			FrameWork.bGameRunning=true;
			return 1;
		}
		// Without a death this counter reaches 15 and switches to game over.
		if (iNullDelay >= 15) {
			gameStateNew = 52;
			iNullDelay = 0;
		}
		return -1;
	}
	
	
	private void InitGameOver() 
	{
	}
	private void CloseGameOver() 
	{
	}
	private int RunningGameOver() 
	{
	    // Any key copies the score to the framework and returns 4.
	    if( FrameWork.iKeyPressed > 0 )
	    {
	    	FrameWork.iScore = score;
	        return 4;
	    }
	    return -1;
	}
	private void PaintGameOver(Graphics g) 
	{
		g.drawImage(FrameWork.imgAll[12], 0, 0, Graphics.LEFT|Graphics.TOP);
	}

	private void OnKeyPressedGameOver() 
	{
	}

	private void OnKeyReleasedGameOver() 
	{
	}


	private void InitGameFinished() 
	{
	}
	private void CloseGameFinished() 
	{
	}
	private int RunningGameFinished()
	{
		if( FrameWork.iKeyPressed > 0 )
	    {
			FrameWork.iScore = score;
	        return 4;
	    }
	    return -1;
	}
	private void PaintGameFinished(Graphics g) 
	{
		g.drawImage(FrameWork.imgAll[13], 0, 0, Graphics.LEFT|Graphics.TOP);
	}

	private void OnKeyPressedGameFinished() 
	{
	}

	private void OnKeyReleasedGameFinished() 
	{
	}

	private void InitLostLife() 
	{
	}
	private void CloseLostLife() 
	{
	}
	private int RunningLostLife()
	{
		return -1;
	}
	private void PaintLostLife(Graphics g) 
	{
	    g.setColor( 0 , 0 , 0 );
	}

	private void OnKeyPressedLostLife() 
	{
	    // A negative life count means game over; otherwise the level is prepared again.
	    if( FrameWork.iKeyPressed != 0 )
	    {
	        if( FrameWork.iLives < 0 )
	        {
	            gameStateNew = 52;
	        }
	        else
	        {
	            gameStateNew = 50;
	        }
	    }
	}

	private void OnKeyReleasedLostLife() 
	{
	}

	private void InitLevelFinished() 
	{
	    // Runs once on entry, so iLevel already names the next level while this screen shows.
	    FrameWork.iLevel++;
	}
	private void CloseLevelFinished() 
	{
	}
	private int RunningLevelFinished()
	{
		// Copied every frame so the next level starts with this score.
		oldscore=score;
		successdelay++;

		// bsuccess becomes true after 55 frames, once all eight tally rows have had time to
		// appear.
		if(successdelay>=55)
		{
			bsuccess=true;
		}
		
	    // InitLevelFinished has already incremented iLevel, so it holds the next level here. The
	    // game is finished once the last of the six levels (binAll[0..5]) is done.
	    if( FrameWork.iKeyPressed != 0 )
	    {
	        if( FrameWork.iLevel > 6 )
	        {
	            gameStateNew = 53;
	            
	            frameWork.iLoadScene = 0;
	    		frameWork.back = 2;
	    		FrameWork.bGameRunning=true;
	    		return 1;
	        }
	        else
	        {
	        	gameStateNew = 50;
	        }
	    }
	    return -1;
	}
	private void PaintLevelFinished(Graphics g) 
	{
		PaintBackground(g);
		g.setColor(0,0,0);
		String s = "任务顺利完成！";
	    g.setFont(FrameWork.smallTextFont);
	    // Title is centred; a black copy 2 pixels up and left gives it a shadow under the red
	    // text.
	    g.drawString(s, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s))>>1) - 2, 2, Graphics.LEFT|Graphics.TOP);//阴影
	    g.setColor( 255 , 0 , 0 );
	    g.drawString(s, (FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s))>>1, 4, Graphics.LEFT|Graphics.TOP);
	    g.setColor(0,0,0);
		if (successdelay > 10) {
			String s30 = "X";
			// Each row shows a 12×12 cell of the same icon strip inside a fixed clip at x 20. The
			// image shifts 12 pixels further left per row (20, 8, -4, …), so row k shows the k-th
			// cell.
			g.setClip(20, 18, 12, 12);
			g.drawImage(FrameWork.imgAll[14], 20, 18, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			g.drawString(s30, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s30))>>1) + 20, 18, Graphics.LEFT|Graphics.TOP);
			s30 = Integer.toString(e1);
			g.drawString(s30, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s30))>>1) + 50, 18, Graphics.LEFT|Graphics.TOP);
		}
		if (successdelay > 15) {
			String s31 = "X";
			g.setClip(20, 30, 12, 12);
			g.drawImage(FrameWork.imgAll[14], 8,30, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			g.drawString(s31, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s31))>>1) + 20, 30, Graphics.LEFT|Graphics.TOP);
			s31 = Integer.toString(e2);
			g.drawString(s31, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s31))>>1) + 50, 30, Graphics.LEFT|Graphics.TOP);
		}
		if (successdelay > 20) {
			String s32 = "X";
			g.setClip(20, 42, 12, 12);
			g.drawImage(FrameWork.imgAll[14], -4, 42, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			g.drawString(s32, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s32))>>1) + 20, 42, Graphics.LEFT|Graphics.TOP);
			s32 = Integer.toString(e3);
			g.drawString(s32, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s32))>>1) + 50, 42, Graphics.LEFT|Graphics.TOP);
		}
		if (successdelay > 25) {
			String s33 = "X";
			g.setClip(20, 54, 12, 12);
			g.drawImage(FrameWork.imgAll[14], -16, 54, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			g.drawString(s33, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s33))>>1) + 20, 54, Graphics.LEFT|Graphics.TOP);
			s33 = Integer.toString(e4);
			g.drawString(s33, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s33))>>1) + 50, 54, Graphics.LEFT|Graphics.TOP);
		}
		if (successdelay > 30) {
			String s34 = "X";
			g.setClip(20, 66, 12, 12);
			g.drawImage(FrameWork.imgAll[14], -28, 66, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			g.drawString(s34, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s34))>>1) + 20, 66, Graphics.LEFT|Graphics.TOP);
			s34 = Integer.toString(e5);
			g.drawString(s34, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s34))>>1) + 50, 66, Graphics.LEFT|Graphics.TOP);
		}
		if (successdelay > 35) {
			String s35 = "X";
			g.setClip(20, 78, 12, 12);
			g.drawImage(FrameWork.imgAll[14], -40, 78,Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0,iScreenWidth,iScreenHeight);
			g.drawString(s35, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s35))>>1) + 20, 78, Graphics.LEFT|Graphics.TOP);
			s35 = Integer.toString(e6);
			g.drawString(s35, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s35))>>1) + 50, 78, Graphics.LEFT|Graphics.TOP);
		}
		if (successdelay > 40) {
			String s36 = "X";
			g.setClip(20, 90, 12, 12);
			g.drawImage(FrameWork.imgAll[14], -52, 90, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			g.drawString(s36, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s36))>>1) + 20, 90, Graphics.LEFT|Graphics.TOP);
			s36 = Integer.toString(e7);
			g.drawString(s36, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s36))>>1) + 50, 90, Graphics.LEFT|Graphics.TOP);
		}
		if (successdelay > 45) {
			String s37 = "X";
			g.setClip(20, 102, 12, 12);
			g.drawImage(FrameWork.imgAll[14], -64, 102, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			g.drawString(s37, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s37))>>1) + 20, 102, Graphics.LEFT|Graphics.TOP);
			s37 = Integer.toString(e8);
			g.drawString(s37, ((FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(s37))>>1) + 50, 102, Graphics.LEFT|Graphics.TOP);
			
			
			// The continue prompt appears with the last row.
			g.setColor(0,0,0);
			String str = "按任意键继续";
			g.drawString(str, FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str) - 2 , 113, Graphics.LEFT | Graphics.TOP);
			g.setColor(255, 0, 0);
			g.drawString(str, FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str), 115, Graphics.LEFT | Graphics.TOP);
			
		} 
		
		g.setColor(0,0,0);

	}

	private void OnKeyPressedLevelFinished() 
	{
	}

	private void OnKeyReleasedLevelFinished() 
	{
	}

	private void InitPause() 
	{
	}
	private void ClosePause() 
	{
	}
	private int RunningPause() 
	{
	    return -1;
	}
	private void PaintPause(Graphics g) 
	{
		g.setColor( 0 , 0 , 0 );
	}

	private void OnKeyPressedPause() 
	{
		// Only key 5 resumes play.
		if( FrameWork.iKeyPressed == 5 )
	    {
			gameStateNew = 51;
	    }
	}

	private void OnKeyReleasedPause() 
	{
	}

	private void InitSaving() {
		// Resets the tick so the wait in RunningSaving counts from entry to this state.
		FrameWork.iTick = 0;
	}
	private void CloseSaving() {
	}
	private int RunningSaving() {
		// After more than 10 ticks the saving state ends according to iSaveFrom.
		if( FrameWork.iTick > 10 )
	    {
	        if( iSaveFrom == 0 )
	        {
	            gameStateNew = 51;
	            return 5;
	        }
	        else if( iSaveFrom == 1 )
	        {	        	
	            CloseInGame();
	            return 3;
	        }
	        
	    }
	    return -1;
	}
	private void PaintSaving(Graphics g) {
		// Rewound so that skipping 12 lines always lands on the same message line.
		FrameWork.instAll[0].Reset();

		String str =  "";
		if (!FrameWork.instAll[0].getBChinese()) {
			for (int i = 0; i < 12; i++) {
				FrameWork.instAll[0].readLine();
			}
			str = new String(FrameWork.instAll[0].readLine());
		} else {
			for (int i = 0; i < 12; i++) {
				FrameWork.instAll[0].readCharLine();
			}
			str =  new String(FrameWork.instAll[0].readCharLine());
		}
	    final String s = str + "...";

	    g.setColor( 255 , 255 , 255 );
	    // The box is three default-font lines tall and inset 10 pixels on each side, centred on
	    // the screen.
	    g.fillRect( 10 , (FrameWork.iHeight - Font.getDefaultFont().getHeight()*3)>>1 , FrameWork.iWidth - 10*2 , Font.getDefaultFont().getHeight()*3);
	    g.setColor( 0 , 0 , 0 );
	    g.drawRect( 10 , (FrameWork.iHeight - Font.getDefaultFont().getHeight()*3)>>1 , FrameWork.iWidth - 10*2 , Font.getDefaultFont().getHeight()*3);
	    g.drawString( s , (FrameWork.iWidth - Font.getDefaultFont().stringWidth(s))>>1 , (FrameWork.iHeight - Font.getDefaultFont().getHeight())>>1 , Graphics.LEFT|Graphics.TOP );
	
	}
	private void OnKeyPressedSaving() {
	}
	private void OnKeyReleasedSaving() {
	}
	
	private void InitQuitInGame()
	{
		// Two entries are shown (indices 1 and 2), and index 1 is selected first.
		iQuitPos   = 1;
		iQuitItem  = 2;
	}
	private int RunningQuitInGame() 
	{
		switch( FrameWork.iKeyPressed )
	    {
		// Left moves the selection down, but not below the first shown entry (3 - iQuitItem).
		case 4:
			FrameWork.iKeyPressed = 0;
			if( iQuitPos > 3 - iQuitItem )
				iQuitPos--;
			break;	
		case 6:
			FrameWork.iKeyPressed = 0;
			if( iQuitPos < 2 )
				iQuitPos++;            
			break;
		case 10:
		// OK acts on the selection: 0 goes to saving with return code 3 after it, 2 resumes play,
		// and 1 sets the framework's back and scene codes and returns 1.
		case 1: //OK
			FrameWork.iKeyPressed = 0;
			{
				switch( iQuitPos )
				{
				case 0:
					iSaveFrom = 1;
					gameStateNew = 57;
					return 5;
				case 2:
					gameStateNew = 51;
					return 5;
				case 1:
					CloseInGame();
					frameWork.back = 0;
					
					frameWork.iLoadScene = 0;
					return 1;
				}
			}			
			break;
		// Key 3 closes the menu and resumes play.
		case 3:
			FrameWork.iKeyPressed = 0;
			gameStateNew = 51;
			return 5;
		}
	    return -1;
	}
	private void PaintQuitInGame(Graphics g) 
	{
		g.setFont(FrameWork.smallTextFont);
		String[] s = new String[3];
		FrameWork.instAll[0].Reset();
		if (FrameWork.instAll[0].getBChinese() == false) {
			for (int i = 0; i < 11; i++) {
				FrameWork.instAll[0].readLine();
			}
			// After 11 skipped lines, the next line is stored at index 1, the one after at index
			// 0, then index 2, so entry order differs from the line order in the text.
			s[1] = new String(FrameWork.instAll[0].readLine());
			s[0] = new String(FrameWork.instAll[0].readLine());
			s[2] = new String(FrameWork.instAll[0].readLine());
		} else {
			for (int i = 0; i < 11; i++) {
				FrameWork.instAll[0].readCharLine();
			}
			s[1] = new String(FrameWork.instAll[0].readCharLine());
			s[0] = new String(FrameWork.instAll[0].readCharLine());
			s[2] = new String(FrameWork.instAll[0].readCharLine());
		}
	    int width = 0;
	    for( int i = 3 - iQuitItem ; i < 3 ; i++ )
	    	width += FrameWork.smallTextFont.stringWidth( s[i] );
	    // Equal gaps: with a 128-wide screen and two 24-pixel labels, a = (128 - 48) / 3 = 26, so
	    // the labels start at 26 and 76, and the box runs from 13 and is 102 wide.
	    final int a = (FrameWork.iWidth - width)/(iQuitItem + 1);
	    g.setColor( 255 , 255 , 255 );
	    g.fillRect(a>>1, (FrameWork.iHeight-FrameWork.smallTextFont.getHeight()*3)>>1, FrameWork.iWidth-a, FrameWork.smallTextFont.getHeight()*3);
	    g.setColor( 0 , 0 , 0 );
	    g.drawRect(a>>1, (FrameWork.iHeight-FrameWork.smallTextFont.getHeight()*3)>>1, FrameWork.iWidth-a, FrameWork.smallTextFont.getHeight()*3);
	    //选中项的横坐标
	    int xx1 = a;
	    // The selected label's x is the sum of the gaps and widths of the labels before it,
	    // matching the positions used by the drawing loop.
	    for( int i = 3 - iQuitItem ; i < iQuitPos ; i++ )
	    {
	    	xx1 += a + FrameWork.smallTextFont.stringWidth( s[i] );
	    }
	    
	    g.setColor( 0 , 0 , 0 );
	    
	    int x  = a;    
	    for( int i = 3 - iQuitItem ; i < 3 ; i++ )
	    {
	    	 g.setColor( 0 , 0 , 0 );

	    	 
	        g.drawString( s[i] , x , (FrameWork.iHeight-FrameWork.smallTextFont.getHeight())>>1, Graphics.LEFT|Graphics.TOP);
	        x += a + FrameWork.smallTextFont.stringWidth( s[i] );
	    }
	    
	    // Selected label is redrawn white on a black rectangle 2 pixels larger on each side.
	    g.fillRect(xx1-2 , ((FrameWork.iHeight-FrameWork.smallTextFont.getHeight())>>1)-2 , FrameWork.smallTextFont.stringWidth( s[iQuitPos] )+4 , FrameWork.smallTextFont.getHeight()+4);
	    g.setColor( 255 , 255 , 255 );
	    g.drawString(s[iQuitPos], xx1 , (FrameWork.iHeight-FrameWork.smallTextFont.getHeight())>>1, Graphics.LEFT|Graphics.TOP);
	   
	}
	
	
	private void OnKeyPressedQuitInGame() 
	{
	}
	private void OnKeyReleasedQuitInGame() 
	{
	}

	
	/**
	 * Returns 0 to num - 1: the remainder's magnitude is below num, so abs cannot overflow. A num
	 * of 0 throws ArithmeticException.
	 */
	public int throwDice(int num)
	{
		return Math.abs(FrameWork.rnd.nextInt() % num);	
	}

	public void PaintBackground(Graphics g)
	{
		// Tiles the sea image in a 2 × 5 grid of 64 × 32 cells (128 × 160), shifted up by 0 or 8
		// pixels, so the wave shift never exposes a gap.
		for(int i=0;i<2;i++){
			for (int j = 0; j < 5; j++) {
				g.drawImage(FrameWork.imgAll[3], i<<6, (j<<5)-(seapic<<3), Graphics.LEFT|Graphics.TOP);
			}
		}
	}
	
	public void PaintScore(Graphics g)
	{
		// Digits are drawn right to left, 8 pixels each from x 118, by shifting a digit strip so
		// the clip shows one digit. A score of 205 draws 5 at 118, 0 at 110 and 2 at 102.
		int pos = 0;
		int shu = score;
		// The loop below draws nothing for zero, so a single 0 is drawn here.
		if(shu==0)
		{
			g.setClip(118, 7, 8, 8);
			g.drawImage(FrameWork.imgAll[7], 118, 7, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
		}
		while (shu!=0) {
			int digit=shu%10;
			g.setClip(118-(pos<<3), 7, 8, 8);
			g.drawImage(FrameWork.imgAll[7], 118-(pos<<3)-(digit<<3), 7, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			shu=shu/10;
			pos++;
		}
		
	}
	
	public void PaintHTMove(Graphics g)
	{
		g.setClip(htx + 52, 96-speedy, 16, 30);
		if (bstrong == false) {
		// htpic of 0 or 1 picks the swim frame 16 pixels along the strip.
		g.drawImage(FrameWork.imgAll[4], htx + 52-(htpic<<4), 96-speedy, Graphics.LEFT|Graphics.TOP);
		} else {
			if (bHTdis == false) {
				g.drawImage(FrameWork.imgAll[4], htx + 52-(htpic<<4), 96-speedy, Graphics.LEFT|Graphics.TOP);
				bHTdis = true;
			} else {
				bHTdis=false;
			}
		}
		
		g.setClip(0, 0, iScreenWidth, iScreenHeight);
		// Records are walked in order and the walk stops at the first one more than 168 units
		// ahead, so records must be sorted by distance.
		for (int i = ntouch; i < byteMap[2]; i++) {
			// Distance is high byte × 256 + low byte; bytes 44 and 1 give 300.
			int nowhty = (byteMap[4 + (i << 2)] << 8) + byteMap[3 + (i << 2)];
			if (nowhty-hty>128+40) {
				break;
			}
			if (nowhty-hty > 0) {
				int xx = 0;
				// Screen y puts an object at the bottom edge when its distance equals hty and
				// moves it up 4 pixels per frame.
				int yy = 128-(nowhty) + hty - 3;
				int left = byteMap[5 + (i << 2)];
				//与类型3的碰撞物重叠时，在海豚上层重绘该物
				if ((byteMap[6 + (i << 2)] == 3) && (htx + 52< byteMap[5 + (i << 2)] + 30) && (htx + 52+16 > byteMap[5 + (i << 2)])&&(hty+21+speedy>nowhty-30)&&(hty+speedy<nowhty)) {
					g.setClip(left, yy, 30, 30);
					if (byteMapState[i] == 0) {
						xx = left - 96;
					} else if ((byteMapState[i] != 0) && (byteMapState[i] <= 10)) {
						xx = left - 126;
					} else if ((byteMapState[i] != 0) && (byteMapState[i] >= 10) && (byteMapState[i] <= 20)) {
						xx = left - 156;
					} else {
						byteMapState[i] = 99;
					}
					g.drawImage(FrameWork.imgAll[8], xx, yy-2, Graphics.LEFT|Graphics.TOP);
					g.setClip(0, 0, iScreenWidth, iScreenHeight);
				}
			}
		}
	
	}
	
	public void PaintHTJmp(Graphics g) {
	// Jump phases by pJmp: 0–2 take-off frame, 3–7 rising 7 per frame, 8–9 rising with the top
	// frame. speedy changes here, so the jump advances once per paint call while RunningInGame
	// subtracts 3 per frame.
	if (pJmp <= 2) {
			g.setClip(htx + 52, 96 - speedy, 16, 30);

			if (bstrong == false) {
				g.drawImage(FrameWork.imgAll[4], htx + 52 - 32, 96 - speedy, Graphics.LEFT
						| Graphics.TOP);
			} else {
				if (bHTdis == false) {
					g.drawImage(FrameWork.imgAll[4], htx + 52 - 32, 96 - speedy, Graphics.LEFT
							| Graphics.TOP);
					bHTdis = true;
				} else {
					bHTdis = false;
				}
			}
			pJmp++;
			btbb = true;
		} else if (pJmp<= 7) {
			speedy += 7;//上升
			g.setClip(htx + 52, 96 - speedy, 16, 30);
			if (bstrong == false) {
				g.drawImage(FrameWork.imgAll[4], htx + 52 - 48, 96 - speedy, Graphics.LEFT
						| Graphics.TOP);
			} else {
				if (bHTdis == false) {
					g.drawImage(FrameWork.imgAll[4], htx + 52 - 48, 96 - speedy, Graphics.LEFT
							| Graphics.TOP);
					bHTdis = true;
				} else {
					bHTdis = false;
				}
			}
			pJmp++;
			btbb = false;
		} else if(pJmp<= 9) {
			speedy += 7;

			g.setClip(htx + 52, 96 - speedy, 16, 30);
			if (bstrong == false) {
				g.drawImage(FrameWork.imgAll[4], htx + 52 - 64, 96 - speedy, Graphics.LEFT
						| Graphics.TOP);
			} else {
				if (bHTdis == false) {
					g.drawImage(FrameWork.imgAll[4], htx + 52 - 64, 96 - speedy, Graphics.LEFT
							| Graphics.TOP);
					bHTdis = true;
				} else {
					bHTdis = false;
				}
			}
			pJmp++;
			btbb = true;
		}
		else
		{
			g.drawImage(FrameWork.imgAll[4], htx + 52, 96 - speedy,
					Graphics.LEFT | Graphics.TOP);
			pJmp++;
			btbb = false;
			
		}
	    g.setClip( 0 , 0 , iScreenWidth  ,iScreenHeight );
		
		// At 10 the jump ends and the counters reset for the next jump.
		if (pJmp >= 10) {
			btbb = false;
			pJmp = 0;
			bJmp = false;
		}
		
		
	}
	
	public void PaintTouch(Graphics g)
	{
		// Draws objects from 32 units behind to 168 ahead. Objects further behind are retired by
		// advancing ntouch.
		for (int i = ntouch; i < byteMap[2]; i++) {
			int nowhty = (byteMap[4 + (i << 2)] << 8) + byteMap[3 + (i << 2)];
			if(nowhty-hty>128+40)
			{
				break;
			}
			if (nowhty-hty > -32) {
				int xx = 0;
				int yy = 0;
				yy = 128-(nowhty) + hty;
				xx = byteMap[5 + (i << 2)];
				// Types 1–3 and 5 share a sheet with three cells chosen by state: 0 intact, 1–10
				// second cell, 11–20 third cell, above 20 set to 99 and hidden.
				switch (byteMap[6 + (i << 2)]) {
					case 1:{
						g.setClip(xx, (128-(nowhty))+hty, 24, 24);
						if (byteMapState[i] == 0) {
							xx = xx - 186;
							yy=  yy - 8;
						} else if ((byteMapState[i] != 0) && (byteMapState[i] <= 10)) {
							xx = xx - 282;
							yy = yy - 8;
						} else if ((byteMapState[i] != 0) && (byteMapState[i] >= 10) && (byteMapState[i] <= 20)) {
							xx = xx - 306;
							yy = yy - 8;
						} else {
							byteMapState[i] = 99;
						}
					}break;
					case 2: {
						
						g.setClip(xx, (128-(nowhty))+hty, 32, 32);
						if (byteMapState[i] == 0) {
						}  else if ((byteMapState[i] != 0) && (byteMapState[i] <= 10)) {
							xx = xx - 32;
						} else if ((byteMapState[i] != 0) && (byteMapState[i] >= 10) && (byteMapState[i] <= 20)) {
							xx = xx - 64;
						} else {
							byteMapState[i] = 99;
						}
					}break;
					case 3: {
						g.setClip(xx, (128-(nowhty))+hty, 30, 30);
						if (byteMapState[i] == 0) {
							xx = xx - 96;
							
						}else if ((byteMapState[i] != 0) && (byteMapState[i] <= 10)) {
							xx = xx - 126;
						} else if ((byteMapState[i] != 0) && (byteMapState[i] >= 10) && (byteMapState[i] <= 20)) {
							xx = xx - 156;
						} else {
							byteMapState[i] = 99;
						}
						yy=yy-2;
					}break;
					// A penguin is drawn in place only until hit; once hit it is drawn by the
					// flight loop below, and qqpic picks its idle frame.
					case 4: {
						if (byteMapState[i] == 0) {
							g.setClip(xx, (128-(nowhty))+hty, 16, 16);
							if (qqpic != 0) {
								xx = xx - 16;
							}
						}
						
					} break;	
					case 5: {
						
					g.setClip(xx, (128-(nowhty))+hty, 24, 24);
						if (byteMapState[i] == 0) {
							xx = xx - 210;
							yy=yy-8;
						} else if ((byteMapState[i] != 0) && (byteMapState[i] <= 10)) {
							xx = xx - 234;
							yy=yy-8;
						} else if ((byteMapState[i] != 0) && (byteMapState[i] >= 10) && (byteMapState[i] <= 20)) {
							xx = xx - 258;
							yy=yy-8;
						} else {
							byteMapState[i] = 99;
						}
					}break;
					case 6: {
						g.setClip(xx, (128-(nowhty))+hty, 12, 12);
						xx = xx - 48;
					} break;
					case 7: {
						g.setClip(xx, (128-(nowhty))+hty, 12, 12);
						xx = xx - 36;
					} break;
					case 8: {//金
						g.setClip(xx, (128-(nowhty))+hty, 12, 12);
						// Gold frame offset is 12 × goldpic (8 + 4), so goldpic 2 shows the cell
						// at 24.
						xx = xx - (goldpic<<3) - (goldpic<<2);
					} break;
				}				
				if ((byteMapState[i] != 99)) {
					if ((byteMap[6 + (i << 2)] <= 3) && (byteMap[6 + (i << 2)] >= 1)) {
						g.drawImage(FrameWork.imgAll[8], xx, yy, Graphics.LEFT|Graphics.TOP);
					} else if ((byteMap[6 + (i << 2)] == 4) && (byteMapState[i] == 0)) {
						g.drawImage(FrameWork.imgAll[5], xx, yy, Graphics.LEFT|Graphics.TOP);
					} else if ((byteMap[6 + (i << 2)] == 5)) {
						g.drawImage(FrameWork.imgAll[8], xx, yy, Graphics.LEFT|Graphics.TOP);
					} else if ((byteMap[6 + (i << 2)] >= 6) && (byteMap[6 + (i << 2)] <= 8) && (byteMapState[i] == 0)) {
						g.drawImage(FrameWork.imgAll[9], xx, yy, Graphics.LEFT|Graphics.TOP);
					}
				}
				
			    g.setClip( 0 , 0 , iScreenWidth  ,iScreenHeight );
			    
			    
				
			}
			else
			{
				// A record scrolled past untouched is marked gone and adds its type value to the
				// score, so passing a type-5 object adds 5.
				ntouch++;
				if(byteMapState[i]==0)
				{
					byteMapState[i]=99;
					score=score+byteMap[6+(i<<2)];
				}
			}
		}
		    //绘制飞出的企鹅
		    int j = 0;
		    // Launched penguins fill qq slots in order, and the walk stops at the first slot
		    // whose state is zero. Each is drawn, and its qqflydelay advanced, once a frame.
		    while ((j < qqnum) && (qqstate[j] != 0)) {
		    	g.setClip(qqx[j], qqy[j], 16, 16);
		    	qqflypic[j] = (qqflydelay[j])/3;
		    	int xx = qqx[j] - 32 - (qqflypic[j]<<4);
		    	int yy = qqy[j];
		    	qqflydelay[j]++;
		    	if (qqflydelay[j] >= 9) {
		    		qqflydelay[j] = 0;
		    	}			    
		    	if (qqstate[j] != 99) {
		    		g.drawImage(FrameWork.imgAll[5], xx, yy, Graphics.LEFT|Graphics.TOP);
		    	}
		  
		    	g.setClip( 0 , 0 , iScreenWidth  ,iScreenHeight );
		    	j++;
		    }
		
	}
	
	public void PaintBlood(Graphics g)
	{
		g.setClip( 2 , 5 , 12, 12 );
	    g.drawImage(FrameWork.imgAll[6], 2, 5, Graphics.LEFT|Graphics.TOP);
	    g.setClip( 0 , 0 , iScreenWidth  ,iScreenHeight );
		//绘制血条显示部分
	    g.setColor(0, 0, 0);
	    g.drawLine(14, 5, 98, 5);
	    g.fillRect(14, 6, 1, 1);
	    g.drawLine(13, 7, 13, 14);
	    g.drawLine(14, 14, 97, 14);
	    g.fillRect(97, 13, 1, 1);
	    g.drawLine(98, 7, 98, 13);
	    g.fillRect(97, 6, 1, 1);
	    g.setColor(200, 200, 208);
	    g.drawLine(15, 6, 15, 7);
	    g.drawLine(14, 7, 14, 13);
	    g.drawLine(15, 13, 96, 13);
	    g.drawLine(96, 12, 97, 12);
	    g.drawLine(97, 7, 97, 11);
	    g.drawLine(16, 6, 96, 6);
	    // Bar turns red at 40 health or less.
	    if (htblood <= 40) {
	    	g.setColor(255, 0, 0);
	    } else {
	    	g.setColor(255, 255, 0);
	    }	    
	    // Width scales 100 health to 82 pixels (100 × 41 / 50), filling the frame from x 15 to 96.
	    g.fillRect(15, 7, htblood*41/50, 6);
	    
	    
	}
	
	public void PaintZD(Graphics g)
	{
		if(bzd[0])
		{
			// Screen y is 96 minus the distance travelled ahead of the scroll; a shot starts level
			// with the dolphin and rises 8 pixels per frame (12 minus the scroll's 4).
			g.drawImage(FrameWork.imgAll[11], zdx[0], 96-(zdy[0]-hty), Graphics.LEFT|Graphics.TOP);
		}
		if(bzd[1])
		{
			g.drawImage(FrameWork.imgAll[11], zdx[1], 96-(zdy[1]-hty), Graphics.LEFT|Graphics.TOP);
		}
		if(bzd[2])
		{
			g.drawImage(FrameWork.imgAll[11], zdx[2], 96-(zdy[2]-hty), Graphics.LEFT|Graphics.TOP);
		}
	
	}
	
	
  /**
   * Tests the dolphin's box (x htx+52, 16 wide; distance hty+speedy up to 21 ahead) against every
   * record not yet passed, most boxes shrunk by 2 units, and applies each type's effect. It then
   * advances hit timers and handles invulnerability and death.
   */
  public void CalBlood()
  {
	    for (int i = ntouch; i < byteMap[2]; i++) {
			int nowhty = (byteMap[4 + (i << 2)] << 8) + byteMap[3 + (i << 2)];
			switch (byteMap[6 + (i << 2)]) {
			case 1: {
				if ((htx + 52 < byteMap[5 + (i << 2)] + 24-2) && (htx + 52+16 > byteMap[5 + (i << 2)]+2)&&(hty+21+speedy>nowhty-24+2)&&(hty+speedy<nowhty-2)) {
					// Type 1 only hurts on the ground and is not destroyed; the hit starts 20
					// frames of invulnerability.
					if (bJmp == false && bstrong == false && byteMapState[i] == 0) {
						htblood=htblood-10;
						bstrong = true;
						ttime = 0;
						
					}
				}

			}
				break;
			case 2: {
				if ((htx + 52< byteMap[5 + (i << 2)] + 32-2) && (htx + 52+16 > byteMap[5 + (i << 2)]+2)&&(hty+21+speedy>nowhty-32+2)&&(hty+speedy<nowhty-2-20)) {
					if (byteMapState[i] == 0 && bstrong == false) {
						//冲刺中或跳跃中撞开
						if((bspeed||(speedy!=0&&bJmp))&&(byteMapState[i] == 0)) {
							e2++;
							byteMapState[i] = 1;
							htblood=htblood-20;
							score=score+2;
						}
						else
						{
							bstrong=true;
							htblood=htblood-30;
							ttime = 0;
						}
					}

				}
				// On level 3 and up it drifts 3 pixels per frame and turns at the edges. From x 96
				// moving right it goes to 99, then 99 + 30 ≥ 125 flips bsx, and the next frame it
				// moves back to 96.
				if ((byteMap[5 + (i << 2)]+30<128) &&(FrameWork.iLevel >= 3) && (bsx[i]==0)) {
					byteMap[5 + (i << 2)] = byteMap[5 + (i << 2)] + 3;
				}
				if ((byteMap[5 + (i << 2)]> 0) && (FrameWork.iLevel >= 3) && (bsx[i]==1)) {
					byteMap[5 + (i << 2)] = byteMap[5 + (i << 2)] - 3;
				}
				if ((byteMap[5 + (i << 2)]+30>=128-3) && (FrameWork.iLevel >= 3) && (bsx[i]==0)) {
					bsx[i] = 1;
				}
				if ((byteMap[5 + (i << 2)]<=0) && (FrameWork.iLevel >= 3) && (bsx[i]==1)) {
					bsx[i] = 0;
				}
				
			}
				break;
			case 3: {
				if ((htx + 52 < byteMap[5 + (i << 2)] + 30-2) && (htx + 52+16 > byteMap[5 + (i << 2)]+2)&&(hty+21+speedy>nowhty-30+2)&&(hty+speedy<nowhty-2)) {
					// Only counts in the take-off or top frames of a jump; the hit ends the jump
					// at once.
					if (btbb && (byteMapState[i] == 0) && bstrong == false) {
						e3++;
						byteMapState[i] = 1;
						htblood=htblood-10;
						score=score+2;
						btbb = false;
						bJmp = false;
						pJmp = 0;
					}

				} 					
			} break;
			case 4: {
				if ((htx + 52< byteMap[5 + (i << 2)] + 16-2) && (htx + 52+16 > byteMap[5 + (i << 2)]+2)&&(hty+21+speedy>nowhty-16+2)&&(hty+speedy<nowhty-2)) {
					if (bJmp==false&&byteMapState[i] == 0&&bstrong==false) {
						e4++;
						if (byteMapState[i] == 0) {
							byteMapState[i] = 1;
							// Hitting left of the penguin's centre launches it up and right (state
							// 1), otherwise up and left (state 2), from its current screen
							// position.
							if (htx + 52< byteMap[5 + (i << 2)] +8) {//zuo
								qqstate[qqcurnum] = 1;
							} else {//you
								qqstate[qqcurnum] = 2;
							}
							score = score + 2;
							qqx[qqcurnum] = byteMap[5 + (i << 2)];
							qqy[qqcurnum] = 128 - (nowhty - hty);
							qqcurnum++;
						}
						
					}
				}
			} break;				
			case 5: {
				if ((htx + 52 < byteMap[5 + (i << 2)] + 24-2) && (htx + 52+16 > byteMap[5 + (i << 2)]+2)&&(hty+21+speedy>nowhty-24+2)&&(hty+speedy<nowhty-2)) {
					if (byteMapState[i] == 0 && bstrong==false) {
						//冲刺中或跳跃中撞开
						if ((bspeed||(speedy!=0&&bJmp))&&(byteMapState[i] == 0)) {
							e5++;
							byteMapState[i] = 1;
							htblood=htblood-10;
							score=score+2;
						} else {
							bstrong=true;
							htblood=htblood-20;
							ttime=0;
						}
						
					}

				}
				if ((byteMap[5 + (i << 2)]+30<128) &&(FrameWork.iLevel >= 3) && (hdx[i]==0)) {
					byteMap[5 + (i << 2)] = byteMap[5 + (i << 2)] + 3;
				}
				if ((byteMap[5 + (i << 2)]> 0) && (FrameWork.iLevel >= 3) && (hdx[i]==1)) {
					byteMap[5 + (i << 2)] = byteMap[5 + (i << 2)] - 3;
				}
				if ((byteMap[5 + (i << 2)]+30>=128-3) && (FrameWork.iLevel >= 3) && (hdx[i]==0)) {
					hdx[i] = 1;
				}
				if ((byteMap[5 + (i << 2)]<=0) && (FrameWork.iLevel >= 3) && (hdx[i]==1)) {
					hdx[i] = 0;
				}
			} break;
			case 6: {
				if ((htx + 52 < byteMap[5 + (i << 2)] + 12-2) && (htx + 52+16 > byteMap[5 + (i << 2)]+2)&&(hty+21+speedy>nowhty-12+2)&&(hty+speedy<nowhty-2)) {
					if (bJmp==false&&byteMapState[i] == 0) {
						e6++;
						byteMapState[i] = 1;
						score++;
						// Pickups only work on the ground; type 6 gives 20 health and type 7 gives
						// 50, both capped at 100, and type 8 fills health.
						htblood = htblood + 20;
						if (htblood > 100) {
							htblood = 100;
						}
					}

				}
			} break;
			case 7: {
				if ((htx + 52< byteMap[5 + (i << 2)] + 12-2) && (htx + 52+16 > byteMap[5 + (i << 2)]+2)&&(hty+21+speedy>nowhty-1)&&(hty+speedy<nowhty-2)) {
					if (bJmp==false&&byteMapState[i] == 0) {
						e7++;
						byteMapState[i] = 1;
						score=score+2;
						htblood = htblood + 50;
						if (htblood > 100) {
							htblood = 100;
						}
					}

				}
			} break;
			case 8: {//金
				if ((htx + 52< byteMap[5 + (i << 2)] + 10) && (htx + 52+16 > byteMap[5 + (i << 2)]+2)&&(hty+21+speedy>nowhty-10)&&(hty+speedy<nowhty-2)) {
					if (bJmp==false&&byteMapState[i] == 0) {
						e8++;
						byteMapState[i] = 1;
						htblood = 100;
					}
				}
			} break;
			}
			// Advances the break animation of hit objects; penguins are skipped because their
			// flight is tracked in the qq arrays.
			if ((byteMapState[i] != 0)&& byteMap[6 + (i << 2)]!= 4) {
				byteMapState[i]++;
			}
		}
	    // ttime stops at 20, and every hit that grants invulnerability resets it to 0.
	    if(ttime<20)
	    {	    	
	    	ttime++;
	    }	    	    
	    if(ttime>=20&&bstrong)
	    {	    	
	    	bstrong =false;
	    }	    
	    // On death health is set to 1000 and bDying is set, so this fires once. State 99 then waits
	    // in RunningNull.
	    if(htblood<=0&&bDying==false)
	    {
	    	htblood=1000;
	    	bDying=true;
	    	gameStateNew = 99;
	    }
  }
  
  public void CalMaptop() {
		// Level length is high byte × 256 + low byte; bytes 32 and 3 give 800, reached after 200
		// frames of 4 units.
		int all = (byteMap[1]<<8) + byteMap[0];//地图总长度：高字节左移8位加低字节
		//超过地图总长度即过关
		if (hty > all) {
			
			gameStateNew = 55;

		}
		
	}
	
	public void CalSea() {
		// The frame is taken before the counter moves: counters 0–3 give 0 and 4–7 give 1.
		int pic = seadelay>>2;
		seadelay++;
		if(seadelay>=8)
		{
			seadelay=0;
		}
		seapic=pic;
	}
	
	public void Calqq() {
		// 12-frame cycle, two frames of 6 each.
		int pic = qqdelay/6;
		qqdelay++;
		if(qqdelay>=12)
		{
			qqdelay=0;
		}
		qqpic=pic;
	}
	
	public void Calgold() {
		// 15-frame cycle, frames 0 to 2 of 5 each.
		int pic = golddelay/5;
		golddelay++;
		if(golddelay>=15)
		{
			golddelay=0;
		}
		goldpic=pic;
	}
	
	public void CalHT() {
		// 6-frame cycle, two frames of 3 each.
		int pic = htdelay/3;
		htdelay++;
		if(htdelay>=6)
		{
			htdelay=0;
		}
		htpic=pic;
	}
	
	public void CalSpeed() {
		speeddelay--;
		// Each dash frame lifts the dolphin 5 pixels, 40 over the 8 frames, and the delay resets
		// to 0 when the dash ends.
		speedy += 5;
		frameWork.iDelay-=8;
		if(speeddelay<=0)
		{
			bspeed=false;
			frameWork.iDelay=0;
		}
	}
	
	public void Calqqfly() {
		// Starts at the landed count and stops at the first empty slot. Penguins move 15 pixels
		// diagonally per frame, bounce off x 0 and 112, and turn downward at the top.
		int j = qqtouch;
	    while ((j < qqnum) && (qqstate[j] != 0)) {
	    	switch(qqstate[j])
	    	{
	    	case 1:{//向右上
	    		qqx[j] = qqx[j] + 15;
	    		qqy[j] = qqy[j] - 15;
	    		// Both edge tests can fire in one frame; the later top test then wins. From x 100,
	    		// y 60 one step gives 115, 45 and turns it to state 2.
	    		if (qqx[j] >= 128-16) {
		    		qqstate[j] = 2;//向左上
	    		}
	    		if (qqy[j] <= 0) {
		    		qqstate[j] = 4;//向右下
	    		}		    		
	    	}break;
	    	case 2: {//向左上
	    		qqx[j] = qqx[j] - 15;
	    		qqy[j] = qqy[j] - 15;
	    		if (qqx[j] <= 0) {
		    		qqstate[j] = 1;//向右上
	    		}
	    		if (qqy[j] <= 0) {
		    		qqstate[j] = 3;//向左下
	    		}	
	    	}break;
	    	case 3: {//向左下
	    		qqx[j] = qqx[j] - 15;
	    		qqy[j] = qqy[j] + 15;
	    		// Reaching y 112 (128 - 16) lands the penguin; it is marked 99 and the landed
	    		// count advances.
	    		if (qqy[j] >= 128-16) {
		    		qqstate[j] = 99;//none
		    		qqtouch++;
	    		}
	    		else if (qqx[j] <= 0) {
		    		qqstate[j] = 4;//向右下
	    		}	
	    	}break;
	    	case 4: {//向右下
	    		qqx[j] = qqx[j] + 15;
	    		qqy[j] = qqy[j] + 15;
	    		if (qqy[j] >= 128-16) {
		    		qqstate[j] = 99;//none
		    		qqtouch++;
	    		}
	    		else if (qqx[j] >= 128-16) {
		    		qqstate[j] = 3;//向左下
	    		}	
	    	}break;
	    	}
	    	j++;
	    }
	}
	
	public void CalZD() {
		// Shots move 12 distance units per frame and free their slot once more than 128 units
		// ahead of the scroll.
		if (bzd[0]) {
			zdy[0] += 12;
		}
		if (bzd[1]) {
			zdy[1] += 12;
		}
		if (bzd[2]) {
			zdy[2] += 12;
		}
		if ((zdy[0]-hty>128) && bzd[0]) {
			bzd[0]=false;
		}
		if ((zdy[1]-hty>128) && bzd[1]) {
			bzd[1]=false;
		}
		if ((zdy[2]-hty>128) && bzd[2]) {
			bzd[2]=false;
		}
		// Tests each shot's 8×8 box against types 1, 2, 4 and 5; type 3 does not stop shots.
		for (int i = ntouch; i < byteMap[2]; i++) {
			int nowhty = (byteMap[4 + (i << 2)] << 8) + byteMap[3 + (i << 2)];
			switch (byteMap[6 + (i << 2)]) {
			case 1:
				for (int j = 0; j < 3; j++) {
					// A shot destroys a type-1 object and is used up; types 2 and 5 absorb the
					// shot without damage.
					if ((zdx[j] < byteMap[5 + (i << 2)] + 24) && (zdx[j] +8> byteMap[5 + (i << 2)])&&(zdy[j] + 8+speedy>nowhty-24)&&(zdy[j]+speedy<nowhty)) {
						if (bzd[j]&&byteMapState[i]==0) {
							e1++;
							bzd[j] = false;
							byteMapState[i] = 1;
						}
					}
				}
				break;
			case 2:
				for (int j = 0; j < 3; j++) {
					if ((zdx[j] < byteMap[5 + (i << 2)] + 32) && (zdx[j] +8> byteMap[5 + (i << 2)])&&(zdy[j] + 8+speedy>nowhty-32)&&(zdy[j]+speedy<nowhty)) {
						if (byteMapState[i] == 0&&bzd[j]) {
							bzd[j] = false;
						}

					}
				}
				break;
			case 4: {
				for (int j = 0; j < 3; j++) {
					if ((zdx[j] < byteMap[5 + (i << 2)] + 16) && (zdx[j] +8> byteMap[5 + (i << 2)])&&(zdy[j] + 8+speedy>nowhty-16)&&(zdy[j]+speedy<nowhty-2)) {
						if (byteMapState[i] == 0&&bzd[j]&&byteMapState[i] == 0) {
							bzd[j] = false;
							byteMapState[i] = 1;
						// Launches the penguin as a body hit does, but the side split is 4 pixels
						// from its left edge.
						if (zdx[j] < byteMap[5 + (i << 2)] + 4) {//zuo
							qqstate[qqcurnum] = 1;
						} else {//you
							qqstate[qqcurnum] = 2;
						}
						score = score + 2;
						qqx[qqcurnum] = byteMap[5 + (i << 2)];
						qqy[qqcurnum] = 128 - (nowhty - hty);
						qqcurnum++;
						}

					}
				}
			} break;
			case 5: {
				for (int j = 0; j < 3; j++) {
					if ((zdx[j] < byteMap[5 + (i << 2)] + 24) && (zdx[j]+8 > byteMap[5 + (i << 2)])&&(zdy[j] + 8+speedy>nowhty-24)&&(zdy[j]+speedy<nowhty)) {
						if (byteMapState[i] == 0&&bzd[j]) {
							bzd[j] = false;
						}

					}
				}
			} break;
			}	
		}
	}
		
	/**
	 * Reads held keys: 1 starts a jump, 4 and 6 move 5 pixels. Limits let htx reach -54 to 59, so
	 * the sprite's left edge spans -2 to 111 and its 16-pixel width ends at 127.
	 */
	public void CalHTMove()
	{
		//按方向键时移动或起跳
		if(frameWork.bKeyPress)
		{
		switch( FrameWork.iKeyPressed ) {
			case 1:
				// A jump needs the last one finished, no dash and the dolphin on the ground.
				if(bJmpOver&&!bspeed&&speedy==0){
				bJmpOver=false;
				bJmp=true;
				}
				break;
			case 4:
				if (htx >= -49) {
					htx = htx - 5;
				}
				break;
			case 6:
					if (htx <= 54) {
						htx = htx + 5;
					}
				break;
		  default:
			break;
		}
	  }
	}
	
	
}
