/**
 * 该类用来从一串byte数组里取出或写入若干位,以一个bit为单位,而不是byte为单位
 * 使用方法:
 * RawData raw = new RawData(byte[] bytes);
 * raw.WriteBits() for write data
 * raw.ReadBits() for read data
 * 超出数据范围时 isValid() 返回 false
 */
final class RawData {
    byte[] data;
    int Offset;
    int OffsetMax;
        // 将数据初始化并设置Offset为0
    RawData(byte[] bytes) {
        data = bytes;
        Offset = 0;
        // This is the index of the last bit, not a bit count: a 2-byte array gives 15, and the
        // range checks in WriteBits and ReadBits compare the last bit touched against it.
        OffsetMax = (bytes.length<<3) - 1;    //data.length * 8 - 1
        valid = true;
    }
    /**
     * Moves the bit cursor, clamping any offset past the end to the last bit.
     */
    void Seek(int _offset){
        if(_offset > OffsetMax){
            Offset = OffsetMax;
        }else{
            Offset = _offset;
        }
    }
    boolean isValid(){
        return valid;
    }
    /**
     * Bits are packed most significant first, and a 16-bit window over the current and next byte
     * lets a field of up to 8 bits cross one byte boundary. Example: Offset 6 with length 4
     * changes window bits 9..6, which are the last two bits of byte 0 and the first two of byte 1;
     * because 6+4-1 > 7, byte 1 is written back too.
     */
    void WriteBits(byte _bits,int _length){
        valid = true;
        if(Offset+_length-1>OffsetMax){
            valid = false;
            return;
        }
        int oIdx  = (Offset>>3); //当前索引
        int oOft  = Offset%8;    //当前偏移量
        short sByte = 0;
        // At the final byte there is no next byte, so the low half of the window is left zero.
        if(oIdx == (OffsetMax>>3)){
            sByte = (short)((data[oIdx]&0xff)<<8);
        }else{
            sByte = (short)(((data[oIdx]&0xff)<<8)|(data[oIdx+1]&0xff));
        }
        sByte &= ~(((1<<_length)-1)<<(16-oOft-_length));
        sByte |= (_bits & ((1<<_length)-1))<<(16-oOft-_length);
        data[oIdx] = (byte)(sByte>>8&0xFF);
        if(oOft+_length-1 > 7){
            data[oIdx+1] = (byte)(sByte&0xFF);
        }
        Offset += _length;
    }

    /**
     * Every WriteBits and ReadBits call sets this flag, so it reports only the most recent call.
     */
    boolean valid;
    void WriteShort(short val){
        byte h = (byte)((val>>8)&0xFF);
        byte l = (byte)(val&0xFF);
        WriteBits(h,8);
        WriteBits(l,8);
    }

    void WriteInt(int val){
        short h = (short)((val>>16)&0xFFFF);
        short l = (short)(val&0xFFFF);
        WriteShort(h);
        WriteShort(l);
    }
    byte ReadBits(int _length){
        int oIdx  = (Offset>>3); //当前索引
        int oOft  = Offset%8;    //当前偏移量
        byte oBit = 0;
        valid = true;
        if(Offset+_length-1 > OffsetMax){
            oBit = 0;
            valid = false;
        }
        else{ 
            short sByte = 0;
            if(oIdx == (OffsetMax>>3)){
                sByte = (short)((data[oIdx]&0xff)<<8);
            }else{
                sByte = (short)(((data[oIdx]&0xff)<<8)|(data[oIdx+1]&0xff));
            }
            oBit =(byte)(((sByte>>(16-oOft-_length))&((1<<_length)-1))&0xFF);
            Offset += _length;
        }
        return oBit;
    }

    short ReadShort(){
        byte h = ReadBits(8);
        byte l = ReadBits(8);
        // Masking l stops its sign extension from overwriting the high byte.
        return (short)((h<<8)|(l&0xFF));
    }

    int ReadInt(){
        short h = ReadShort();
        short l = ReadShort();
        return (h<<16)|(l&0xFFFF);
    }
}
