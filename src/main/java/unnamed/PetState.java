package unnamed;

public final class PetState {

    private GameScreen game;

    public String name;
    public int coins;

    public int energy = 100;
    public int mood, cleanliness, hunger, tiredness, health, thirst;
    public int washCount, feedCount, walkCount;
    public int timer = 0;
    public int weight;
    public int age;

    public PetState(GameScreen game) {
        this.game = game;
    }

    /**
     * Name, weight and age are kept as they are.
     */
    public final void reset() {
        timer = 0;
        washCount = feedCount = walkCount = 0;
        energy = 100;
        mood = cleanliness = hunger = tiredness = health = thirst = 60;
        coins = 500;
    }

    // Returns 0 if the action may start, 1 if energy is too low, 2 if the required stat is too low.
    public final int changeState(int i) {
        switch (i) {
            case 0:

                if (energy < 40) {
                    return 1;
                }
                game.roleFrame = 0;
                return 0;

            case 1:

                if (energy < 20) {
                    return 1;
                }
                game.roleFrame = 0;
                // Counted when the action may start, before performAction rolls, so failed
                // attempts count too. The same holds for feedCount and walkCount.
                washCount++;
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
                feedCount++;
                return 0;

            case 5:

                if (energy < 20) {
                    return 1;
                }
                game.roleFrame = 4;
                walkCount++;
                return 0;

            case 9:

                if (energy < 50) {
                    return 1;
                }
                // On top of the energy gate, this needs hunger of at least 120; a lower value
                // gives 2 and leaves roleFrame unchanged.
                if (hunger >= 120)
                    game.roleFrame = 2;
                else return 2;
                return 0;

            case 10:
                if (energy < 50) {
                    return 1;
                }
                if (health >= 90)
                    game.roleFrame = 4;
                else return 2;
                return 0;
        }
        // Unlisted actions pass without any check and keep the current roleFrame.
        return 0;
    }

    /**
     * Keeps the six stats within 0..150. Energy, coins and the counters are not bounded here.
     */
    private void clampStats() {
        if (mood < 0) {
            mood = 0;
        } else if (mood > 150) {
            mood = 150;
        }

        if (cleanliness < 0) {
            cleanliness = 0;
        } else if (cleanliness > 150) {
            cleanliness = 150;
        }

        if (hunger < 0) {
            hunger = 0;
        } else if (hunger > 150) {
            hunger = 150;
        }

        if (tiredness < 0) {
            tiredness = 0;
        } else if (tiredness > 150) {
            tiredness = 150;
        }

        if (health < 0) {
            health = 0;
        } else if (health > 150) {
            health = 150;
        }

        if (thirst < 0) {
            thirst = 0;
        } else if (thirst > 150) {
            thirst = 150;
        }
    }

    /**
     * Applies the effects of action i without checking energy. Energy is never clamped, so it goes
     * negative unless changeState returned 0 first. Each cost equals that gate (40, 20 or 50), and
     * energy is spent even when the roll fails.
     */
    public final boolean performAction(int i) {
        boolean success;
        switch (i) {
            case 0:
                energy -= 40;
                mood += 1;
                cleanliness += 1;
                hunger += 1;
                health -= 1;
                thirst -= 1;
                success = true;
                break;

            case 1:
                energy -= 20;
                // A higher stat lowers the threshold and raises the chance of success.
                int m1 = 60 - (mood - 60) / 10 * 5;
                // Integer division truncates toward zero, so any stat from 51 to 69 gives 60. A
                // stat of 70 gives 55, 150 gives 15 and 0 gives 90.
                if (game.randomInt(100) > m1) {
                    mood += 3;
                    cleanliness -= 1;
                    tiredness -= 1;
                    health -= 1;
                    success = true;
                } else {
                    success = false;
                }
                break;

            case 2:
                energy -= 20;
                int m2 = 60 - (cleanliness - 60) / 10 * 5;
                if (game.randomInt(100) > m2) {
                    mood -= 1;
                    cleanliness += 3;
                    tiredness -= 1;
                    health -= 1;
                    success = true;
                } else {
                    success = false;
                }
                break;

            case 3:
                energy -= 20;
                int m3 = 60 - (hunger - 60) / 10 * 5;
                if (game.randomInt(100) > m3) {
                    cleanliness += 1;
                    hunger += 3;
                    tiredness -= 1;
                    health -= 1;
                    success = true;
                    checkEvent(3);
                } else {
                    success = false;
                }
                break;

            case 4:
                energy -= 20;
                int m4 = 60 - (tiredness - 60) / 10 * 5;
                if (game.randomInt(100) > m4) {
                    mood -= 1;
                    cleanliness -= 1;
                    tiredness += 3;
                    success = true;
                    checkEvent(4);
                } else {
                    success = false;
                }
                break;

            case 5:
                energy -= 20;
                int m5 = 60 - (health - 60) / 10 * 5;
                if (game.randomInt(100) > m5) {
                    mood -= 1;
                    cleanliness -= 1;
                    hunger -= 1;
                    health += 3;
                    success = true;
                    checkEvent(5);
                } else {
                    success = false;
                }
                break;

            case 9:
                energy -= 50;
                success = true;
                coins += 50;
                break;

            case 10:
                energy -= 50;
                success = true;
                coins += 20;
                break;

            // Unlisted actions cost nothing and always succeed.
            default:
                success = true;
        }

        // Runs after checkEvent, but all event windows lie below 150, so clamping later does not
        // change which events fire.
        clampStats();
        return success;
    }

    // Starts a mini game when the trained stat lands in one of the narrow windows just below 93, 108, 123 or 138.
    private void checkEvent(int event) {
        boolean trigger = false;
        switch (event) {
            case 3:
                // Each window is three values wide (90–92, 105–107, 120–122, 135–137), so a run of
                // +3 steps lands in each window exactly once on the way up. The -1 effects of
                // other actions can shift that.
                trigger = (hunger > 89 && hunger < 93)
                        || (hunger > 104 && hunger < 108)
                        || (hunger > 119 && hunger < 123)
                        || (hunger > 134 && hunger < 138);
                if (trigger) game.startMiniGame(0);
                break;
            case 4:
                trigger = (tiredness > 89 && tiredness < 93)
                        || (tiredness > 104 && tiredness < 108)
                        || (tiredness > 119 && tiredness < 123)
                        || (tiredness > 134 && tiredness < 138);
                if (trigger) game.startMiniGame(2);
                break;
            case 5:
                trigger = (health > 89 && health < 93)
                        || (health > 104 && health < 108)
                        || (health > 119 && health < 123)
                        || (health > 134 && health < 138);
                if (trigger) game.startMiniGame(1);
                break;
        }
    }
}
