/*
 * Draws a frame's sprites in array order at one origin, while the duration holds its display time
 * in milliseconds.
 */
package game.action;

import javax.microedition.lcdui.Graphics;

public final class Frame {

    Sprite[] sprites;

    int duration;

    protected final void draw(Graphics g, int x, int y) {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].draw(g, x, y);
        }
    }
}
