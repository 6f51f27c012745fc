/*
 * Reads an animation bundle resource in order: a length-prefixed image, a table of long region
 * values, then animations made of frames made of sprites, each sprite linked back to this set. The
 * decoded image is shared through a static cache keyed by file name, but its bytes are read every
 * time so the stream stays in step. play, draw and isFinished each pass an index through to one
 * animation, after a range check.
 */
package game.action;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationSet {
    /**
     * Keyed by the name after any .bin suffix is added, so sets built from the same file share one
     * Image.
     */
    public static Hashtable imageCache = new Hashtable();

    Animation[] animations;

    long[] regions;

    Image image;

    public String fileName;

    public AnimationSet(String name) {
        fileName = name;
        // The suffix is added only when ".bin" appears nowhere in the name, so "walk" becomes
        // "walk.bin".
        if (fileName.indexOf(".bin") == -1) {
            fileName += ".bin";
        }
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(getClass().getResourceAsStream(fileName));
            // These bytes must be consumed even on a cache hit, because the region count follows
            // them in the stream.
            byte[] imageBytes = new byte[dis.readInt()];
            dis.readFully(imageBytes);
            if (imageCache.containsKey(fileName)) {
                image = (Image) imageCache.get(fileName);
            } else {
                image = Image.createImage(imageBytes, 0, imageBytes.length);
                imageCache.put(fileName, image);
            }

            // Every count in the format is a single signed byte, so each table holds at most 127
            // entries.
            byte regionCount = dis.readByte();
            regions = new long[regionCount];
            for (int i = 0; i < regionCount; i++) {
                regions[i] = dis.readLong();
            }

            byte animationCount = dis.readByte();
            animations = new Animation[animationCount];
            for (int i = 0; i < animationCount; i++) {
                animations[i] = new Animation();
                byte frameCount = dis.readByte();
                animations[i].frames = new Frame[frameCount];
                for (int j = 0; j < frameCount; j++) {
                    animations[i].frames[j] = new Frame();
                    // Per frame: short duration in milliseconds, an unused long, a sprite count,
                    // then per sprite region index, x, y and transform.
                    animations[i].frames[j].duration = dis.readShort();
                    dis.readLong();
                    byte spriteCount = dis.readByte();
                    animations[i].frames[j].sprites = new Sprite[spriteCount];
                    for (int k = 0; k < spriteCount; k++) {
                        animations[i].frames[j].sprites[k] = new Sprite();
                        animations[i].frames[j].sprites[k].regionIndex = dis.readByte();
                        animations[i].frames[j].sprites[k].x = dis.readShort();
                        animations[i].frames[j].sprites[k].y = dis.readShort();
                        animations[i].frames[j].sprites[k].transform = dis.readByte();
                        animations[i].frames[j].sprites[k].owner = this;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void play(int i, int loops) {
        // Valid indexes run from 0 to length - 1, so with 3 animations an index of 3 or -1 returns
        // without effect.
        if (i < 0 || i > animations.length - 1) {
            return;
        } else {
            animations[i].play(loops);
        }
    }

    public final void draw(int i, Graphics g, int x, int y) {
        if (i < 0 || i > animations.length - 1) {
            return;
        } else {
            animations[i].draw(g, x, y);
        }
    }

    public final boolean isFinished(int i) {
        if (i < 0 || i > animations.length - 1) {
            // An index with no animation counts as finished, so a wait on it ends at once.
            return true;
        } else {
            return animations[i].isFinished();
        }
    }
}
