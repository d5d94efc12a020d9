import javax.microedition.lcdui.Graphics;

/**
 * 选择菜单
 * 主说明:
 * 该类为菜单类，实现游戏中的菜单
 * 菜单资源格式(每行以回车换行结束):
 *  第1行: 菜单所包含的项目总数n
 *  接下来n行: 各菜单项的标志位状态, 可用 '+' 连接多个标志
 *    2  --- 是否是本级别最上的菜单项
 *    4  --- 此菜单项是否不可以选择
 *    8  --- 此菜单项是否执行某个动作
 *    16 --- 此菜单项是否是本级别最下的菜单项
 *  接下来n行: 各菜单项的动作
 *  接下来2n行: 菜单链结, 每项两行: 子菜单 父菜单 ('序号+1', 0 为无)
 * 菜单项名称保存在下一个资源中, 以 0xFFFE 开头时为双字节编码
 */

public final class Menu {

    //********* Attributes *********/
    /**  Menu */
    String strMenuItems[];		/**  Menu Items' Names */
    int iMenuStates[];			/**  Menu Items' States */
    int iMenuActions[];	/**  Menu Actions */
    int iMenuLinks[];		/**  Menu Links */
    /**  Parameters used in Menu */
    private FrameWork frameWork;
    public int iCurrentMenuItem = 0;		/**  当前选择的菜单项 */
    public int iNumberOfMenuItemsThisLevel;		/**  当前级别的菜单项个数 */
    int[]	iMenuInOneLevel;	/**  同级别的菜单项 */
    public int iNumberDisplayOfMenuItems;	/**  显示项目个数 */
    public int iScrollStep;								/**  滚动步长 */
    public boolean bScrollingUp,bScrollingDown;         //Should scrolling up or down execute?
    private int iCurFontW;                              //Current font width of menu
    private int iCurFontH;                              //Current font height of menu

    /**
     * Initialize menu
     *
     * @param _iMenuId menu resource id
     */
    public Menu(FrameWork _frameWork, int _iMenuId) {
        frameWork = _frameWork;
        iScrollStep = 0;
        iNumberDisplayOfMenuItems = 3;
        Resource menuRes = new Resource(_iMenuId,0);
        //Read All Items Of This Menu
        int total = Integer.parseInt((new String(menuRes.readMenuLine())));
        strMenuItems = new String[total];
        iMenuStates = new int[total];
        iMenuActions = new int[total];
        // Two entries per item: the sub-menu link at 2*i and the parent link at 2*i+1, each stored
        // as item index plus one, with 0 meaning none.
        iMenuLinks = new int[total << 1];

        for(int i=0;i<total;i++){
            iMenuStates[i] = 0;
        }
        for(int i=0;i<total;i++){
            byte[] line = menuRes.readMenuLine();
            int start = 0;
            // Flags on one line are summed, not OR-ed: "2+8" gives 10, and a repeated flag such as
            // "4+4" gives 8, which reads as the action flag.
            for(int j=0;j<line.length;j++){
                if(line[j] == '+'){
                    String str = new String(line,start,j-start);
                    start = j+1;
                    iMenuStates[i] += Integer.parseInt(str);
                    str = null;
                }
            }
            String str = new String(line,start,line.length - start);
            iMenuStates[i] += Integer.parseInt(str);
            str = null;
        }
        for(int i=0;i<total;i++){
            String line = new String(menuRes.readMenuLine());
            iMenuActions[i] = Integer.valueOf(line).intValue();
            line = null;
        }//end for loop
        for(int i=0;i<(total << 1);i++){
            String line = new String(menuRes.readMenuLine());
            iMenuLinks[i] = Integer.valueOf(line).intValue();
            line = null;
        }//end for loop
        // A level can list at most 10 items; a longer level overflows this array in
        // makeMenuInOneLevel.
        iMenuInOneLevel = new int[10];
        // iCurrentMenuItem is 0 here, so the level that starts at item 0 is the one shown first.
        makeMenuInOneLevel();
        menuRes.Close();

        iCurFontW = frameWork.iFontW;
        iCurFontH = frameWork.iFontH;
        menuRes = new Resource(_iMenuId+1,0);
        // The first two bytes are read big-endian; 0xFFFE marks names stored as two-byte
        // characters.
        int i = ((menuRes.readByte() & 0xff) << 8) + (menuRes.readByte() & 0xff);
        char word = (char)i;
        if(word == 0xFFFE){
            //是用中文编码的
            iCurFontW = 12;
            iCurFontH = 12;
            
            for(i=0;i<total;i++){
                strMenuItems[i] = new String(menuRes.readCharLine());    
            }//End for loop
        }else{
            //不用中文编码
            menuRes.Reset();
            for(i=0;i<total;i++){
                strMenuItems[i] = new String(menuRes.readMenuLine());    
            }//End for loop
        }//End if
        menuRes.Close();
        menuRes = null;
    }//Menu end

    /**
     * Initialize menu
     *
     */
    public void Init(){
    }
    /**
     * Close
     *
     */
    public void Close(){
    }//End Close

    /**
     * 重新选择第一个菜单项
     *
     */
    public void Reset(){
        iCurrentMenuItem = 0;
    }

    /**
     * Menu Running
     *
     */
    public int Running(){

        //按键重复时滚动菜单项
        switch (frameWork.iKeyRepeated){
            // A held key keeps scrolling: repeated code 4 moves up and 6 moves down.
            case 4:
                ScrollUp();
            break;

            case 6:
                ScrollDown();
            break;
        }

        // Key pressed from which state
        switch ( frameWork.iKeyPressed){
            // Returns the action number of an action item, 99 when leaving from an item with no
            // parent, and -1 otherwise.
            case 1:
            case 10:
                //当选择的菜单项为一个可以动作的菜单项时
                if(isAction(iCurrentMenuItem)){
                    return iMenuActions[iCurrentMenuItem];
                }else{
                    //选择的是一个子级别菜单
                    if(getSubMenu(iCurrentMenuItem) >= 0){
                        iCurrentMenuItem = getSubMenu(iCurrentMenuItem);
                        //为新的菜单忙出其级别的菜单项ID
                        makeMenuInOneLevel();
                        // Skips disabled items forward; if every later item is disabled, it stops
                        // on the last item even though that item is disabled.
                        while(isUnable(iCurrentMenuItem) && !isLast(iCurrentMenuItem)){
                            iCurrentMenuItem++;
                        }
                    }
                }
                // The key is cleared so the next call does not handle the same press again.
                frameWork.iKeyPressed = 0;
            break;
            case 3:
                // The key is left set when 99 is returned.
                if (getParent(iCurrentMenuItem) >= 0){
                    iCurrentMenuItem = getParent(iCurrentMenuItem);
                    //为新的菜单忙出其级别的菜单项ID
                    makeMenuInOneLevel();
                    //直到找到一个可用菜单项为止
                    while(isUnable(iCurrentMenuItem) && !isLast(iCurrentMenuItem)){
                        iCurrentMenuItem++;
                    }
                    frameWork.iKeyPressed = 0;
                }else return 99;
            break;
        }
        return -1;
    }

    /**
     * 绘制菜单项目,并根据坐标调整其位置
     * @param g
     */
    public void paint(Graphics g) {
        g.setFont(frameWork.smallTextFont);
        //以当前菜单为基准找他的第一个菜单项
        int iTemp;
        // Needs the first item of the level to carry flag 2, or the index runs below 0.
        int i = iCurrentMenuItem;
        while(!isFirst(i)) i--;
        //要显示的菜单项的坐标
        int x = (FrameWork.iWidth - frameWork.imgAll[1].getWidth()) >> 1;
        int y = FrameWork.iHeight *3/4;

        // At least one item in the level must be enabled, or this loop does not end.
        while(isUnable(iCurrentMenuItem)){
            iCurrentMenuItem--;
            // Wraps to the end of the level. With the first item at 5 and 3 items, stepping to 4
            // becomes 7.
            if(iCurrentMenuItem < i)
                iCurrentMenuItem = iCurrentMenuItem + iNumberOfMenuItemsThisLevel;
        }
        // Horizontal offset that centres the name inside imgAll[1].
        iTemp = (frameWork.imgAll[1].getWidth() - frameWork.smallTextFont.stringWidth(strMenuItems[iCurrentMenuItem])) >> 1;

        g.drawImage(frameWork.imgAll[1], x, y, Graphics.LEFT|Graphics.TOP);
        // Each clip is half as wide as imgAll[2], so only its left half shows left of the box and
        // its right half shows right of it.
        g.setClip(x-1-(frameWork.imgAll[2].getWidth() >> 1), y,
                frameWork.imgAll[2].getWidth() >> 1,frameWork.imgAll[2].getHeight());
        g.drawImage(frameWork.imgAll[2], x-1-(frameWork.imgAll[2].getWidth() >> 1), y,
                Graphics.LEFT|Graphics.TOP);
        g.setClip(x+1+frameWork.imgAll[1].getWidth(),y,
                frameWork.imgAll[2].getWidth() >> 1,frameWork.imgAll[2].getHeight());
        g.drawImage(frameWork.imgAll[2], x+1+frameWork.imgAll[1].getWidth()-(frameWork.imgAll[2].getWidth() >> 1),
                y,
                Graphics.LEFT|Graphics.TOP);
        // Restores the full-screen clip so the name and later drawing are not cut off.
        g.setClip(0, 0, FrameWork.iWidth, FrameWork.iHeight);
        g.setColor(0x000000);
        g.drawString(strMenuItems[iCurrentMenuItem], x + iTemp, y+1+2 , Graphics.LEFT | Graphics.TOP);
    }//Menu paint end

    /**
     * 处理打在游戏类上的按键,在这儿编写相应的代码
     */
    public void keyPressed(){

        switch ( frameWork.iKeyPressed) {
            case 4:
                ScrollUp();
            break;

            case 6:
                ScrollDown();
            break;

        }//End switch
    }//End keyPressed

    /**
     * 处理打在游戏类上的按键,在这儿编写相应的代码
     */
    public void keyReleased() {
    }

    /**
     * 将当前的菜单项显示向上推动
     */
    public void ScrollUp(){
        // A negative step asks for upward scrolling; the step is one font height.
        iScrollStep = -iCurFontH;     //Ask for scrolling
        bScrollingUp = true;

        int iTemp = iCurrentMenuItem;
        if(!isFirst(iCurrentMenuItem)){ //Not First Menu Item
            iCurrentMenuItem--;//上一个菜单项

           // On reaching the level's first item while still on disabled items, the search wraps to
           // the last item and continues backward. If nothing is enabled, the item it started from
           // is kept.
           while(isUnable(iCurrentMenuItem)){
               if(isFirst(iCurrentMenuItem)){
                  iCurrentMenuItem = iTemp;
                  iCurrentMenuItem = iMenuInOneLevel[iNumberOfMenuItemsThisLevel -1];
                  while(isUnable(iCurrentMenuItem)){
                     if(isFirst(iCurrentMenuItem)){
                         iCurrentMenuItem = iTemp;
                         break;
                     }//End if
                     iCurrentMenuItem--;
                  }//End while
                  break;
               }//End if
               iCurrentMenuItem--;
           }//End while
        }else{//Is First Menu Item
            iCurrentMenuItem = iMenuInOneLevel[iNumberOfMenuItemsThisLevel -1];//上一个菜单项
           while(isUnable(iCurrentMenuItem)){
               if(isFirst(iCurrentMenuItem)){
                  iCurrentMenuItem = iTemp;
                  break;
               }//End if
               iCurrentMenuItem--;
           }//End while
        }
    }//ScrollUp()

     /**
      * 将当前的菜单项显示向下推动
      */
    public void ScrollDown(){
        // A positive step asks for downward scrolling; the step is one font height.
        iScrollStep = iCurFontH;  //Ask for scrolling
        bScrollingDown = true;

        int iTemp = iCurrentMenuItem;

        if(!isLast(iCurrentMenuItem)){
            iCurrentMenuItem++;//下一个菜单项
            // On reaching the last item while still on disabled items, the search wraps to the
            // first item and continues forward. If nothing is enabled, the item it started from is
            // kept.
            while(isUnable(iCurrentMenuItem)){
               if(isLast(iCurrentMenuItem)){
                  iCurrentMenuItem = iMenuInOneLevel[0];
                  while(isUnable(iCurrentMenuItem)){
                     if(isLast(iCurrentMenuItem)){
                         iCurrentMenuItem = iTemp;
                         break;
                     }//End if
                     iCurrentMenuItem++;
                  }//End while
                  break;
               }//End if
               iCurrentMenuItem++;
           }
        }else{
            iCurrentMenuItem = iMenuInOneLevel[0];//下一个菜单
            while(isUnable(iCurrentMenuItem)){
               if(isLast(iCurrentMenuItem)){
                  iCurrentMenuItem = iTemp;
                  break;
               }//End if
               iCurrentMenuItem++;
           }
        }//end if
    }//ScrollDown()

    /**
     * 得到一项菜单的子级别
     * @param _iItem 要查询的项目
     */
    public int getSubMenu(int _iItem){
        // Undoes the plus-one storage, so 0 becomes -1 for none. For item 3, iMenuLinks[6] = 5
        // means item 4.
        return (iMenuLinks[(_iItem<<1)]-1);
    }//getSubMenu( int _iItem) end

    /**
     * 得到菜单的父级别
     * @param _iItem 要查询的项目
     */
    public int getParent(int _iItem){
        return (iMenuLinks[((_iItem<<1)+1)]-1);
    }//getParent end
    /**
     * 计算同级别的项目ID
     */
    public void makeMenuInOneLevel(){
        // Collects indices from iCurrentMenuItem, not from the level's first item, up to the item
        // with flag 16.
        iNumberOfMenuItemsThisLevel = 1;
        int i = 0;
        int iTemp = iCurrentMenuItem;
        while(!isLast(iTemp)){
            iMenuInOneLevel[i ++] = iTemp ++;
            iNumberOfMenuItemsThisLevel ++;
        }
        iMenuInOneLevel[i ++] = iTemp;
     }//makeMenuInOneLevel() end

    /**
     * 判断菜单项是否是可执行动作的菜单项
     * @param _iItem 要查询的项目
     */
    public boolean isAction(int _iItem){
        if((iMenuStates[_iItem] & 8) == 0)
            return false;
        else
            return true;

    }//public boolean isAction(int _iItem)

    /**
     * 判断菜单项是否是不可用的菜单项
     * @param _iItem 要查询的项目
     */
    public boolean isUnable(int _iItem){
        if((iMenuStates[_iItem] & 4) == 0)
            return false;
        else
            return true;
    }
    /**
     * 将某菜单项设为不可用的
     * @param _iItem 要查询的项目
     */
    public void setUnable(int _iItem){
        // Adds the bit only when it is clear, so a repeated call cannot carry into flag 8.
        if(isUnable(_iItem) == false)
        iMenuStates[_iItem] += 4;
    }

    /**
     * 将某菜单项设为可用的
     * @param _iItem 要查询的项目
     */
    public void setEnable(int _iItem){
        // XOR clears the bit here because it is known to be set.
        if(isUnable(_iItem))
        iMenuStates[_iItem] ^= 4;
    }
    /**
     * 判断此菜单项是否是同级别的第一项
     * @param _iItem 要查询的项目
     */
    public boolean isFirst(int _iItem){
        if((iMenuStates[_iItem] & 2) == 0)
            return false;
        else
            return true;
    }
    /**
     * 判断此菜单项是否是同级别的最后一项
     * @param _iItem 要查询的项目
     */
    public boolean isLast(int _iItem){
        if((iMenuStates[_iItem] & 16) == 0)
            return false;
        else
            return true;
    }

}//Class Menu End
