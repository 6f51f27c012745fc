package game.action;

import javax.microedition.lcdui.Graphics;

import game.util.GameUtils;

public final class Sprite {

    /**
     * Index into owner.regions, whose entry packs the source region as four 16-bit fields, from the
     * high bits down: x, y, width, height.
     */
    byte regionIndex;

    short x;

    short y;

    byte transform;

    AnimationSet owner;

    protected final void draw(Graphics g, int x, int y) {
        long region = owner.regions[regionIndex];
        GameUtils.drawTransformedRegion(g, owner.image, x + this.x, y + this.y,
                (int) (region >>> 48) & 0xFFFF, (int) (region >>> 32) & 0xFFFF,
                (int) (region >>> 16) & 0xFFFF, (int) region & 0xFFFF, transform);
    }
}
