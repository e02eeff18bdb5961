import javax.microedition.lcdui.Graphics;

/**
 * The scene after the splash: the level menu, and the game entered from it. state tells which of
 * the two is shown.
 */
final class MainScene implements Scene {
    /**
     * Frames of ikonky.png drawn on the soft keys.
     */
    private static final int PLAY_ICON = 0;
    private static final int QUIT_ICON = 1;
    private static final int BACK_ICON = 2;
    private GameScreen screen;
    MainState state = new MainState();

    MainScene(GameScreen screen) {
        this.screen = screen;
        GameGraphics.loadPlayMenuImages();
        GameGraphics.loadDigitImages();
        // The header counts levels from 1, while selectedLevel counts from 0.
        GameGraphics.setHeaderText(String.valueOf(GameConfig.selectedLevel + 1), 3);
    }

    public void update(long deltaTime) {
        // This only asks for a repaint each frame; all drawing happens in paint.
        screen.repaint();
    }

    public void paint(Graphics g) {
        int width = DisplaySettings.canvasWidth;
        int height = DisplaySettings.canvasHeight;
        // Resets any clip left on g, so the black fill covers the whole canvas.
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        if (state.isInGame()) {
            // Centred across and flush with the bottom. Since >> binds looser than -, this is
            // (width - decoWidth) / 2; for example, 240 and 200 give x 20.
            g.drawImage(GameGraphics.decoImage, width - GameGraphics.decoWidth >> 1, height - GameGraphics.decoHeight, 0);
            String score = String.valueOf(GameScreen.score);
            // Each digit takes its width plus a 1-pixel gap. For example, score 250 with 10-pixel
            // digits is 3 * 11 = 33 wide and starts at (240 - 33) >> 1 = 103.
            GameGraphics.drawDigits(g, score, width - score.length() * (GameGraphics.digitSizes[0][0] + 1) >> 1, GameGraphics.digitSizes[0][1], 0, 1);
            GameGraphics.drawRightIcon(BACK_ICON, g);
        } else {
            GameGraphics.drawWindowTopRow(g, 0);
            GameGraphics.drawWindowBottomRow(g, height - GameGraphics.window2Height);
            GameGraphics.drawHeaderBar(g, GameGraphics.window1Height);
            // Centred both ways on the canvas.
            g.drawImage(GameGraphics.playImage, width - GameGraphics.playWidth >> 1, height - GameGraphics.playHeight >> 1, 0);
            GameGraphics.drawLeftIcon(PLAY_ICON, g);
            GameGraphics.drawRightIcon(QUIT_ICON, g);
        }
    }

    /**
     * Reads the key just pressed from KeyState. In the menu left and right choose the level, fire
     * or the left soft key plays and the right soft key quits; in the game the right soft key goes
     * back to the menu.
     */
    public void onKeyPressed() {
        if (state.isInGame()) {
            if (KeyState.rightSoftKeyDown) {
                setInGame(false);
            }
        } else if (KeyState.rightSoftKeyDown) {
            GameMidlet.quit();
        } else if (KeyState.fireDown || KeyState.leftSoftKeyDown) {
            setInGame(true);
        } else if (KeyState.leftHeld && GameConfig.selectedLevel > 0) {
            chooseLevel(GameConfig.selectedLevel - 1);
        } else if (KeyState.rightHeld && GameConfig.selectedLevel < GameConfig.levelThresholds.length - 1) {
            chooseLevel(GameConfig.selectedLevel + 1);
        }
    }

    public void onKeyReleased() {}

    public void onPointerPressed(int x, int y) {
        if (state.isInGame()) {
            if (GameGraphics.isRightIconHit(x, y)) {
                setInGame(false);
            }
        } else if (GameGraphics.isLeftIconHit(x, y)) {
            setInGame(true);
        } else if (GameGraphics.isRightIconHit(x, y)) {
            GameMidlet.quit();
        }
    }

    public void onPointerReleased(int x, int y) {}

    public void onPointerDragged(int x, int y) {}

    public void onHide() {}

    /**
     * The choice is saved at once, so the next start shows it again.
     */
    private void chooseLevel(int level) {
        GameConfig.selectedLevel = level;
        GlobalsStore.saveGlobals();
        GameGraphics.setHeaderText(String.valueOf(level + 1), 3);
    }

    /**
     * Entering the game loads its art and the chosen level's. Each change switches the tune.
     */
    private void setInGame(boolean inGame) {
        if (inGame) {
            // Images load before inGame is set, so paint never draws the game with its art still
            // null.
            GameGraphics.loadGameplayImages();
            GameGraphics.loadLevelImages(GameConfig.selectedLevel);
        }
        state.inGame = inGame;
        // Runs after the state flips, since the tune follows the new state: 0 in the menu, 1 in
        // the game.
        screen.changeMusic();
    }
}
