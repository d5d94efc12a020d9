/*
 * Stand-in for Nokia's UI API (com.nokia.mid.sound), which no registry serves, with only the
 * members SoundPlayer calls. The speaker is a device and is not rebuilt: a tone makes no noise, but
 * play() lasts its duration in milliseconds on a thread of its own and then tells the listener
 * state 1 (stopped). stop() ends a tone early, without telling the listener.
 */
package com.nokia.mid.sound;

public class Sound
{
    private long lDuration;
    private SoundListener listener;
    private Thread tone;

    public Sound( int freq, long duration )
    {
        init( freq, duration );
    }

    public void setSoundListener( SoundListener listener )
    {
        this.listener = listener;
    }

    public void init( int freq, long duration )
    {
        lDuration = duration;
    }

    /**
     * Plays the tone loops times over, then reports state 1.
     */
    public synchronized void play( int loops )
    {
        stop();
        final long lLength = lDuration * loops;
        tone = new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep( lLength );
                }
                catch( InterruptedException e )
                {
                    return;
                }
                SoundListener soundListener;
                synchronized( Sound.this )
                {
                    if( tone != this ) return;
                    tone = null;
                    soundListener = listener;
                }
                if( soundListener != null ) soundListener.soundStateChanged( Sound.this, 1 );
            }
        };
        tone.start();
    }

    public synchronized void stop()
    {
        if( tone != null )
        {
            tone.interrupt();
            tone = null;
        }
    }

    public void release()
    {
        stop();
        listener = null;
    }
}
