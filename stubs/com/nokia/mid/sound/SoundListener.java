/*
 * Stand-in for Nokia's UI API (com.nokia.mid.sound), which no registry serves: the listener that
 * SoundPlayer implements. State 1 means the tone has stopped.
 */
package com.nokia.mid.sound;

public interface SoundListener
{
    void soundStateChanged( Sound sound, int state );
}
