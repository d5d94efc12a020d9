import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the FrameWork canvas once, makes it current and starts its run loop.
 * FrameWork ends it through destroyApp when the player quits.
 */
public class Main extends MIDlet
{
    private FrameWork frameWork;

    public void startApp()
    {
        if( frameWork == null )
        {
            frameWork = new FrameWork( this, Display.getDisplay( this ) );
            new Thread( frameWork ).start();
        }
        Display.getDisplay( this ).setCurrent( frameWork );
    }

    public void pauseApp()
    {
    }

    public void destroyApp( boolean unconditional )
    {
        notifyDestroyed();
    }
}
