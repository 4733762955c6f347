/*
 * Runs an 11 by 11 word-search board drawn on a SurfaceView: a timer strip on top, a strip
 * spelling the current selection, the letter grid, and the list of words to find below.
 * surfaceCreated sizes every region from the view's height and width, builds the grid from a
 * row-major letter array, restores saved progress and starts a GameThread; surfaceDestroyed joins
 * that thread. A touch-down computes the eight straight rays leaving the touched box, each move
 * picks the ray holding the finger and rebuilds the word and drag line, and lifting the finger
 * checks the word against the list. Each match stores a coloured line, saves progress and game
 * state, and tells GamePlay once every word is found. onTouchEvent and the list-drawing methods
 * are synchronized on the view because they share the selection and line lists.
 */
package com.norvofen.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvofen.library.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = GameView.class.getSimpleName();
    /**
     * Assigned in loadGameState and used by onGameFinish to store the progress percentage, so
     * loadGameState has to run before the first match.
     */
    SharedPreferences preferences;
    private SurfaceHolder surfaceHolder;
    /**
     * Set in surfaceCreated from the view height; for a 1000 px view these are 700, 50 and 100.
     */
    private int adjustedHeight,//Height of the screen minus 30%.
            timerHeight,//Height of the timerbox area - 5% of screen height.
            selectedWordBoxHeight;//Height of the selection wordbox - 10% of screen height.
    /**
     * xPos and yPos are cursors used only while building the grid and are reset afterwards; the
     * box sizes come from initScreenResolution.
     */
    private int xPos = 0, yPos = 0, screenWidth, screenHeight, matrixBoxWidth/*width of box*/, matrixBoxHeight /*height of the box*/;
    /**
     * With 11 rows and 11 columns the grid consumes 121 entries of dataForMatrixBox.
     */
    private int rowSize = 11;
    private int colSize = 11;
    /**
     * Cursors for laying out the word list three per row, advanced in initTextBox.
     */
    private int textXPos = 0, textYPos = 0;
    private Box[][] boxes;
    private TextBox[] textBoxes;

    private GamePlay gamePlay;

    private List<String> words;
    private String selectionWord = "";

    private String subPackId;

    /**
     * Each list holds the boxes along one straight ray from the touched box, with the touched box
     * itself at index 0; detectPossibleUserMoves fills them and detectCollisionOnMove reads them.
     */
    private ArrayList<Box> rightMoves = new ArrayList<>();
    private ArrayList<Box> leftMoves = new ArrayList<>();
    private ArrayList<Box> upMoves = new ArrayList<>();
    private ArrayList<Box> downMoves = new ArrayList<>();
    private ArrayList<Box> leftUpDiagonalMoves = new ArrayList<>();
    private ArrayList<Box> rightUpDiagonalMoves = new ArrayList<>();
    private ArrayList<Box> leftDownDiagonalMoves = new ArrayList<>();
    private ArrayList<Box> rightDownDiagonalMoves = new ArrayList<>();

    private ArrayList<TextBox> selectionWordBoxes;
    private Painter selectionWordPainter;
    private TextBox timerBox;

    /**
     * Alpha out of 255 applied to every drag and found-word line.
     */
    private int lineOpacity = 100;
    /**
     * The line that follows the finger during a drag; it is copied into selectedLines when the
     * dragged word matches.
     */
    private Line unselectedLine = new Line();

    /**
     * Found-word lines take one of these colours at random, so two found words can share a colour.
     */
    private int[] lineColors = {Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED, Color.MAGENTA, Color.CYAN, Color.GRAY};
    private int supportedTextSize;
    /**
     * Position of the finger's box within the chosen ray list, or -1 after a match.
     */
    private int lastTouchIndex = -1;
    /**
     * Ray chosen by the last move: 0 right, 1 left, 2 up, 3 down, 4 right-up, 5 left-up, 6
     * right-down, 7 left-down, and -1 after a match.
     */
    private int lastMove = -1;
    /**
     * Number of words found so far; it drives the progress percentage and is restored from saved
     * state.
     */
    private int matchWordCount;
    /**
     * Last touch point; starts off-screen so it can hit no box before the first touch.
     */
    private int userPosX = -50, userPosY = -50;
    /**
     * Letters along the current drag with no separator; selectionWord holds the same letters, each
     * followed by '-', for setSelectionWord to split.
     */
    private String word = "";
    private GameTimer gameTimer;
    private TimerThread timerThread;
    /**
     * Keeps surfaceCreated from rebuilding the board and reloading state when the surface is
     * created again for this same view.
     */
    private boolean isGameAlreadyInitialized = false;
    private GameThread gameThread;
    /**
     * Lines of words already found; they stay on the board for the rest of the game.
     */
    private ArrayList<Line> selectedLines = new ArrayList<>();
    private GameState gameState = new GameState();
    /**
     * Words already matched, so a word counts only once.
     */
    private List<String> foundWords = new ArrayList<>();
    private TextBox textBoxArea;
    private Painter linePainter, textPainter;
    /**
     * One letter per grid box in row-major order: index row * colSize + column.
     */
    private String[] dataForMatrixBox;

    /**
     * Only this constructor skips init(); the constructors that chain to it call init() after
     * storing their own fields.
     */
    public GameView(Context context) {
        super(context);
    }

    /**
     * These two layout constructors set up paints and the surface callback but leave the word
     * list, letter array, listener and sub-pack id unset.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each of these constructors stores its arguments before calling init(), so the fields are in
     * place by the time the surface callback can fire.
     */
    public GameView(Context context, List<String> words) {
        this(context);
        this.words = words;
        init();
    }

    public GameView(Context context, List<String> words, String[] dataForMatrixBox) {
        this(context);
        this.words = words;
        this.dataForMatrixBox = dataForMatrixBox;
        init();
    }

    public GameView(Context context, List<String> words, String[] dataForMatrixBox, GamePlay gamePlay) {
        this(context);
        this.gamePlay = gamePlay;
        this.words = words;
        this.dataForMatrixBox = dataForMatrixBox;
        init();
    }

    public GameView(Context context, List<String> words, String[] dataForMatrixBox, GamePlay gamePlay, String subPackId) {
        this(context);
        this.gamePlay = gamePlay;
        this.words = words;
        this.dataForMatrixBox = dataForMatrixBox;
        this.subPackId = subPackId;
        init();
    }

    /**
     * Called before each new ray set is built, so rays from an earlier touch cannot be matched by
     * the next drag.
     */
    private void clearPossiblePath() {
        rightMoves.clear();
        leftMoves.clear();
        upMoves.clear();
        downMoves.clear();
        leftUpDiagonalMoves.clear();
        rightUpDiagonalMoves.clear();
        leftDownDiagonalMoves.clear();
        rightDownDiagonalMoves.clear();
    }

    /**
     * Scans in row-major order and returns the first box hit; since edges are inclusive, a point
     * on a shared edge returns the upper or left box. Returns null when the point is off the grid.
     */
    private Box detectCollisionOnInitialTouch(int x, int y) {
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < colSize; j++) {
                Rectangle rect = boxes[i][j].getRect();
                Box box = boxes[i][j];
                if (isCollisionDetected(x, y, rect)) {
                    return box;
                }
            }
        }
        return null;
    }

    /**
     * Finds the box under the finger, and if it lies on one of the rays from the touch-down box,
     * rebuilds word, selectionWord, the selection strip and the drag line from the ray's start up
     * to that box.
     */
    private void detectCollisionOnMove(int x, int y) {
        Box box = null;

        // Both strings restart on every move, so a finger off every ray leaves an empty word that
        // cannot match on lift.
        word = "";
        selectionWord = "";
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < colSize; j++) {
                Rectangle rect = boxes[i][j].getRect();
                if (isCollisionDetected(x, y, rect)) {
                    box = boxes[i][j];
                    // The break leaves only the column loop; later rows are still scanned, so a
                    // point on a shared row edge keeps the lower row's box.
                    break;
                }
            }
        }
        // A point off the grid changes nothing except the two cleared strings; the drag line and
        // selection strip keep their last state.
        if (box != null) {
            // The touched box is in all eight lists, so holding the finger on it always resolves
            // to the right ray with index 0; every other box lies on at most one ray.
            if (rightMoves.contains(box)) {
                lastMove = 0;

                // The list index gives how many boxes the selection spans: index 3 means four
                // letters.
                lastTouchIndex = rightMoves.indexOf(box);
                Box firstBox = rightMoves.get(0);
                Box lastBox = rightMoves.get(lastTouchIndex);
                int startX = firstBox.getRect().getLeft();
                // Puts the line a quarter of the box height below its top: top 226 and bottom 289
                // give middle 257, offset (257 - 226) / 2 = 15, y = 241.
                int startY = firstBox.getRect().getTop() + (((firstBox.getRect().getTop() + firstBox.getRect().getBottom()) / 2 - firstBox.getRect().getTop()) / 2);
                int endX = lastBox.getRect().getRight();
                int endY = lastBox.getRect().getTop() + (((lastBox.getRect().getTop() + lastBox.getRect().getBottom()) / 2 - lastBox.getRect().getTop()) / 2);
                unselectedLine = new Line(startX, startY, endX, endY, linePainter);

                // setSelectionWord rebuilds the strip from scratch on each pass, so only the last
                // pass, holding every letter, survives.
                for (int k = 0; k <= lastTouchIndex; k++) {
                    box = rightMoves.get(k);
                    word = word + box.getLetter();
                    selectionWord += box.getLetter() + "-";
                    setSelectionWord(selectionWord);
                }
            } else if (leftMoves.contains(box)) {
                lastMove = 1;
                lastTouchIndex = leftMoves.indexOf(box);
                Box firstBox = leftMoves.get(0);
                Box lastBox = leftMoves.get(lastTouchIndex);
                // Mirrors the right ray: the line starts at the first box's right edge and ends at
                // the last box's left edge.
                int startX = firstBox.getRect().getRight();
                int startY = firstBox.getRect().getTop() + (((firstBox.getRect().getTop() + firstBox.getRect().getBottom()) / 2 - firstBox.getRect().getTop()) / 2);
                int endX = lastBox.getRect().getLeft();
                int endY = lastBox.getRect().getTop() + (((lastBox.getRect().getTop() + lastBox.getRect().getBottom()) / 2 - lastBox.getRect().getTop()) / 2);
                unselectedLine = new Line(startX, startY, endX, endY, linePainter);
                for (int k = 0; k <= lastTouchIndex; k++) {
                    box = leftMoves.get(k);
                    word = word + box.getLetter();
                    selectionWord += box.getLetter() + "-";
                    setSelectionWord(selectionWord);
                }
            } else if (upMoves.contains(box)) {
                lastMove = 2;
                lastTouchIndex = upMoves.indexOf(box);
                Box firstBox = upMoves.get(0);
                Box lastBox = upMoves.get(lastTouchIndex);
                // Places a vertical line three quarters across the box: left 300 and right 400
                // give middle 350 plus (400 - 350) / 2 = 25, x = 375.
                int startX = ((firstBox.getRect().getLeft() + firstBox.getRect().getRight()) / 2 + ((firstBox.getRect().getRight() - (firstBox.getRect().getLeft() + firstBox.getRect().getRight()) / 2) / 2));
                int startY = firstBox.getRect().getBottom();
                int endX = ((lastBox.getRect().getLeft() + lastBox.getRect().getRight()) / 2 + ((lastBox.getRect().getRight() - (lastBox.getRect().getLeft() + lastBox.getRect().getRight()) / 2) / 2));
                int endY = lastBox.getRect().getTop();
                unselectedLine = new Line(startX, startY, endX, endY, linePainter);
                for (int k = 0; k <= lastTouchIndex; k++) {
                    box = upMoves.get(k);
                    word = word + box.getLetter();
                    selectionWord += box.getLetter() + "-";
                    setSelectionWord(selectionWord);
                }
            } else if (downMoves.contains(box)) {
                lastMove = 3;
                lastTouchIndex = downMoves.indexOf(box);
                Box firstBox = downMoves.get(0);
                Box lastBox = downMoves.get(lastTouchIndex);

                int startX = ((firstBox.getRect().getLeft() + firstBox.getRect().getRight()) / 2 + ((firstBox.getRect().getRight() - (firstBox.getRect().getLeft() + firstBox.getRect().getRight()) / 2) / 2));
                int startY = firstBox.getRect().getTop();
                int endX = ((lastBox.getRect().getLeft() + lastBox.getRect().getRight()) / 2 + ((lastBox.getRect().getRight() - (lastBox.getRect().getLeft() + lastBox.getRect().getRight()) / 2) / 2));
                int endY = lastBox.getRect().getBottom();

                unselectedLine = new Line(startX, startY, endX, endY, linePainter);
                for (int k = 0; k <= lastTouchIndex; k++) {
                    box = downMoves.get(k);
                    word = word + box.getLetter();
                    selectionWord += box.getLetter() + "-";
                    setSelectionWord(selectionWord);
                }
            } else if (rightUpDiagonalMoves.contains(box)) {
                lastMove = 4;
                lastTouchIndex = rightUpDiagonalMoves.indexOf(box);
                Box firstBox = rightUpDiagonalMoves.get(0);
                Box lastBox = rightUpDiagonalMoves.get(lastTouchIndex);

                // Runs corner to corner, from the bottom-left of the first box to the top-right of
                // the last.
                int startX = firstBox.getRect().getLeft();
                int startY = firstBox.getRect().getBottom();
                int endX = lastBox.getRect().getRight();
                int endY = lastBox.getRect().getTop();

                unselectedLine = new Line(startX, startY, endX, endY, linePainter);
                for (int k = 0; k <= lastTouchIndex; k++) {
                    box = rightUpDiagonalMoves.get(k);
                    word = word + box.getLetter();
                    selectionWord += box.getLetter() + "-";
                    setSelectionWord(selectionWord);
                }
            } else if (leftUpDiagonalMoves.contains(box)) {
                lastMove = 5;
                lastTouchIndex = leftUpDiagonalMoves.indexOf(box);
                Box firstBox = leftUpDiagonalMoves.get(0);
                Box lastBox = leftUpDiagonalMoves.get(lastTouchIndex);

                // Shifts both ends past the corners by quarter sizes; for a box of left 300, top
                // 226, right 400, bottom 289 the start is (400 + 15, 289 - 15) = (415, 274), and a
                // last box of the same size ends at (300 + 25, 226 - 15) = (325, 211).
                int startX = firstBox.getRect().getRight() + ((firstBox.getRect().getTop() + firstBox.getRect().getBottom()) / 2 - firstBox.getRect().getTop()) / 2;
                int startY = firstBox.getRect().getBottom() - ((firstBox.getRect().getTop() + firstBox.getRect().getBottom()) / 2 - firstBox.getRect().getTop()) / 2;

                int endX = lastBox.getRect().getLeft() + (lastBox.getRect().getRight() - (lastBox.getRect().getLeft() + lastBox.getRect().getRight()) / 2) / 2;
                int endY = lastBox.getRect().getTop() - ((lastBox.getRect().getTop() + lastBox.getRect().getBottom()) / 2 - lastBox.getRect().getTop()) / 2;

                unselectedLine = new Line(startX, startY, endX, endY, linePainter);
                for (int k = 0; k <= lastTouchIndex; k++) {
                    box = leftUpDiagonalMoves.get(k);
                    word = word + box.getLetter();
                    selectionWord += box.getLetter() + "-";
                    setSelectionWord(selectionWord);
                }
            } else if (rightDownDiagonalMoves.contains(box)) {
                lastMove = 6;
                lastTouchIndex = rightDownDiagonalMoves.indexOf(box);
                Box firstBox = rightDownDiagonalMoves.get(0);
                Box lastBox = rightDownDiagonalMoves.get(lastTouchIndex);

                // Same quarter-size offsets as the left-up ray; with that box the start is (325,
                // 211) and the end is (415, 274).
                int startX = firstBox.getRect().getLeft() + (firstBox.getRect().getRight() - (firstBox.getRect().getLeft() + firstBox.getRect().getRight()) / 2) / 2;
                int startY = firstBox.getRect().getTop() - ((firstBox.getRect().getTop() + firstBox.getRect().getBottom()) / 2 - firstBox.getRect().getTop()) / 2;

                int endX = lastBox.getRect().getRight() + ((lastBox.getRect().getTop() + lastBox.getRect().getBottom()) / 2 - lastBox.getRect().getTop()) / 2;
                int endY = lastBox.getRect().getBottom() - ((lastBox.getRect().getTop() + lastBox.getRect().getBottom()) / 2 - lastBox.getRect().getTop()) / 2;

                unselectedLine = new Line(startX, startY, endX, endY, linePainter);
                for (int k = 0; k <= lastTouchIndex; k++) {
                    box = rightDownDiagonalMoves.get(k);
                    word = word + box.getLetter();
                    selectionWord += box.getLetter() + "-";
                    setSelectionWord(selectionWord);
                }
            } else if (leftDownDiagonalMoves.contains(box)) {
                lastMove = 7;
                lastTouchIndex = leftDownDiagonalMoves.indexOf(box);
                Box firstBox = leftDownDiagonalMoves.get(0);
                Box lastBox = leftDownDiagonalMoves.get(lastTouchIndex);

                // Runs corner to corner, from the top-right of the first box to the bottom-left of
                // the last.
                int startX = firstBox.getRect().getRight();
                int startY = firstBox.getRect().getTop();
                int endX = lastBox.getRect().getLeft();
                int endY = lastBox.getRect().getBottom();

                unselectedLine = new Line(startX, startY, endX, endY, linePainter);
                for (int k = 0; k <= lastTouchIndex; k++) {
                    box = leftDownDiagonalMoves.get(k);
                    word = word + box.getLetter();
                    selectionWord += box.getLetter() + "-";
                    setSelectionWord(selectionWord);
                }
            }
        }
    }

    /**
     * Draws a fixed 30 px radius circle at the rectangle's centre with a new green painter.
     */
    private void drawCircleForSelectionWord(Rectangle rect, Canvas canvas) {
        Painter paint = getGreenPainter();
        int midX = (rect.getLeft() + rect.getRight()) / 2;
        int midY = (rect.getTop() + rect.getBottom()) / 2;
        canvas.drawCircle(midX, midY, 30, paint.getPaint());
    }

    private void drawCircleInsideMatrixBox(Circle circle, Canvas canvas) {
        Painter paint = getWhitePainter();
        canvas.drawCircle(circle.getCenterX(), circle.getCenterY(), circle.getRadius(), paint.getPaint());
    }

    /**
     * The drag line goes down first, so found-word lines are painted over it.
     */
    private void drawLines(Canvas canvas) {
        drawUnselectedLine(canvas);
        drawSelectedLine(canvas);
    }

    /**
     * Box fills go first, then lines, then letters, so the letters stay on top of the translucent
     * strokes.
     */
    private void drawMatrixBoard(Canvas canvas) {
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < colSize; j++) {
                Box box = boxes[i][j];
                canvas.drawRect(box.getRect().getLeft(), box.getRect().getTop(), box.getRect().getRight(), box.getRect().getBottom(), box.getPainter().getPaint());
            }
        }
        drawLines(canvas);
        drawMatrixBoxText(canvas);
    }

    private void drawMatrixBoxText(Canvas canvas) {
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < colSize; j++) {
                Box box = boxes[i][j];
                String text = box.getLetter();
                int centerX = (box.getRect().getRight() + box.getRect().getLeft()) / 2;
                int centerY = (box.getRect().getBottom() + box.getRect().getTop()) / 2;
                // The box centre is passed as the text anchor and baseline point.
                canvas.drawText(text, centerX, centerY, textPainter.getPaint());
            }
        }
    }

    /**
     * Synchronized with onTouchEvent, whose moves rebuild selectionWordBoxes through
     * setSelectionWord.
     */
    private synchronized void drawSelectionWord(Canvas canvas) {
        if (selectionWordBoxes.size() > 0 && selectionWordBoxes != null) {
            for (int i = 0; i < selectionWordBoxes.size(); i++) {
                TextBox textBox = selectionWordBoxes.get(i);

                int centerX = (textBox.getRect().getLeft() + textBox.getRect().getRight()) / 2;
                int centerY = (textBox.getRect().getTop() + textBox.getRect().getBottom()) / 2;
                canvas.drawText(textBox.getText(), centerX, centerY, textBox.getPainter().getPaint());
            }
        }
    }

    private void drawSeparatorBetweenMatrixBoardAndSelectionWord(Canvas canvas) {
        // Marks the top edge of the grid, which starts at selectedWordBoxHeight.
        canvas.drawLine(0, selectedWordBoxHeight - 1, screenWidth, selectedWordBoxHeight, textPainter.getPaint());
    }

    private void drawSeparatorBetweenMatrixBoxAndTextBox(Canvas canvas) {
        canvas.drawLine(0, textBoxArea.getRect().getTop(), screenWidth, textBoxArea.getRect().getTop(), textPainter.getPaint());
    }

    private void drawTextBox(Canvas canvas) {
        drawSeparatorBetweenMatrixBoxAndTextBox(canvas);
        for (int index = 0; index < textBoxes.length; index++) {
            TextBox box = textBoxes[index];
            // The background rectangle runs 40 px past the measured word width; the text sits 5 px
            // below the box's vertical middle.
            canvas.drawRect(box.getRect().getLeft(), box.getRect().getTop(), box.getRect().getRight() + 40, box.getRect().getBottom(), box.getPainter().getPaint());
            canvas.drawText(box.getText(), box.getRect().getLeft(), (box.getRect().getBottom() + box.getRect().getTop()) / 2 + 5, textPainter.getPaint());
        }
    }

    private void drawTextBoxBackground(Canvas canvas) {
        canvas.drawRect(textBoxArea.getRect().getLeft(), textBoxArea.getRect().getTop(), textBoxArea.getRect().getRight(), textBoxArea.getRect().getBottom(), textBoxArea.getPainter().getPaint());
    }

    /**
     * The drag line is replaced rather than set to null on lift, so it is drawn on every frame.
     */
    private void drawUnselectedLine(Canvas canvas) {
        if (unselectedLine != null) {
            int startX = unselectedLine.getStartX();
            int startY = unselectedLine.getStartY();
            int endX = unselectedLine.getEndX();
            int endY = unselectedLine.getEndY();
            canvas.drawLine(startX, startY, endX, endY, unselectedLine.getPainter().getPaint());
        }
    }

    /**
     * Each colour helper returns a new Painter on every call, so no two boxes share one.
     */
    private Painter getBluePainter() {
        return new Painter.PainterBuilder(Color.BLUE, true).setStyle(Paint.Style.FILL).build();
    }

    private Painter getGreenPainter() {
        return new Painter.PainterBuilder(Color.GREEN, true).build();
    }

    private Painter getMagnetaPainter() {
        return new Painter.PainterBuilder(Color.MAGENTA, true).setAlpha(100).build();
    }

    private Painter getRedPainter() {
        return new Painter.PainterBuilder(Color.RED, true).build();
    }

    private Painter getWhitePainter() {
        return new Painter.PainterBuilder(Color.WHITE, true).setStyle(Paint.Style.FILL).build();
    }

    /**
     * Registering this view as the holder callback is what makes surfaceCreated and
     * surfaceDestroyed start and stop the game.
     */
    private void init() {
        setFocusable(true);
        initPaint();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    private void initMatrixBoard() {
        initMatrixBox();
    }

    /**
     * Box (i, j) spans columns j to j+1 and rows i to i+1 below the selection strip: with width
     * 100, height 63 and strip 100, box (2, 3) spans x 300 to 400, y 226 to 289, letter
     * dataForMatrixBox[25].
     */
    private void initMatrixBox() {
        yPos = selectedWordBoxHeight;
        boxes = new Box[rowSize][colSize];
        int counter = 0;
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < colSize; j++) {
                boxes[i][j] = new Box(new Index(i, j), new Rectangle(xPos, yPos, matrixBoxWidth * (j + 1), selectedWordBoxHeight + matrixBoxHeight * (i + 1)), dataForMatrixBox[counter]);
                counter++;
                xPos += matrixBoxWidth;
            }
            xPos = 0;
            yPos += matrixBoxHeight;
        }

        // Leaves the cursors at the grid origin so a later call would lay out the same grid.
        xPos = 0;
        yPos = selectedWordBoxHeight;
    }

    private void initPaint() {
        // 18 dp converted to pixels and truncated: at density 2.0 this is 36 px, which is both the
        // text size and the live line stroke width.
        supportedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        textPainter = new Painter.PainterBuilder(Color.parseColor("#242424"), true).setTextSize(supportedTextSize).build();
        Utility.applyFont(getContext(), textPainter.getPaint());

        selectionWordPainter = new Painter.PainterBuilder(Color.parseColor("#242424"), true).setTextSize(supportedTextSize).setTypeface(Typeface.DEFAULT_BOLD).build();
        Utility.applyFont(getContext(), selectionWordPainter.getPaint());

        // Shared by every drag line; found lines get their own painter in matchWordOnFingerUp.
        linePainter = new Painter.PainterBuilder(Color.MAGENTA, true).setStrokeWidth(supportedTextSize).setAlpha(lineOpacity).build();
        unselectedLine.setPainter(linePainter);
    }

    /**
     * Divides the width by the row count and the remaining height by the column count; 1100 by 700
     * gives boxes of 100 by 63.
     */
    private void initScreenResolution() {
        screenWidth = this.getWidth();
        screenHeight = adjustedHeight;
        matrixBoxWidth = (screenWidth) / rowSize;
        matrixBoxHeight = (screenHeight) / colSize;
        Log.v("test", "screenwidth: " + screenWidth);
    }

    private void initSelectionBox() {
        selectionWordBoxes = new ArrayList<TextBox>();
    }

    /**
     * Lays the words out three per row at x 5, 5 + width and 5 + 2 * width, with each rectangle as
     * wide as the word measured at 25 px text.
     */
    private void initTextBox() {
        textXPos = 5;
        textYPos = adjustedHeight + selectedWordBoxHeight;
        Paint textPaint = new Paint();
        textPaint.setTextSize(25);

        textBoxes = new TextBox[words.size()];
        int width = screenWidth / 3;
        int height = matrixBoxHeight / 2;
        // Tall enough for three rows of two half-box heights plus 5 px; it starts where the grid
        // space ends, adjustedHeight + selectedWordBoxHeight.
        textBoxArea = new TextBox(new Rectangle(0, textYPos, (screenWidth), textYPos + (height * 2 + 5) * 3), null, 0, getGreenPainter());
        textYPos += 10;
        for (int i = 0; i < words.size(); i++) {
            int textWidth = (int) (textPaint.measureText(words.get(i)));
            textBoxes[i] = new TextBox(new Rectangle(textXPos, textYPos, textXPos + textWidth, textYPos + height), words.get(i), textWidth, getWhitePainter());
            textXPos += width;
            // After every third word, returns to x 5 one row lower: with box height 63, rows are
            // 31 px tall plus 5 px spacing, so word 3 sits at y 846 when word 0 sits at 810.
            if ((i + 1) % 3 == 0) {
                textYPos = textYPos + height + 5;
                textXPos = 5;
            }
        }
    }

    /**
     * The timer starts counting here, before loadGameState overwrites its time with the saved
     * value.
     */
    private void initTimer() {
        initTimerBox();
        gameTimer = new GameTimer();
        resumeTimer();
    }

    private void initTimerBox() {
        // Spans from (5, 15) to the full width and down to timerHeight, the top 5 % of the view.
        timerBox = new TextBox(new Rectangle(5, 15, screenWidth, timerHeight), "Time Elapsed: 00:00:00", 0, getWhitePainter());
    }

    /**
     * All four bounds are inclusive, so neighbouring boxes share their edge pixels.
     */
    private boolean isCollisionDetected(int x, int y, Rectangle rect) {
        return x >= rect.getLeft() && x <= rect.getRight() && y >= rect.getTop() && y <= rect.getBottom();
    }

    /**
     * On a first match, marks the word's entry in the list with the translucent magenta painter
     * and records it. Returns false for repeats and unknown words; with duplicate list entries
     * only the first is marked.
     */
    private boolean isWordMatched(String word) {
        if (!foundWords.contains(word)) {
            if (words.contains(word)) {
                int index = words.indexOf(word);
                TextBox textBox = textBoxes[index];
                textBox.setPainter(getMagnetaPainter());
                foundWords.add(word);
                return true;
            }
        }
        return false;
    }

    /**
     * Matching uses the word and drag line from the last move; a word dragged in reverse only
     * matches if the list holds it reversed.
     */
    private void matchWordOnFingerUp() {
        if (isWordMatched(word)) {
            // Copies the drag line's end points, since the next drag replaces unselectedLine.
            Line line = new Line(unselectedLine.getStartX(), unselectedLine.getStartY(), unselectedLine.getEndX(), unselectedLine.getEndY(), new Painter.PainterBuilder(lineColors[new Random().nextInt(lineColors.length)], true).setStrokeWidth(supportedTextSize).setAlpha(lineOpacity).build());
            if (!selectedLines.contains(line)) {
                selectedLines.add(line);
            }
            invalidate();
            // Called for every match, not only the last, so progress and state are saved after
            // each word.
            onGameFinish(line, word);
            lastMove = -1;
            lastTouchIndex = -1;
        }
    }

    /**
     * Progress is matched * 100 / total in integer math: 3 of 8 gives 37; the last word sets
     * exactly 100.
     */
    private void onGameFinish(Line line, String word) {
        Time time = gameTimer.getTime();
        matchWordCount++;
        int percentage;
        if (matchWordCount != words.size()) {
            percentage = (matchWordCount * 100) / (words.size());
        } else {
            percentage = 100;
        }
        // commit() writes synchronously on the calling thread, here the touch handler.
        preferences.edit().putInt(subPackId + "_progress", percentage).commit();
        if (matchWordCount == words.size()) {
            // State is saved under the same key loadGameState reads, with 1 marking a finished
            // game and 0 an unfinished one.
            gameState.saveGameState(getContext(), subPackId + "_gameState", word, line.getStartX() + "," + line.getStartY() + "," + line.getEndX() + "," + line.getEndY(), 1, time.getHr() + ":" + time.getMin() + ":" + time.getSec());
            gamePlay.onGamePlaySuccess(true, TextUtil.formatToText(gameTimer.getTime().getHr()) + ":" + TextUtil.formatToText(gameTimer.getTime().getMin()) + ":" + TextUtil.formatToText(gameTimer.getTime().getSec()));

            // Resetting the count lets a further match on this board start progress from zero
            // again.
            matchWordCount = 0;
        } else {
            gameState.saveGameState(getContext(), subPackId + "_gameState", word, line.getStartX() + "," + line.getStartY() + "," + line.getEndX() + "," + line.getEndY(), 0, time.getHr() + ":" + time.getMin() + ":" + time.getSec());
        }
    }

    /**
     * Splits the dash-separated letters and gives each one a matrix-box-wide cell below the timer
     * strip: "C-A-T-" yields cells at x 0, 100 and 200 for 100 px boxes.
     */
    private void setSelectionWord(String selectionWord) {
        String[] data = StringUtils.splitData(selectionWord, "-");
        selectionWordBoxes.clear();
        int xPos = 0;
        for (int i = 0; i < data.length; i++) {
            selectionWordBoxes.add(new TextBox(new Rectangle(xPos, timerHeight + 1, matrixBoxWidth * (i + 1), selectedWordBoxHeight - 5), data[i], 0, selectionWordPainter));
            xPos += matrixBoxWidth;
        }
        invalidate();
    }

    /**
     * Gives every box a new green painter, undoing any per-box colouring.
     */
    private void setToDefaultPainting() {
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < colSize; j++) {
                boxes[i][j].setPainter(getGreenPainter());
            }

        }
    }

    /**
     * Builds all eight rays from (row, col), each starting with that box and running to the grid
     * edge: from (2, 9), right holds (2, 9) and (2, 10), while up holds (2, 9), (1, 9) and (0, 9).
     */
    public void detectPossibleUserMoves(int row, int col) {
        clearPossiblePath();
        // detect for right moves
        for (int i = col; i < colSize; i++) {
            rightMoves.add(boxes[row][i]);
        }

        // detect for left moves
        for (int i = col; i >= 0; i--) {
            leftMoves.add(boxes[row][i]);
        }
        //detect for up moves
        for (int i = row; i >= 0; i--) {
            upMoves.add(boxes[i][col]);
        }
        //detect for down move
        for (int i = row; i < rowSize; i++) {
            downMoves.add(boxes[i][col]);
        }

        //detect for diagonal move

        //detect for right up diagonal moves
        int tempI = row;
        int tempJ = col;
        // The column advances only while a box is added, so once it passes the last column the
        // remaining rows add nothing: from (2, 9) the ray is (2, 9), (1, 10).
        while (tempI >= 0) {
            if (tempJ < colSize) {
                rightUpDiagonalMoves.add(boxes[tempI][tempJ]);
                tempJ++;
            }
            tempI--;
        }

        tempI = row;
        tempJ = col;
        // detect for left up diagonal moves
        while (tempI >= 0) {
            if (tempJ >= 0) {
                leftUpDiagonalMoves.add(boxes[tempI][tempJ]);
                tempJ--;
            }
            tempI--;
        }
        // detect for right down diagonal moves
        tempJ = col;
        // The same clamp as the upward diagonals, stepping rows downward: from (8, 1) left-down
        // holds (8, 1), (9, 0).
        for (int i = row; i < rowSize; i++) {
            if (tempJ < colSize) {
                rightDownDiagonalMoves.add(boxes[i][tempJ]);
                tempJ++;
            }
        }

        // detect for left down diagonal moves
        tempJ = col;
        for (int i = row; i < rowSize; i++) {
            if (tempJ >= 0) {
                leftDownDiagonalMoves.add(boxes[i][tempJ]);
                tempJ--;
            }
        }
    }

    public void displayTimer(Canvas canvas) {
        canvas.drawRect(timerBox.getRect().getLeft(), timerBox.getRect().getTop(), timerBox.getRect().getRight(), timerBox.getRect().getBottom(), timerBox.getPainter().getPaint());
        canvas.drawText("Time Elapsed: " + TextUtil.formatToText(gameTimer.getTime().getHr()) + ":" + TextUtil.formatToText(gameTimer.getTime().getMin()) + ":" + TextUtil.formatToText(gameTimer.getTime().getSec()), timerBox.getRect().getLeft(), (timerBox.getRect().getTop() + timerBox.getRect().getBottom()) / 2, textPainter.getPaint());
    }

    /**
     * Clears to white each frame, then paints the timer, the grid with its lines and letters, the
     * word list, the selection strip and the separator, in that back-to-front order.
     */
    public void doDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        displayTimer(canvas);
        drawMatrixBoard(canvas);
        drawTextBox(canvas);
        drawSelectionWord(canvas);
        drawSeparatorBetweenMatrixBoardAndSelectionWord(canvas);
    }

    public synchronized void drawSelectedLine(Canvas canvas) {
        if (selectedLines != null && selectedLines.size() > 0) {
            // Draws from a copy taken under the view's lock, which touch handling holds while it
            // appends to the live list.
            ArrayList<Line> snapshot = new ArrayList<>(selectedLines);
            for (Line line : snapshot) {
                canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), line.getPainter().getPaint());
            }
        }
    }


    /**
     * Reads saved state as '#'-separated fields: found words joined by '-', lines as 'x1,y1,x2,y2'
     * joined by '-', the match count, a field not read here, and 'h:m:s' elapsed time.
     */
    public void loadGameState() {
        // Stored in the field so onGameFinish can write progress to the same preferences later.
        preferences = getContext().getSharedPreferences("com.norvofen.loadshedding_preferences_games", Context.MODE_PRIVATE);
        String gameState = preferences.getString(subPackId + "_gameState", null);
        if (gameState != null) {
            String[] data = StringUtils.splitData(gameState, "#");

            String[] words = StringUtils.splitData(data[0], "-");
            for (int i = 0; i < words.length; i++) {
                // Re-marks each saved word in the list and adds it to foundWords without touching
                // matchWordCount, which is restored separately.
                isWordMatched(words[i]);
            }
            String[] lines = StringUtils.splitData(data[1], "-");

            for (int i = 0; i < lines.length; i++) {
                String[] lineAttr = StringUtils.splitData(lines[i], ",");
                int startX = Integer.parseInt(lineAttr[0]);
                int startY = Integer.parseInt(lineAttr[1]);
                int endX = Integer.parseInt(lineAttr[2]);
                int endY = Integer.parseInt(lineAttr[3]);
                // Restored lines get a new random colour and a fixed stroke width of 50, not the
                // text-size width used for live matches.
                Line finalLine = new Line(startX, startY, endX, endY, new Painter.PainterBuilder(lineColors[new Random().nextInt(lineColors.length)], true).setStrokeWidth(50).setAlpha(lineOpacity).build());
                if (!selectedLines.contains(finalLine)) {
                    selectedLines.add(finalLine);
                }
            }
            // The fourth field, data[3], is not read; the time comes from data[4].
            matchWordCount = Integer.parseInt(data[2]);

            String[] time = StringUtils.splitData(data[4], ":");

            // Replaces the time counted since initTimer with the saved elapsed time.
            Time timeState = new Time(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));
            gameTimer.setTime(timeState);
            Log.v("test", "time state is:" + data[4]);
        }
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        int x;
        int y;
        Box startingBox;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                userPosX = x;
                userPosY = y;
                startingBox = detectCollisionOnInitialTouch(userPosX, userPosY);
                // A touch-down off the grid builds no new rays.
                if (startingBox != null) {
                    detectPossibleUserMoves(startingBox.getIndex().getRow(), startingBox.getIndex().getColumn());
                }
                break;


            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                y = (int) event.getY();
                userPosX = x;
                userPosY = y;
                detectCollisionOnMove(userPosX, userPosY);
                // Each move can change the word, strip and drag line, so a redraw is requested.
                invalidate();
                break;


            case MotionEvent.ACTION_UP:
                // Matching has to run before the reset below, because it reads unselectedLine and
                // word.
                matchWordOnFingerUp();
                selectionWordBoxes.clear();
                // Collapses the drag line to a zero-length line at the origin instead of nulling
                // it.
                unselectedLine = new Line(0, 0, 0, 0, linePainter);
                invalidate();
                break;
        }
        // Returning true for every action keeps MOVE and UP events coming for the rest of the
        // gesture.
        return true;
    }

    /**
     * Stops the draw loop and waits for the thread to finish, so no drawing runs after the surface
     * is gone; an interrupt is only logged.
     */
    public void pauseGame() {
        gameThread.setGameLoopEnabled(false);

        try {
            gameThread.join();
        } catch (InterruptedException e) {
            Log.d(TAG, "gameThread join interrupted!");
        }
    }

    public void pauseTimer() {
        // Only clears the running flag; resumeTimer starts a new thread rather than reusing this
        // one.
        timerThread.setTimerRunning(false);
    }

    public void resumeGame() {
        // A new GameThread is made each time, since a finished thread cannot be restarted.
        gameThread = new GameThread(surfaceHolder, this);
        gameThread.setGameLoopEnabled(true);
        gameThread.start();
    }

    public void resumeTimer() {
        // Each call starts another TimerThread on the same gameTimer.
        timerThread = new TimerThread(gameTimer);
        timerThread.setTimerRunning(true);
        timerThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Splits the view height into 5 % timer strip, 10 % selection strip and 70 % for the
        // strips and grid; 1000 px gives 50, 100 and 700.
        timerHeight = getHeight() - (int) (0.95 * getHeight());
        selectedWordBoxHeight = getHeight() - (int) (0.90 * getHeight());
        adjustedHeight = getHeight() - (int) (0.30 * getHeight());

        // The order matters: sizes before grid and list, the grid and list before restoring found
        // words, and the timer before restoring its time.
        if (!isGameAlreadyInitialized) {
            initScreenResolution();
            initSelectionBox();
            initMatrixBoard();
            initTextBox();
            initTimer();
            loadGameState();
            isGameAlreadyInitialized = true;
        }
        // Runs on every surface creation, including after a surfaceDestroyed that joined the
        // previous thread.
        resumeGame();


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops drawing before the surface is released; the timer thread is left alone.
        pauseGame();
    }
}
