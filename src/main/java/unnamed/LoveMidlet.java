/*
 * Serves as the MIDlet entry point: the first startApp creates, starts and shows the game screen,
 * and later resumes show the same screen again. destroyApp drops the screen, requests garbage
 * collection and reports the MIDlet destroyed.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class LoveMidlet extends MIDlet {
    public Display display;
    private GameScreen gameScreen;

    public LoveMidlet() {
        display = Display.getDisplay(this);
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        gameScreen = null;
        System.gc();
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() throws MIDletStateChangeException {
        if (gameScreen == null) {
            gameScreen = new GameScreen(this);
            gameScreen.start();
        }
        display.setCurrent(gameScreen);
    }
}
