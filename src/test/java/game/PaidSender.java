package game;

import javax.microedition.midlet.MIDlet;

/** Test code only: the billing stand-in as it answers once the player has paid. */
public class PaidSender extends SmsSender {

	public PaidSender(MIDlet midlet, String image) {
		super(midlet, image);
	}

	public boolean send(int price, int index, boolean confirm) {
		return true;
	}
}
