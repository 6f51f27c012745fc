/*
 * Tracks one heroine's affection, which starts at 50, and picks her portrait and her event odds
 * from affection tiers. decay lowers affection and checkUnlock clamps it to 0..99. Once affection
 * reaches 99, checkUnlock tests the matching hero stat and may start a stage. The constructor sets
 * the name only for indexes 0 to 2; any other index leaves name null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import game.util.GameUtils;

public final class Heroine {
    private GameScreen game;
    public int index;
    public int counter = 0;
    public int affection = 50;
    public String name;

    public Heroine(GameScreen g, int i) {
        game = g;
        index = i;
        switch (index) {
            case 0:
                name = "\u6797\u6653\u96e8";
                break;
            case 1:
                name = "\u590f\u6b23";
                break;
            case 2:
                name = "\u4e8e\u8431";
                break;
        }
    }

    /**
     * The path is the index followed by a tier digit: over 89 gives 2, 50 to 89 gives 1, below 50
     * gives 0, so index 1 at affection 95 loads /head/imgGirl12.png.
     */
    public final Image getPortrait() {
        StringBuffer sb = new StringBuffer();
        sb.append("/head/imgGirl");
        sb.append(index);
        if (affection > 89) {
            sb.append("2.png");
        } else if (affection > 49) {
            sb.append("1.png");
        } else {
            sb.append("0.png");
        }
        return GameUtils.loadImage(sb.toString());
    }

    public final void reset() {
        counter = 0;
        affection = 50;
    }

    /** Random roll whose chance of success rises with affection. */
    public final boolean rollEvent() {
        if (affection > 89) return true;
        else if (affection > 79) {
            // Each tier compares randomInt(10) against its own limit: under 8 for 80 to 89, under
            // 5 for 50 to 79, under 3 for 20 to 49; affection of 19 or less always fails.
            if (game.randomInt(10) < 8) return true;
        } else if (affection > 49) {
            if (game.randomInt(10) < 5) return true;
        } else if (affection > 19) {
            if (game.randomInt(10) < 3) return true;
        }
        return false;
    }

    /** Apply decay to affection. Rate varies by affection tier. */
    public final void decay() {
        // Higher tiers lose less: 95 drops to 94, 85 to 82, 60 to 55 and 30 to 20; the floor below
        // stops 5 from becoming negative.
        if (affection > 89) affection -= 1;
        else if (affection > 79) affection -= 3;
        else if (affection > 49) affection -= 5;
        else affection -= 10;
        if (affection < 0) affection = 0;
        game.pendingAction = 4;
    }

    /** Check relationship milestone triggers. */
    public final void checkUnlock() {
        if (affection < 0) affection = 0;
        if (affection > 99) affection = 99;

        // Milestones fire only at exactly 99, and only when the matching hero stat is exactly at
        // the 150 cap that Stage enforces.
        if (affection != 99) return;

        switch (index) {
            case 0:
                if (game.hero.humanities == 150) {
                    game.hero.timer = 11;
                    game.enterStage(2);
                }
                break;
            case 1:
                if (game.hero.art == 150) {
                    game.hero.timer = 12;
                    game.enterStage(5);
                }
                break;
            case 2:
                if (game.hero.sports == 150) {
                    game.hero.timer = 13;
                    game.enterStage(6);
                }
                break;
        }
    }
}
