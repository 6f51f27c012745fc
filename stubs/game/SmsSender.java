/*
 * Stand-in for the SMS billing service that unlocks the game (not part of this project, and not
 * rebuilt here). It sends nothing: every send answers unpaid, so the purchase gate on the cover
 * stays closed.
 */
package game;

import javax.microedition.midlet.MIDlet;

public class SmsSender {

    public SmsSender(MIDlet midlet, String image) {
    }

    /** How many messages the unlock takes for the given price; never 0. */
    public int getSendCount(int price) {
        return 2;
    }

    /** Sends message number index of the unlock; the stand-in answers unpaid. */
    public boolean send(int price, int index, boolean confirm) {
        return false;
    }
}
