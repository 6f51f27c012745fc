/*
 * Runs one of three timed minigames chosen by mode: 0 is a 3x3 piece-swapping puzzle, 1 catches
 * falling balls with a boy sprite, and 2 colours six regions of a bear. The constructor loads that
 * mode's images. The owner then forwards key presses to onKey and onKeyRelease, calls update once
 * per tick and render once per frame, and calls release to drop resources. Each update counts
 * timeLeft down. A win raises a hero stat by 5, capped at 150, and shows a popup; a loss also
 * shows a popup.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.util.GameUtils;

public final class Stage {
    private GameScreen game;
    public int mode;
    public boolean finished = false;
    /**
     * Counted in ticks; the on-screen timer divides by 10, so 600 shows as 60.
     */
    private int timeLeft = 600;

    // Grid mode
    private Image pieceImage;
    /**
     * Holds piece ids by row. The puzzle is solved when cell (r, c) holds r*3+c, so the starting
     * layout has 0 in place but 2 where 1 belongs.
     */
    private int[][] grid;
    private int cursorCol, cursorRow;
    private int selCol, selRow;
    private boolean selecting = false;

    // Ball mode
    private Image background, boyImage, ballImage;
    private Vector balls;
    private int boyX, boyY;
    private int score = 0;
    /**
     * Held keys as bits: 10 left, 11 up, 12 right, 13 down, 14 select. handleBallKey sets them and
     * onKeyRelease clears them.
     */
    private int keyMask = 0;

    // Bear colouring mode
    private Image modelImage, canvasImage;
    private Graphics canvasGraphics;
    /**
     * Colour index applied to each of the six bear regions; every slot starts at 5.
     */
    private int[] slots;
    private int selectedColor = 0, selectedSlot = 0;

    private final int[][] bearColors = {
        {0xfeba9d, 0xffffff}, {0xaaaaaa, 0xffffff}, {0xdd0000, 0xffffff},
        {0xfff5d5, 0xffffff}, {0xff9062, 0xffffff}, {0xffd27c, 0xffffff}
    };
    private final int[][] bearTints = {
        {0xff9062, 0xffffff}, {0xfeba9d, 0xffffff}, {0xffd27c, 0xffffff},
        {0xfff5d5, 0xffffff}, {0xdd0000, 0xffffff}, {0xffffff, 0xffffff}
    };
    /**
     * Region centres relative to the bear canvas's top-left corner, used only to place the
     * selection dot.
     */
    private final int[][] arcPositions = {
        {25, 35}, {40, 20}, {60, 20}, {60, 85}, {40, 85}, {30, 85}
    };
    /**
     * The colour each slot must hold for the bear puzzle to count as solved; the initial all-5
     * slots match only slot 1.
     */
    private final int[] expectedOrder = {1, 5, 4, 3, 0, 2};

    public Stage(GameScreen g, int m) {
        game = g;
        mode = m;
        switch (mode) {
            case 0:
                pieceImage = GameUtils.loadImage("/game1.png");
                grid = new int[][]{{0,2,4},{5,8,7},{1,6,3}};
                cursorCol = 0; cursorRow = 0;
                selCol = 0; selRow = 0;
                break;
            case 1:
                background = GameUtils.loadImage("/game2.png");
                boyImage = GameUtils.loadImage("/boy.png");
                ballImage = GameUtils.loadImage("/ball.png");
                boyX = 120;
                boyY = 320;
                balls = new Vector();
                break;
            case 2:
                background = GameUtils.loadImage("/bearbg.png");
                pieceImage = GameUtils.loadImage("/piece.png");
                modelImage = GameUtils.loadImage("/model.png");
                slots = new int[]{5, 5, 5, 5, 5, 5};
                // Off-screen 80x100 canvas that accumulates recoloured bear parts, so applied
                // colours persist without being redrawn part by part each frame.
                canvasImage = Image.createImage(80, 100);
                canvasGraphics = canvasImage.getGraphics();
                canvasGraphics.drawImage(background, 0, 0, 0);
                break;
        }
    }

    public final void update() {
        if (finished) return;

        switch (mode) {
            case 0:
                boolean won = true;
                // The inner break, together with the won test in the outer condition, stops the
                // scan at the first misplaced piece.
                for (int r = 0; r < grid.length && won; r++)
                    for (int c = 0; c < grid[r].length; c++)
                        if (grid[r][c] != r * grid[r].length + c) { won = false; break; }
                if (won) {
                    game.hero.computer = Math.min(150, game.hero.computer + 5);
                    game.showPopup("\u5b8c\u6210", 1);
                } else if (timeLeft > 0) {
                    timeLeft--;
                } else {
                    game.showPopup("\u5931\u8d25", 1);
                }
                break;
            case 1:
                // A ball spawns on every tick where timeLeft is a multiple of 10.
                if (timeLeft % 10 == 0) spawnBall();
                moveBoy();
                // Backwards, so a ball that removes itself does not make the next one skip a tick.
                for (int i = balls.size() - 1; i >= 0; i--)
                    ((Ball)balls.elementAt(i)).update();
                if (timeLeft > 0) {
                    timeLeft--;
                } else if (score >= 40) {
                    game.hero.sports = Math.min(150, game.hero.sports + 5);
                    game.showPopup("\u5b8c\u6210", 1);
                } else {
                    game.showPopup("\u5931\u8d25", 1);
                }
                break;
            case 2:
                boolean solved = true;
                for (int i = 0; i < slots.length; i++)
                    if (slots[i] != expectedOrder[i]) { solved = false; break; }
                if (solved) {
                    game.hero.art = Math.min(150, game.hero.art + 5);
                    game.showPopup("\u5b8c\u6210", 1);
                } else if (timeLeft > 0) {
                    timeLeft--;
                } else {
                    game.showPopup("\u5931\u8d25", 1);
                }
                break;
        }
    }

    private void moveBoy() {
        // Left is checked first, so holding both directions moves left; x moves in steps of 10 and
        // stays within 10..230.
        if (isKeyDown(10)) {
            boyX -= 10;
            if (boyX < 10) boyX = 10;
        } else if (isKeyDown(12)) {
            boyX += 10;
            if (boyX > 230) boyX = 230;
        }
    }

    public final void render(Graphics g) {
        switch (mode) {
            case 0:
                game.drawPanel(g, 0, 0, 240, 320);
                // Shifts the origin so the grid's cell (0,0) sits at screen (75,70); drawPiece and
                // drawOverlay work in these coordinates until the reverse translate.
                g.translate(75, 70);
                for (int r = 0; r < grid.length; r++) {
                    for (int c = 0; c < grid[r].length; c++)
                        if (grid[r][c] >= 0) drawPiece(g, grid[r][c], c, r);
                    drawOverlay(g);
                }
                g.translate(-75, -70);
                g.drawString("\u65f6\u95f4" + (timeLeft / 10), 235, 5, Graphics.RIGHT | Graphics.TOP);
                break;
            case 1:
                g.drawImage(background, 0, 0, 0);
                g.drawImage(boyImage, boyX, boyY, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < balls.size(); i++)
                    ((Ball)balls.elementAt(i)).render(g);
                game.drawPanel(g, 0, 0, 80, 60);
                g.setColor(0xFFFFFF);
                g.drawString("\u65f6\u95f4" + (timeLeft / 10), 5, 5, 0);
                g.drawString("\u5f97\u5206" + score, 5, 35, 0);
                break;
            case 2:
                g.setColor(0xcccc99);
                g.fillRect(0, 0, 240, 320);
                drawModel(g);
                g.drawImage(modelImage, 165, 100, 0);
                drawOverlay(g);
                game.drawPanel(g, 0, 0, 60, 30);
                g.setColor(0xFFFFFF);
                g.drawString("\u65f6\u95f4" + (timeLeft / 10), 5, 5, 0);
                break;
        }
    }

    private void drawModel(Graphics g) {
        g.drawImage(canvasImage, 50, 100, 0);
    }

    private void loadBearImage(int bear, int region) {
        // The first argument chooses the .bin file and the bearColors row, and the second chooses
        // the bearTints row; the result is painted over the canvas at its origin.
        Image img = GameUtils.loadRecoloredImage("/bear" + bear + ".bin",
            bearColors[bear], bearTints[region]);
        canvasGraphics.drawImage(img, 0, 0, 0);
    }

    private void drawPiece(Graphics g, int pieceId, int col, int row) {
        // Clips to the target cell and shifts the strip image left by pieceId*30 so only that
        // piece's 30-pixel column shows; piece 4 in column 1 draws the image at x = -90, exposing
        // image columns 120 to 150.
        g.setClip(col * 30, row * 60, 30, 60);
        g.drawImage(pieceImage, col * 30 - pieceId * 30, row * 60, 0);
    }

    private void drawOverlay(Graphics g) {
        if (mode == 0) {
            // Resets the clip to the whole 240x320 screen, expressed in translated coordinates,
            // because drawPiece left it on a single cell.
            g.setClip(-75, -70, 240, 320);
            g.setColor(0xFFFF00);
            g.drawRect(cursorCol * 30, cursorRow * 60, 30, 60);
            if (selecting) {
                g.setColor(0xFFFFFF);
                g.drawRect(selCol * 30, selRow * 60, 30, 60);
            }
        } else {
            g.drawImage(pieceImage, 120, 260, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xFFFF00);
            // Palette entries are 16 pixels apart starting at x 72, so colour 3 is outlined at x
            // 120.
            g.drawRect(72 + selectedColor * 16, 260, 15, 15);
            g.setClip(175, 160, 16, 16);
            // Uses the same strip trick as drawPiece: a 16x16 swatch at (175,160) shows the chosen
            // colour's entry in the palette image.
            g.drawImage(pieceImage, 175 - selectedColor * 16, 160, 0);
            if (selecting) {
                g.setClip(0, 0, 240, 320);
                g.setColor(bearTints[selectedColor][0]);
                // The canvas is drawn at (50,100), and subtracting 4 centres the 8x8 dot, so slot
                // 0 at (25,35) puts the dot's centre at (75,135).
                g.fillArc(46 + arcPositions[selectedSlot][0], 96 + arcPositions[selectedSlot][1],
                    8, 8, 0, 360);
            }
        }
    }

    public final void release() {
        resetKeys();
        pieceImage = background = boyImage = ballImage = modelImage = canvasImage = null;
        grid = null;
        balls = null;
        canvasGraphics = null;
        slots = null;
    }

    private void handleGridKey(int keyCode) {
        switch (keyCode) {
            // select / swap
            case -5:
            case 20:
            case 53:
                // The first press marks the cursor cell. The second press swaps that cell with the
                // marked one, or only cancels if the mark never moved.
                if (selecting) {
                    if (!(cursorCol == selCol && cursorRow == selRow)) {
                        int temp = grid[cursorRow][cursorCol];
                        grid[cursorRow][cursorCol] = grid[selRow][selCol];
                        grid[selRow][selCol] = temp;
                    }
                    selecting = false;
                } else {
                    selCol = cursorCol; selRow = cursorRow; selecting = true;
                }
                break;
            // right
            case -4:
            case 5:
            case 54:
                if (selecting) {
                    // While selecting, arrows move the mark instead of the cursor, only along the
                    // cursor's row or column and at most one cell from it, so swaps reach
                    // orthogonal neighbours only. With the cursor in column 1, repeated right
                    // presses stop the mark at column 2.
                    if (cursorRow == selRow) {
                        selCol++;
                        if (selCol > cursorCol + 1) selCol = cursorCol + 1;
                        if (selCol > 2) selCol = 2;
                    }
                } else {
                    cursorCol++;
                    if (cursorCol > 2) cursorCol = 2;
                }
                break;
            // left
            case -3:
            case 2:
            case 52:
                if (selecting) {
                    if (cursorRow == selRow) {
                        selCol--;
                        if (selCol < cursorCol - 1) selCol = cursorCol - 1;
                        if (selCol < 0) selCol = 0;
                    }
                } else {
                    cursorCol--;
                    if (cursorCol < 0) cursorCol = 0;
                }
                break;
            // down
            case -2:
            case 6:
            case 56:
                if (selecting) {
                    if (cursorCol == selCol) {
                        selRow++;
                        if (selRow > cursorRow + 1) selRow = cursorRow + 1;
                        if (selRow > 2) selRow = 2;
                    }
                } else {
                    cursorRow++;
                    if (cursorRow > 2) cursorRow = 2;
                }
                break;
            // up
            case -1:
            case 1:
            case 50:
                if (selecting) {
                    if (cursorCol == selCol) {
                        selRow--;
                        if (selRow < cursorRow - 1) selRow = cursorRow - 1;
                        if (selRow < 0) selRow = 0;
                    }
                } else {
                    cursorRow--;
                    if (cursorRow < 0) cursorRow = 0;
                }
                break;
        }
    }

    private void handleBallKey(int keyCode) {
        switch (keyCode) {
            // Presses only set bits, and moveBoy reads the left and right bits every tick, so a
            // held key keeps the boy moving until its release clears the bit.
            case -5: case 20: case 53: keyMask |= 16384; break;
            case -4: case 5: case 54: keyMask |= 4096; break;
            case -3: case 2: case 52: keyMask |= 1024; break;
            case -2: case 6: case 56: keyMask |= 8192; break;
            case -1: case 1: case 50: keyMask |= 2048; break;
        }
    }

    private void handleBearKey(int keyCode) {
        switch (keyCode) {
            // select / apply colour
            case -5:
            case 20:
            case 53:
                // The first select only switches the arrows from cycling colours to cycling slots.
                // The second writes the colour into the slot and paints that region onto the
                // canvas.
                if (selecting) {
                    slots[selectedSlot] = selectedColor;
                    loadBearImage(selectedSlot, selectedColor);
                    selecting = false;
                } else {
                    selecting = true;
                }
                break;
            // right
            case -4:
            case 5:
            case 54:
                if (selecting) {
                    selectedSlot++;
                    // Slot and colour indexes both wrap around within 0..5.
                    if (selectedSlot > 5) selectedSlot = 0;
                } else {
                    selectedColor++;
                    if (selectedColor > 5) selectedColor = 0;
                }
                break;
            // left
            case -3:
            case 2:
            case 52:
                if (selecting) {
                    selectedSlot--;
                    if (selectedSlot < 0) selectedSlot = 5;
                } else {
                    selectedColor--;
                    if (selectedColor < 0) selectedColor = 5;
                }
                break;
        }
    }

    public final void onKey(int keyCode) {
        switch (mode) {
            case 0: handleGridKey(keyCode); break;
            case 1: handleBallKey(keyCode); break;
            case 2: handleBearKey(keyCode); break;
        }
    }

    public final void onKeyRelease(int keyCode) {
        // Only the ball game tracks held keys, so other modes ignore releases.
        if (mode != 1) return;
        switch (keyCode) {
            case -5: case 20: case 53: keyMask &= ~16384; break;
            case -4: case 5: case 54: keyMask &= ~4096; break;
            case -3: case 2: case 52: keyMask &= ~1024; break;
            case -2: case 6: case 56: keyMask &= ~8192; break;
            case -1: case 1: case 50: keyMask &= ~2048; break;
        }
    }

    private boolean isKeyDown(int shift) {
        return ((keyMask >>> shift) & 1) == 1;
    }

    private final void resetKeys() {
        keyMask = 0;
    }

    private void spawnBall() {
        int x = game.randomInt(228) + 6;
        balls.addElement(new Ball(x));
    }

    private class Ball {
        int x, y;
        private final Stage stage;

        Ball(int x) {
            stage = Stage.this;
            this.x = x;
            this.y = 0;
        }

        final void update() {
            // A ball falls 3 pixels per tick and is removed once past y 320. It counts as caught
            // while within 10 pixels either side of the boy's x and within the 35 pixels above
            // boyY, which is the sprite's bottom edge.
            y += 3;
            if (y > 320)
                remove();
            if (x > getBoyX(stage) - 10 && x < getBoyX(stage) + 10
                && y > getBoyY(stage) - 35 && y < getBoyY(stage)) {
                addScore(stage);
                remove();
            }
        }

        final void render(Graphics g) {
            g.drawImage(getBallImage(stage), x, y, Graphics.HCENTER | Graphics.VCENTER);
        }

        private void remove() {
            getBalls(stage).removeElement(this);
        }
    }

    /**
     * These static accessors let the inner Ball read and change Stage's private fields; addScore
     * returns the score before adding one.
     */
    static GameScreen getGame(Stage s) { return s.game; }
    static int getBoyX(Stage s) { return s.boyX; }
    static int getBoyY(Stage s) { return s.boyY; }
    static int addScore(Stage s) { return s.score++; }
    static Image getBallImage(Stage s) { return s.ballImage; }
    static Vector getBalls(Stage s) { return s.balls; }
}
