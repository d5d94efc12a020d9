/*
 * Plays a tune through the Nokia Sound API one note at a time. The constructor reads a type-2
 * resource as big-endian 16-bit values taken in pairs of frequency and duration. SoundPlay starts
 * from the first pair, and each stopped-state callback advances to the next pair, restarting the
 * tune when looping is on.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

class SoundPlayer implements SoundListener{
    private int iMusicLength;
    private int[] iMusic;
    private int iIndex;
    private Sound sound;
    private boolean bPlay;
    private boolean bLoop;
    SoundPlayer(int _id){
        iIndex = 0;
        Resource res = new Resource(_id,2);
        iMusicLength = res.getSize()/2;
        iMusic = new int[iMusicLength];
        for(int i=0;i<iMusicLength;i++){
            iMusic[i] = res.readInt();
        }//End for loop
        res.Close();
        res = null;
        sound = new Sound(0,1L);
        sound.setSoundListener(this);
        bLoop = false;
    }//End SoundPlayer
    public void Close(){
        sound.stop();
        sound.release();
        iMusic = null;
    }//Close
    public void SoundPlay(){
        iIndex = 0;
        bPlay = true;
        Play();
    }//SoundPlay
    public void SoundStop(){
        bPlay = false;
        Stop();
    }//SoundStop

    // 每个音符由频率和时长两个值组成
    public void Play() {
        // The duration value is scaled by 700 before init, and play(1) plays the note once.
        sound.init(iMusic[iIndex],iMusic[iIndex+1]*700);
        sound.play(1);
    }//Play
    public void Stop() {
        sound.stop();
    }//Stop
    public void SetLoop(boolean _b){
        bLoop = _b;
    }//SetLoop
    public void soundStateChanged(Sound sound, int state){
        // 1 is Sound.SOUND_STOPPED; SoundStop clears bPlay, so a manual stop does not advance the
        // tune.
        if ((state == 1)) {
            if(bPlay){
                iIndex+=2;
                if(iIndex<iMusicLength){
                    Play();
                }else{
                    if(bLoop){
                        SoundPlay();    
                    }else{
                        bPlay = false;   
                    }//End if
                }//End if
            }//End if
        }
    }//soundStateChanged
}//End SoundPlayer
