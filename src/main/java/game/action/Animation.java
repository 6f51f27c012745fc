/*
 * Plays one animation by being polled: each call to play either starts from frame zero with a loop
 * count, or moves to the next frame once the current frame's duration in milliseconds has passed.
 * draw renders the current frame, and isFinished reports whether playback has stopped.
 */
package game.action;

import javax.microedition.lcdui.Graphics;

public final class Animation {

    protected Frame[] frames;

    public int frameIndex;

    public boolean playing = false;

    int loops = 0;

    long lastFrameTime;

    // Starts playback when idle, otherwise advances the frame once its duration has elapsed.
    protected final synchronized void play(int loops) {
        if (!playing) {
            // A loop count of zero leaves the animation idle.
            if (loops != 0) {
                this.loops = loops;
                playing = true;
                frameIndex = 0;
                lastFrameTime = System.currentTimeMillis();
            }
        } else if (System.currentTimeMillis() - lastFrameTime >= frames[frameIndex].duration) {
            lastFrameTime = System.currentTimeMillis();
            // The post-increment tests the old index, so with 3 frames the wrap happens while
            // leaving index 2. On the final loop the index steps back to 2, so the last frame
            // stays drawn.
            if (frameIndex++ >= frames.length - 1) {
                this.loops--;
                if (this.loops == 0) {
                    frameIndex--;
                    playing = false;
                } else {
                    frameIndex = 0;
                }
            }
        }
    }

    protected final void draw(Graphics g, int x, int y) {
        frames[frameIndex].draw(g, x, y);
    }

    protected final boolean isFinished() {
        if (!playing) {
            return true;
        }
        return false;
    }
}
