/*
 * Loads game resources from packed data files and parses them with a moving byte cursor.
 * InitDataInfo must run first to load the /Res.ifo index into static fields; without it the
 * constructor finds no entry and reads zero bytes. The constructor scans that index for the
 * requested type and id, works out the byte offset inside /Res<pack>.pak, and copies the resource
 * into data. The read methods all advance the shared index, Reset rewinds it, and Close drops the
 * buffer.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Resource {

    // Global fields
    private int index;
    // Data Buffer
    int dataSize;
    byte[] data;

    public Resource(){
    }//Resource() end

    public static int iIfoSize = 0;
    public static byte[] DataInfo;
    public static void InitDataInfo(){
        try{
            //读出数据包信息
            InputStream iInfo = (new Resource()).getClass().getResourceAsStream("/Res.ifo");
            ByteArrayOutputStream bosInfo = new ByteArrayOutputStream( 1024 );
            byte[] buf = new byte[128];   // read buffer
            int l = 0;
            while( ( l = iInfo.read( buf ) ) != -1 )
              bosInfo.write( buf, 0, l );
            bosInfo.close();
            iInfo.close();
            DataInfo = bosInfo.toByteArray();
            iIfoSize = DataInfo.length;
            bosInfo = null;
            System.gc();
        }catch(IOException e){
        }
    }//END InitDataInfo();

    public Resource(int _resID,int _resType){

        InputStream is;

        int size = -1;
        int pak = -1;
        int idx = 0;
        int i;
        int resType = 0;
        int iData = 0;
        int iNextOffset = 0;
        int iHead = 0;
        int iPak = 0;
        if(iIfoSize > 0){
            // 每条信息4字节: 类型(低4位)与数据包号(高4位), 资源ID, 大小(低字节在前)
            for(i = 0;i<(iIfoSize>>2);i++){
                resType = DataInfo[(i<<2)+0] & 0xff;
                int iType = resType & 0x0F;
                iPak = resType >> 4;
                iHead = DataInfo[(i<<2)+1] & 0xff;
                // Sizes are little-endian: bytes 0x10, 0x02 give 16 + 512 = 528.
                int iSize = (DataInfo[(i<<2)+2] & 0xff) + ((DataInfo[(i<<2)+3] & 0xff)<<8);
                // A new pack number means a new file, so the offset restarts at zero; offsets are
                // relative to the pack the entry belongs to.
                if(iData != iPak){
                    iData = iPak;
                    iNextOffset = 0;
                }
                if(iType == _resType && iHead == _resID){
                    //获取有效的资源数据
                    dataSize = iSize;
                    break;
                }else{
                    //计算下一个资源在数据包中的偏移
                    iNextOffset += iSize;
                    // One extra byte separates consecutive resources in a pack, so an earlier
                    // 528-byte entry moves the next one to offset 529.
                    iNextOffset++;
                }
            }
            if(dataSize>0) data = new byte[dataSize];
        }
        try{
            String str = "/Res"+iPak+".pak";
            is = getClass().getResourceAsStream(str);
            is.skip(iNextOffset);
            for(i = 0; i < dataSize;i++) {
                data[i] = (byte)is.read();
            }
            is.close();
            is = null;
            System.gc();
        }catch(IOException e){
        }
        index = 0;
    }//Resource() end

    public void Close(){
        data = null;
        dataSize = 0;
        index = 0;
    }

    /**
     * Resets the parser to start from the first byte of the
     * original resource file.
     */
    public void Reset() { index = 0; }

    public Image getImage(){
        return Image.createImage(data,0,dataSize);
    }//END getImage()

    /**
     * @return total number of bytes that this resource file has
     */
    public int getSize() { return dataSize; }


    public int readInt() {
        int i = 0;
        // Reads a 16-bit big-endian unsigned value: bytes 0x01, 0x2C give 300.
        i = ((data[index]&0xFF)<<8) + (data[index + 1]&0xFF);
        index += 2;
        return i;
    }

    public byte readByte() {
        byte c = data[index];
        index += 1;
        return c;
    }

    public int readUnsignedByte() {
        int b = data[index] & 255;
        index += 1;
        return b;
    }

    public int[] readUnsignedBytes(int count) {
        int[] array = new int[count];
        int i;
        for(i = index; i < index + count; i++)
            array[i-index] = data[i] & 255;

        index += count;
        return array;
    }

    public byte[] readBytes(int count) {
        byte[] array = new byte[count];
        int i;
        for(i = index; i < index + count; i++)
            array[i-index] = data[i];
        index += count;
        return array;
    }

    public byte[] readLine(){
        int len = 0;
        int i;
        // A line ends at a carriage return (13) or at the end of data, and one byte past the line
        // is skipped.
        for(i=index;((i<dataSize) && (data[i] != 13));i++) len++;
        byte[] temp = new byte[len];
        for(i=0;i<len;i++) temp[i] = data[index + i];
        index = index + len + 1;
        return temp;
    }//readLine() end

    /**
     * Unlike readLine, this skips two terminator bytes, so lines must end in CR LF.
     */
    public byte[] readMenuLine(){
        int len = 0;
        int i;
        for (i = index; ((i < dataSize) && (data[i] != 13/*'\r'*/)); i++)
          len++;
        byte[] temp = new byte[len];
        for (i = 0; i < len; i++)
          temp[i] = data[index + i];
        // 跳过行尾的回车换行
        index += len + 2;
        return temp;
    }//readMenuLine() end

    public char[] readCharLine(){
        int len = 0;
        int i;
        // Text is stored as 16-bit little-endian characters ending at a CR char (bytes 13, 0), and
        // four bytes are skipped to pass it and the LF char after it. Example: bytes 41 00 0D 00
        // 0A 00 give len 2, one char 'A', and advance index by 6.
        for(i = index;((i<dataSize) && (data[i] != 13 || data[i+1] != 0));i++) len++;
        char[] temp = new char[len >> 1];
        for(i=0;i < ((len >> 1) << 1);i+=2) temp[i >> 1] = (char)((data[index + i]&0xff) + ((data[index + i + 1]&0xff) << 8));
        index += len + 4;
        return temp;
    }//readCharLine() end
}// Resource End
