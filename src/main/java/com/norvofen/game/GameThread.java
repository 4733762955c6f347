package com.norvofen.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the board on the surface until the loop is disabled. lockCanvas gives null while there is
 * no surface to draw on; the loop then waits a frame and tries again.
 */
public class GameThread extends Thread {
    private final SurfaceHolder surfaceHolder;
    private final GameView gameView;
    private volatile boolean gameLoopEnabled;

    public GameThread(SurfaceHolder surfaceHolder, GameView gameView) {
        this.surfaceHolder = surfaceHolder;
        this.gameView = gameView;
    }

    public void setGameLoopEnabled(boolean gameLoopEnabled) {
        this.gameLoopEnabled = gameLoopEnabled;
    }

    @Override
    public void run() {
        while (gameLoopEnabled) {
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            try {
                synchronized (surfaceHolder) {
                    gameView.doDraw(canvas);
                }
            } finally {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
