/*
 * Holds a pet's name, birthday, energy, coins and six ability scores, and applies numbered actions
 * to them. changeState checks whether an action code may start, sets the GameScreen's roleFrame
 * and bumps the practice counters. performAction then spends energy, rolls for success through the
 * GameScreen and moves the abilities. Successful computer, art or sports training can open a mini
 * game through checkEvent. Abilities are clamped to 0..150 after every performAction, while energy
 * and coins are not.
 */
package unnamed;

public final class PetState {

    /**
     * Shared screen that supplies roleFrame, randomInt and startMiniGame, so every action writes
     * into or reads from it.
     */
    private GameScreen game;

    public String name;
    public int coins;

    /**
     * Starts at 100. changeState gates actions on it, but performAction subtracts the cost without
     * checking it again.
     */
    public int energy = 100;
    /**
     * Ability scores start at 60 after reset and are held within 0..150 by clampStats.
     */
    public int humanities, science, computer, art, sports, social;
    public int readingCount, paintingCount, exerciseCount;
    public int timer = 0;
    public int birthMonth;
    public int birthDay;

    public PetState(GameScreen game) {
        this.game = game;
    }

    /**
     * Name, birthMonth and birthDay are kept as they are.
     */
    public final void reset() {
        timer = 0;
        readingCount = paintingCount = exerciseCount = 0;
        energy = 100;
        humanities = science = computer = art = sports = social = 60;
        coins = 500;
    }

    // Returns 0 if the action may start, 1 if energy is too low, 2 if the required stat is too low.
    public final int changeState(int i) {
        // Each energy threshold matches the cost performAction later subtracts for the same code:
        // 40 for code 0, 20 for codes 1 to 5, and 50 for codes 9 and 10.
        switch (i) {
            case 0:

                if (energy < 40) {
                    return 1;
                }
                // roleFrame picks the animation frame. Codes 0 and 1 share frame 0, while codes 3
                // and 9 share frame 2.
                game.roleFrame = 0;
                return 0;

            case 1:

                if (energy < 20) {
                    return 1;
                }
                game.roleFrame = 0;
                // Counted when the action may start, before performAction rolls, so failed
                // attempts count too. The same holds for paintingCount and exerciseCount.
                readingCount++;
                return 0;

            case 2:

                if (energy < 20) {
                    return 1;
                }
                game.roleFrame = 1;
                return 0;



            case 3:

                if (energy < 20) {
                    return 1;
                }
                game.roleFrame = 2;
                return 0;

            case 4:

                if (energy < 20) {
                    return 1;
                }
                game.roleFrame = 3;
                paintingCount++;
                return 0;

            case 5:

                if (energy < 20) {
                    return 1;
                }
                game.roleFrame = 4;
                exerciseCount++;
                return 0;

            case 9:

                if (energy < 50) {
                    return 1;
                }
                // On top of the energy gate, this needs a computer ability of at least 120; a lower
                // value gives 2 and leaves roleFrame unchanged.
                if (computer >= 120)
                    game.roleFrame = 2;
                else return 2;
                return 0;

            case 10:
                if (energy < 50) {
                    return 1;
                }
                // Sports must be at least 90, otherwise 2 is returned and roleFrame is left as it
                // was.
                if (sports >= 90)
                    game.roleFrame = 4;
                else return 2;
                return 0;
        }
        // Codes outside the listed cases, such as 6 to 8, are always allowed and change nothing.
        return 0;
    }

    /**
     * Only the six abilities are bounded here; energy may go below zero and coins have no cap.
     */
    private void clampStats() {
        if (humanities < 0) {
            humanities = 0;
        } else if (humanities > 150) {
            humanities = 150;
        }

        if (science < 0) {
            science = 0;
        } else if (science > 150) {
            science = 150;
        }

        if (computer < 0) {
            computer = 0;
        } else if (computer > 150) {
            computer = 150;
        }

        if (art < 0) {
            art = 0;
        } else if (art > 150) {
            art = 150;
        }

        if (sports < 0) {
            sports = 0;
        } else if (sports > 150) {
            sports = 150;
        }

        if (social < 0) {
            social = 0;
        } else if (social > 150) {
            social = 150;
        }
    }

    /**
     * Returns true when the action took effect. Codes 1 to 5 can fail, but their energy is spent
     * either way.
     */
    public final boolean performAction(int i) {
        boolean success;
        switch (i) {
            case 0:
                // Code 0 always succeeds and costs 40 energy. It gives +1 to three abilities and
                // takes 1 from sports and social.
                energy -= 40;
                humanities += 1;
                science += 1;
                computer += 1;
                sports -= 1;
                social -= 1;
                success = true;
                break;

            case 1:
                energy -= 20;
                // A higher stat lowers the threshold and raises the chance of success.
                int m1 = 60 - (humanities - 60) / 10 * 5;
                // For example, humanities 80 gives m1 = 60 - 20/10*5 = 50, so the roll must exceed
                // 50. At 150 the threshold drops to 15, and at 0 it rises to 90. Because of
                // integer division, 55 still gives 60.
                if (game.randomInt(100) > m1) {
                    humanities += 3;
                    science -= 1;
                    art -= 1;
                    sports -= 1;
                    success = true;
                } else {
                    success = false;
                }
                break;

            case 2:
                energy -= 20;
                int m2 = 60 - (science - 60) / 10 * 5;
                if (game.randomInt(100) > m2) {
                    humanities -= 1;
                    science += 3;
                    art -= 1;
                    sports -= 1;
                    success = true;
                } else {
                    success = false;
                }
                break;

            case 3:
                energy -= 20;
                int m3 = 60 - (computer - 60) / 10 * 5;
                if (game.randomInt(100) > m3) {
                    science += 1;
                    computer += 3;
                    art -= 1;
                    sports -= 1;
                    success = true;
                    // The check runs before clampStats. Every trigger window lies below 138, so a
                    // value briefly above 150 cannot trigger.
                    checkEvent(3);
                } else {
                    success = false;
                }
                break;

            case 4:
                energy -= 20;
                int m4 = 60 - (art - 60) / 10 * 5;
                if (game.randomInt(100) > m4) {
                    humanities -= 1;
                    science -= 1;
                    art += 3;
                    success = true;
                    checkEvent(4);
                } else {
                    success = false;
                }
                break;

            case 5:
                energy -= 20;
                int m5 = 60 - (sports - 60) / 10 * 5;
                if (game.randomInt(100) > m5) {
                    humanities -= 1;
                    science -= 1;
                    computer -= 1;
                    sports += 3;
                    success = true;
                    checkEvent(5);
                } else {
                    success = false;
                }
                break;

            case 9:
                // Code 9 always succeeds and pays 50 coins. Its computer requirement is enforced
                // only in changeState.
                energy -= 50;
                success = true;
                coins += 50;
                break;

            case 10:
                // Code 10 pays 20 coins; its sports requirement of 90 lives in changeState.
                energy -= 50;
                success = true;
                coins += 20;
                break;

            default:
                success = true;
        }

        // Clamping happens once, after every branch including failed rolls, so the -1 penalties
        // never push an ability below zero.
        clampStats();
        return success;
    }

    // Starts a mini game when the trained stat lands in one of the narrow windows just below 93, 108, 123 or 138.
    private void checkEvent(int event) {
        // Each window holds exactly three values, so a +3 gain crossing 90, 105, 120 or 135 from
        // below always lands inside. For example, 88 becomes 91 and fires the event. Computer
        // starts mini game 0, sports starts 1 and art starts 2.
        boolean trigger = false;
        switch (event) {
            case 3:
                trigger = (computer > 89 && computer < 93)
                        || (computer > 104 && computer < 108)
                        || (computer > 119 && computer < 123)
                        || (computer > 134 && computer < 138);
                if (trigger) game.startMiniGame(0);
                break;
            case 4:
                trigger = (art > 89 && art < 93)
                        || (art > 104 && art < 108)
                        || (art > 119 && art < 123)
                        || (art > 134 && art < 138);
                if (trigger) game.startMiniGame(2);
                break;
            case 5:
                trigger = (sports > 89 && sports < 93)
                        || (sports > 104 && sports < 108)
                        || (sports > 119 && sports < 123)
                        || (sports > 134 && sports < 138);
                if (trigger) game.startMiniGame(1);
                break;
        }
    }
}
