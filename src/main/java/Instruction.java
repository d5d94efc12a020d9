/*
 * Builds a scrollable text panel from a resource and draws it with images, a background and a
 * scroll bar. The constructor reads a two-byte flag to pick between a byte format and a char
 * format (bChinese), and counts the lines. Init then reads the resource twice and fills one
 * newline-separated buffer plus an image table, putting values from strParam into the marker
 * fields of each line. paint walks that buffer line by line through iCurrentIndex, and Running and
 * keyPressed move iLineCurrent or return a next-state value. setParam must come before Init, and
 * setPosition before setProp.
 */
import javax.microedition.lcdui.Graphics;

public final class Instruction
{
	private FrameWork frameWork;

	/**
	 * Panel rectangle in pixels; it sets the clip, the fill, the lines per page and the scroll
	 * bar.
	 */
	public int iInstX,iInstY,iInstW,iInstH;
	/**
	 * Bit flags: 8 keeps one line less per page, 4 draws a border, 0x10 centers text and images on
	 * the screen width.
	 */
	public int iInstProp;
	/**
	 * Newline-separated field values, used in order by the markers that Init parses.
	 */
	public String strParam;
	public int iResID;
	
	// internal usage
	private int iLineTotal, iLineOnePage, iLineCurrent;
	/**
	 * Offset in strParam of the next field to use; each field moves it by its length plus one
	 * newline.
	 */
	private int iParamIndex;
	private int iNextStateYes, iNextStateNo;
	private int iTextColor, iBackColor; 
	private int iBackImgID;
	private int iBackImgType;
	private boolean bChinese;
	private int iCurFontW, iCurFontH;
	
	/**
	 * Only the array that matches bChinese is filled; each line in it ends with '\n'.
	 */
	private byte[] byteAll;
	private char[] charAll;
	
	/**
	 * Flat triples of image id, x and y, one triple per image marker.
	 */
	private int[] iImage;

	/**
	 * Read cursor for readLine and readCharLine; Reset puts it back to 0.
	 */
	private int iCurrentIndex;
	private boolean bInitialized;

	public Instruction(FrameWork frameWork, int iResID)
	{
		this.frameWork = frameWork;
		this.iResID = iResID;

		Resource resource = new Resource(iResID, 1);
		char flag;
			
		bChinese = false;
		iCurFontW = FrameWork.iFontW;
		iCurFontH = FrameWork.iFontH;
		
		// check Chinese ?
		resource.Reset();
		// First two bytes, read big-endian, form the format flag.
		flag = (char)(((resource.readByte()&0xff)<<8)+(resource.readByte()&0xff));
		if (flag == 0xfffe)
		{
			bChinese = true;
			// The char format uses fixed 12x12 font metrics in place of the framework font size.
			iCurFontW = 12;
			iCurFontH = 12;
		}
	
		if (bChinese == true)
		{
			flag = 0;
			iLineTotal = 0;	
			char[] temp = null;
			int iIndex = 0;
			// Counts char lines until readCharLine returns an empty array.
			temp = resource.readCharLine();
			while(temp.length != 0)
			{
				iLineTotal ++;
				
				if (iIndex >= resource.getSize())
					break;		
				temp = resource.readCharLine();
			}
			temp = null;
		}
		else
		{
			resource.Reset();
			// In the byte format the first byte after Reset holds the line count.
			iLineTotal = resource.readByte();
		} //end if (bChinese == true)
		
		iLineCurrent = 0;
		
		this.iTextColor = 0x000000;
		this.iBackColor = 0xffffff;	
		this.iBackImgID = -1;
		this.iBackImgType = 0;
		
		bInitialized = false;

		resource.Close();
		resource = null;
	}

	public void Reset() 
	{
		this.iCurrentIndex = 0;
	}

	
	// -----------
	// IGL TEXT Format
	// -----------
	// 0xff <Fill> <Num> <L|C|R>   (Chinese: @@<Fill><2-digit Num><L|C|R>)
	// If Fill = '0', then R mode;
	// 0xff I <ID> <3 bytes position>   (Chinese: @@I...)
	// ID is the picture ID 
	public void Init()
	{
		int iTotalBye = 0, iTotalImg = 0;
		String str;
		int k;

		Resource resource = new Resource(iResID, 1);

		// step 1: count the total bytes and images.  step 2: read in
		for (int i=0; i<2; i++)
		{
			resource.Reset();
			// Reset here so that both passes use the same fields from strParam.
			iParamIndex = 0;
			
			// Read info of GUIInst File Header
			if (bChinese == true)
				resource.readBytes(2);
			else
				resource.readBytes(4);
			
			if (i == 1)
			{
				// One extra slot beyond the counted total.
				if (bChinese == false)
					byteAll = new byte[iTotalBye+1];
				else
					charAll = new char[iTotalBye+1];
				
				iImage = new int[iTotalImg * 3];
				iTotalBye = 0;
				iTotalImg = 0;
			}
	
			for (int iLine=0; iLine<iLineTotal; iLine++)
			{
				str = "";
				byte[] history = null;
				char[] Chistory = null;
				boolean bNewLine = false;
				boolean bPixel = false;
				int index = 0;
				
				if (bChinese == false)
					history = resource.readLine();
				else
					Chistory = resource.readCharLine();
				
				if (bChinese == false)
				{
					for (int j=0; j<history.length; j++)
					{
						// check 0xff marker byte
						if (history[j] == (byte)0xff)
						{
							j++;
							// following is not 'I' then parse param.
							if (history[j] != 'I')
							{
								bNewLine = true;
								// Adds the literal text between the last field and this marker.
								str = str + new String(history, index, j-1-index);
							
								byte[] Text = new byte[1];
								byte mode = history[j];
								byte param;
								param = history[j+1];
								

								// parse text
								byte[] paramText = readByteParam(strParam.getBytes(), iParamIndex);
								iParamIndex += paramText.length + 1;

								// Fill '0' forces R mode
								if (mode=='0')
								{
									// Writes 'R' into the line itself, so a '0' fill always
									// right-aligns.
									history[j+2] = 'R';
								}
								switch(history[j+2])
								{
								case 'L' : case 'l':
									
									// Example: field "ab", width 5, fill '.' gives "ab...".
									for (k=0; k<paramText.length; k++)
									{
										Text[0] = paramText[k];
										str = str + new String(Text);
									}
									for(; k<param; k++)
									{
										Text[0] = mode;
										str = str + new String(Text);
									}
									break;
								case 'C' : case 'c':
									// Left padding is half the spare width: (5-2)>>1 = 1 gives
									// ".ab..".
									k = (param - paramText.length) >> 1;
									int l;
									for(l=0; l<k; l++)
									{
										Text[0] = mode;
										str = str + new String(Text);
									}
									for(; l<k+paramText.length; l++)
									{
										Text[0] = paramText[l-k];
										str = str + new String(Text);
									}
									for(; l<param; l++)
									{
										Text[0] = mode;
										str = str + new String(Text);
									}
									break;
								case 'R' : case 'r':
									
									// Pads first, then the field: "...ab".
									for(k=0; k<param-paramText.length; k++)
									{
										Text[0] = mode;
										str = str + new String(Text);
									}
									for(; k<param; k++)
									{
										Text[0] = paramText[k-param+paramText.length];
										str = str + new String(Text);
									}
									break;
									
								}
								// Skips the fill, width and alignment bytes; the literal text
								// resumes after them.
								j+=2;
								index = j+1;
							}
							else
							{
								bPixel =true;
								if (i == 1)
								{
									// An id byte, then 24 bits: x in bits 14–23, y in bits 4–13.
									// Example: bytes 0x00,0x40,0x10 give 16400, so x=1 and
									// y=(1025&0x3ff)=1.
									int temp = ((history[j+2]&0xff)<<16) + ((history[j+3]&0xff)<<8) + ((history[j+4]&0xff));
									int id = history[j+1];
									int ix = (temp>>14) & 0x3ff;
									int iy = (temp>>4) & 0x3ff;
									iImage[iTotalImg*3 + 0] = id;
									iImage[iTotalImg*3 + 1] = ix;
									iImage[iTotalImg*3 + 2] = iy;
								}
								// Counted in both passes, so the size allocated in pass 1 matches
								// the count.
								iTotalImg++;
								j+=4;
							}
						}
					}
				}
				else
				{
					for (int j=0; j<Chistory.length; j++)
					{
						// check @@ chars
						if (Chistory[j] == '@' && Chistory[j+1] == '@') 
						{
							j+=2;
							// following is not 'I' then parse param.
							if (Chistory[j] != 'I')
							{	
							    bNewLine = true;
							
							    str = str + new String(Chistory, index, j-2-index);
							
							    char[] Text = new char[1];
							    char mode = Chistory[j];
							    int param = Integer.parseInt(new String(Chistory, j+1, 2));

							    // parse text
							    char[] paramText = readCharParam(strParam.toCharArray(), iParamIndex);
							    iParamIndex += paramText.length + 1;

							    // Fill '0' forces R mode
							    if (mode=='0')
							    {
							    	Chistory[j+3] = 'R';
							    }
								switch(Chistory[j+3])
								{
								case 'L' : case 'l':

									for (k=0; k<paramText.length; k++)
									{
										Text[0] = paramText[k];
										str = str + new String(Text);
									}
									for(; k<param; k++)
									{
										Text[0] = mode;
										str = str + new String(Text);
									}
									break;
								case 'C' : case 'c':
									k = (param - paramText.length) >> 1;
									int l;
									for(l=0; l<k; l++)
									{
										Text[0] = mode;
										str = str + new String(Text);
									}
									for(; l<k+paramText.length; l++)
									{
										Text[0] = paramText[l-k];
										str = str + new String(Text);
									}
									for(; l<param; l++)
									{
										Text[0] = mode;
										str = str + new String(Text);
									}
									break;
								case 'R' : case 'r':
									for(k=0; k<param-paramText.length; k++)
									{
										Text[0] = mode;
										str = str + new String(Text);
									}
									for(; k<param; k++)
									{
										Text[0] = paramText[k-param+paramText.length];
										str = str + new String(Text);
									}
									break;
								}	
											
							    // Skips the width digits and the alignment char.
							    j+=3;
							    index = j+1;
							}
							else
							{
								bPixel = true;
								if (i == 1)
								{
									String temp = new String(Chistory);
									// Reads fixed columns of the whole line: a 3-digit id, then
									// 4-digit x and y. This only works when the image marker
									// starts the line.
									int id = Integer.parseInt(temp.substring(3,6));
									int ix = Integer.parseInt(temp.substring(6,10));
									int iy = Integer.parseInt(temp.substring(10,14));
									iImage[iTotalImg*3 + 0] = id;
									iImage[iTotalImg*3 + 1] = ix;
									iImage[iTotalImg*3 + 2] = iy;
								}
								iTotalImg++;
								j+=4;
							}							
						}
					}
				}
				
				// merge normal string, or the text after the last field
				if (bNewLine == false)
				{
					if (bChinese == false)
						str = new String(history);
					else
						str = new String(Chistory);
				}				
				else if (bChinese == false)
					str = str + new String(history, index, history.length-index);
				else
					str = str + new String(Chistory, index, Chistory.length-index);
				
				// Image lines add no text to the buffer.
				if (bPixel == true)
					continue;
				
				if (i == 1)
				{	
					if (bChinese == false)
					{
						byte[] chs = str.getBytes();
						for (int j=0; j<str.length(); j++)
							byteAll[j+iTotalBye] = chs[j];
						// Each stored line ends with '\n', which readLine uses as its end marker.
						byteAll[iTotalBye + str.length()] = '\n';
					}
					else
					{
						char[] chs = str.toCharArray();
						for (int j=0; j<str.length(); j++)
							charAll[j+iTotalBye] = chs[j];
						charAll[iTotalBye + str.length()] = '\n';
					}
				}
				iTotalBye += (str.length() + 1);
				
			}
		}
		// Close input stream
		resource.Close();
		resource = null;
		
		// Rewinds the read cursor so that paint starts at the first stored line.
		Reset();
		
		bInitialized = true;
	}

	public void Close()
	{	
		byteAll = null;
		charAll = null;
		iImage = null;
		strParam = null;
	}

	// Framework Interface Part
	public int getTotalLine()
	{
		return iLineTotal;
	}
	
	public boolean getBChinese()
	{
		return bChinese;
	}
	
	// Set Argument Part
	public void setPosition(int x, int y, int width, int height)
	{
		iInstX = x;		
		iInstY = y;		
		iInstW = width;
		iInstH = height;
		
		// step 1: Calcu the appropriate line in one page.
		iLineOnePage = iInstH / iCurFontH;
	}

	public void setProp(int prop)
	{
		iInstProp = prop;
		// bit 8: one line less per page
		if ((iInstProp & 8) == 8)
			iLineOnePage = iInstH / iCurFontH - 1;
	}

	public void setParam(String param)
	{
		this.strParam = param;
		iParamIndex = 0;
	}

	public void setNextState(int nextYes, int nextNo) 
	{
		iNextStateYes = nextYes;		
		iNextStateNo = nextNo;
	}

	public int getNextStateYes()
	{
		return iNextStateYes;
	}
	
	public int getNextStateNo()
	{
		return iNextStateNo;
	}

	public void setTextColor(int textColor)
	{	
		this.iTextColor = textColor;
	}
	
	public void setBackColor(int backColor)
	{
		this.iBackColor = backColor;
	}
	
	public void setBackImage(int backImgID, int backImgType)
	{
		this.iBackImgID = backImgID;
		this.iBackImgType = backImgType;
	}

	public int Running()
	{
		if (bInitialized == false)
			return -1;
		
		// Check and search all key-event of objects.
		switch(FrameWork.iKeyRepeated)
		{
		case 2:
			ScrollUp();
			break;
		case 8:
			ScrollDown();
			break;
		}
		
		switch(FrameWork.iKeyPressed)
		{
		case 1:
		case 10:
			FrameWork.iKeyPressed = 0;
			return iNextStateYes;

		case 3:
			FrameWork.iKeyPressed = 0;
			return iNextStateNo;			
		}
		return -1;
	}

	// Framework Draw Part
	public void paint(Graphics g)
	{
		g.setFont(FrameWork.smallTextFont);

		if (bInitialized == false)
			return;

		
		g.setClip(iInstX, iInstY, iInstW, iInstH);
		
		// -1 turns the background fill off.
		if (iBackColor != -1)
		{
			g.setColor(iBackColor);
			g.fillRect(iInstX, iInstY, iInstW, iInstH);
		}
		
		if (iBackImgID >= 0)
		{
			// Type 0 tiles the image over the panel; any other type centers one copy.
			if (iBackImgType == 0)
			{
				for (int iBgY = iInstY; iBgY<iInstY+iInstH; iBgY+=FrameWork.imgAll[iBackImgID].getHeight())
					for (int iBgX = iInstX;  iBgX<iInstX+iInstW; iBgX+=FrameWork.imgAll[iBackImgID].getWidth())
						g.drawImage(FrameWork.imgAll[iBackImgID], iBgX, iBgY, Graphics.TOP|Graphics.LEFT);
			}
			else
			{
				g.drawImage(FrameWork.imgAll[iBackImgID], iInstX+((iInstW - FrameWork.imgAll[iBackImgID].getWidth())>>1), 
																iInstY+((iInstH - FrameWork.imgAll[iBackImgID].getHeight())>>1), 
																Graphics.TOP|Graphics.LEFT);
			}
		}
		
		// Each paint reads the buffer again from the start through the shared cursor.
		Reset();
		for (int i=0; i<iLineTotal; i++)
		{
			String str = "";
			byte[] history = null;
			char[] Chhistory = null;
			
			if (bChinese == false)
				history = readLine();
			else
				Chhistory = readCharLine();
			
			if (bChinese == false)
				str = new String(history);
			else
				str = new String(Chhistory);

			int X = iInstX;
			// bit 0x10: center horizontally
			if ((iInstProp & 0x10) == 0x10)
				X = (FrameWork.iWidth - FrameWork.smallTextFont.stringWidth(str))>>1;

			g.setColor(iTextColor);

			// Lines above iLineCurrent are still read to move the cursor on, but they are not
			// drawn.
			if (i >= iLineCurrent)
				g.drawString(str, X, iInstY+2+(i-iLineCurrent)*iCurFontH-15, Graphics.TOP|Graphics.LEFT);

		}
					
		for (int i=0; i<iImage.length; i+=3)
		{
			int x = iImage[i+1];
			if ((iInstProp & 0x10) == 0x10)
				x = (FrameWork.iWidth>>1) + (x - 128);	// center X
			// Images move up by iLineCurrent whole text lines, the same as the text.
			g.drawImage(FrameWork.imgAll[iImage[i]], iInstX + x, iInstY+(iImage[i+2]-iLineCurrent*iCurFontH), Graphics.TOP|Graphics.LEFT);
		}

		// bit 4: border
		if ((iInstProp & 4) == 4)
		{
			g.setColor(0xffff00);
			g.drawRect(iInstX, iInstY, iInstW-1, iInstH-1);
		}
				
		// Clip back to the full screen before the scroll bar is drawn.
		g.setClip(0, 0, FrameWork.iWidth, FrameWork.iHeight);
		
		// draw scroll bar
		if (iLineOnePage < iLineTotal)
		{
			// Draw color rect
			g.setColor(0xffff00);
			g.drawRect(iInstX+iInstW-5, iInstY, 4, iInstH-1);
			g.fillRect(iInstX+iInstW-4, iInstY + iInstH * iLineCurrent / iLineTotal, 3, (iInstH-1) * iLineOnePage / iLineTotal);
		}
		
		g.setFont(FrameWork.smallTextFont);
	}

	// Framework Operate Part
	public void keyPressed()
	{
		if (bInitialized == false)
			return;
		
		// A single press scrolls one line, the same as the held-key handling in Running.
		switch(FrameWork.iKeyPressed)
		{			
		case 2:
			ScrollUp();
			break;
		case 8:
			ScrollDown();
			break;
		}
	}

	public void keyReleased() 
	{
	}

	public void ScrollUp() 
	{
		if (iLineCurrent > 0)
			iLineCurrent--;
	}

	public void ScrollDown() 
	{
		// Stops when the last page is shown, so iLineCurrent never goes past iLineTotal -
		// iLineOnePage.
		if (iLineCurrent + iLineOnePage < iLineTotal)
			iLineCurrent++;
	}
	
	//-------------------
	// IGL Other Tools
	//-------------------

	// Read Param, Trail with 0x0a, not include 0x0a
	public byte[] readByteParam(byte[] text, int textStartIndex)
	{
		int length = 0;
		// Returns a copy of the bytes from textStartIndex up to the next '\n', without it; for
		// example, "ab\ncd" from 0 gives "ab".
		for (int i=0; i<text.length; i++)
		{
			if (text[textStartIndex+i] == '\n')	break;
			else length ++;
		}

		byte[] returnText = new byte[length];
		for (int i=0; i<length; i++)
			returnText[i] = text[textStartIndex+i];

		return returnText;
	}

	// Read Param, Trail with 0x0a, not include 0x0a
	public char[] readCharParam(char[] text, int textStartIndex)
	{
		int length = 0;
		for (int i=0; i<text.length; i++)
		{
			if (text[textStartIndex+i] == '\n')	break;
			else length ++;
		}

		char[] returnText = new char[length];
		for (int i=0; i<length; i++)
			returnText[i] = text[textStartIndex+i];

		return returnText;
	}
		
	// Read till 0x0a
	public byte[] readLine()
	{
		int length = 0;
		// Reads from iCurrentIndex up to the '\n', then steps the cursor past it for the next
		// call.
		for(int i=iCurrentIndex; i<byteAll.length; i++)
		{
			if (byteAll[i] == '\n')	break;
			else length ++;
		}

		byte[] returnText = new byte[length];
		for (int i = 0; i<length; i++)
			returnText[i] = byteAll[iCurrentIndex+i];

		iCurrentIndex = iCurrentIndex + length + 1;  // 0x0a
		
		return returnText;
	}
	
	// Read till 0x0a
	public char[] readCharLine()
	{
		int length = 0;
		// Char version of readLine, sharing the same cursor.
		for(int i=iCurrentIndex; i<charAll.length; i++)
		{
			if (charAll[i] == '\n')	break;
			else length ++;
		}

		char[] returnText = new char[length];
		for (int i = 0; i<length; i++)
			returnText[i] = charAll[iCurrentIndex+i];

		iCurrentIndex = iCurrentIndex + length + 1;  // 0x0a
				
		return returnText;
	}
	
}
