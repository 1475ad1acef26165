/*
 * Robolectric tests drive the collage editor through its views and touch dispatch, then check
 * template switching, photo replacing, ratio, border and corner, mirror and flip, divider drags
 * and photo swaps, plus the geometry rules of the data classes. The editor tests call open first.
 * It writes photos with AppFixtures, starts the editor on a sublist of them, and keeps the
 * activity and collage layout that the piece, path, touch and tap helpers read. The touch helpers
 * share downTime, so every event of one gesture carries the time of its ACTION_DOWN. The rule
 * tests build CollageViewDataSet, MoveConfig, LayoutChangeController and PathPiece directly, using
 * columns and rect to make unit-square layouts.
 */
package com.nordetix;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.nordetix.JsonConfig.ConfigJsonParser;
import com.nordetix.activity.NewCollageEditActivity;
import com.nordetix.bus.TemplateDataManager;
import com.nordetix.newCollageView.CustomView.CollageCombineView;
import com.nordetix.newCollageView.CustomView.CollageLayout;
import com.nordetix.newCollageView.CustomView.PieceView;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.newCollageView.DataStruct.MoveConfig;
import com.nordetix.newCollageView.LayoutChangeController;
import com.nordetix.newCollageView.PathPiece;
import com.nordetix.newCollageView.interfaces.PieceData;
import com.nordetix.photoframes.R;
import com.nordetix.util.LocalPhoto.LocalPhotoManager;
import com.nordetix.util.LocalPhoto.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fixture paths in creation order. open writes n + 1 photos but hands only the first n to the
     * editor, so the last path is a photo on disk that no cell shows at the start; the replace
     * test picks it.
     */
    private final List<String> paths = new ArrayList<>();
    private NewCollageEditActivity activity;
    private CollageLayout layout;
    /**
     * Set by event on each ACTION_DOWN and reused for the following MOVE and UP events, so the
     * layout sees them as one gesture.
     */
    private long downTime;

    @Before
    public void setUp() throws Exception {
        AppFixtures.freshApp();
        // Granted before any editor starts, so the photo reads done while opening are permitted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Example: open(2) writes p0 red, p1 green and p2 blue into "edit" and opens the editor on p0
     * and p1. n must be at most 2, because the loop indexes colors up to n.
     */
    private void open(int n) throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i <= n; i++) {
            paths.add(AppFixtures.photo("edit", "p" + i + ".jpg", colors[i], 1000 + i));
        }
        activity = AppFixtures.openEditor(paths.subList(0, n));
        // The cells are children of this layout in cell order, which is how piece(i) finds cell i.
        layout = ((CollageCombineView) activity.findViewById(R.id.ccv_collage_view)).getViewController();
    }

    private void idle() {
        // Advances the main looper clock by 50 ms, so posted work and short delays run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private PieceView piece(int i) {
        return (PieceView) layout.getChildAt(i);
    }

    private String path(int i) {
        return piece(i).getPieceData().getSrcPhotoPath();
    }

    private MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == ACTION_DOWN) downTime = now;
        // Pointer at (x, y) with no meta state; the event time is now and the down time is shared
        // with the gesture.
        return MotionEvent.obtain(downTime, now, action, x, y, 0);
    }

    private void touch(int action, float x, float y) {
        layout.dispatchTouchEvent(event(action, x, y));
    }

    private void tap(float x, float y) {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
        // A down and up at the same point with no wait, then idle, so any click or selection work
        // posted by the layout has run.
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private View item(int position, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // The scroll and idle make the list bind a holder for the position;
        // findViewHolderForAdapterPosition gives null for unbound positions, which would throw
        // here.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RectF bounds(PieceData data) {
        RectF rect = new RectF();
        // Exact bounds of the cell's shape path in pixels. The adjust and PathPiece tests show
        // these are local to the cell, not to the collage.
        data.getPath().computeBounds(rect, true);
        return rect;
    }

    private static float[] matrix(PieceView piece) {
        float[] values = new float[9];
        // In Matrix value order, index 0 is the x scale and index 4 the y scale, which the mirror
        // test compares.
        piece.getmScaleMatrix().getValues(values);
        return values;
    }

    private static String size(View view) {
        return view.getWidth() + "x" + view.getHeight();
    }

    private static PointF[] rect(float l, float t, float r, float b) {
        return new PointF[]{new PointF(l, t), new PointF(r, t), new PointF(r, b), new PointF(l, b)};
    }

    /**
     * Splits the unit square into columns at the given x values. Example: columns(.5f) gives
     * borders (0,0)-(.5,1) and (.5,0)-(1,1) and one movable line from (.5,0) to (.5,1). The line
     * points are new objects, so any sharing with corners must come from the data set's setters.
     */
    private static CollageViewDataSet columns(float... lines) {
        List<PointF[]> borders = new ArrayList<>(), moves = new ArrayList<>();
        float left = 0;
        for (float x : lines) {
            // Corners run top-left, top-right, bottom-right, bottom-left, so index 1 and 2 lie on
            // the right edge and index 0 and 3 on the left.
            borders.add(rect(left, 0, x, 1));
            moves.add(new PointF[]{new PointF(x, 0), new PointF(x, 1)});
            left = x;
        }
        borders.add(rect(left, 0, 1, 1));
        return new CollageViewDataSet().setBorderPoints(borders).setMoveLinePoints(moves);
    }

    /** Job 6, Grid: tapping another template preview lays the cells out anew. */
    @Test
    public void gridSwitchesTemplate() throws Exception {
        open(2);
        String before = size(piece(0));
        click(R.id.tv_grid2);
        item(1, R.id.rc_grid).findViewById(R.id.iv_template_preview).performClick();
        idle();
        // The previews come from the copy list, and assertSame requires the cell to hold that
        // copy's own point array, not a duplicate of it.
        CollageViewDataSet chosen = TemplateDataManager.getInstance().getSpecifiedTemplatesCopy().get(1);
        assertEquals(chosen.getBorderPoints().size(), layout.getChildCount());
        assertSame(chosen.getBorderPoints().get(0), piece(0).getPieceData().getShapePointsSource());
        // Sizes are compared as "WxH" strings, so a change in either width or height passes.
        assertNotEquals(before, size(piece(0)));
    }

    /** Job 6, Replace: the tapped cell, and only it, gets the photo tapped in the replace grid. */
    @Test
    public void replaceChangesSelectedCellPhoto() throws Exception {
        open(2);
        // In the 320 px collage the divider sits at x = 160, so (240, 160) selects the right cell,
        // index 1.
        tap(240, 160);
        click(R.id.tv_replace);
        List<Photo> all = LocalPhotoManager.getInstance(app).getAllPhoto();
        int index = 0;
        while (!all.get(index).getPath().equals(paths.get(2))) index++;
        item(index, R.id.rc_edit_replace).findViewById(R.id.iv_edit_photo).performClick();
        idle();
        // The untapped left cell must keep p0, and only the right cell takes p2.
        assertEquals(paths.get(0), path(0));
        assertEquals(paths.get(2), path(1));
    }

    /** Job 6, Ratio: each tap resizes the drag layer, cycling 3:4, 4:3, 1:1. */
    @Test
    public void ratioCyclesSizes() throws Exception {
        open(1);
        View dragLayer = (View) layout.getParent();
        // The square 320x320 size before any tap starts the record; three taps follow.
        StringBuilder sizes = new StringBuilder(size(dragLayer));
        for (int i = 0; i < 3; i++) {
            click(R.id.tv_scale2);
            sizes.append(' ').append(size(dragLayer));
        }
        // 3:4 gives 240x320, 4:3 gives 320x240, and the third tap returns to 1:1.
        assertEquals("320x320 240x320 320x240 320x320", sizes.toString());
    }

    /** Job 6, Adjust: the border bar insets the cells and the corner bar sets their radius. */
    @Test
    public void adjustSetsBorderAndCorner() throws Exception {
        open(2);
        click(R.id.tv_adjust2);
        // Default border: outer edges inset 4 px and the inner edge 2 px, so the left 160 px cell
        // spans 4..158 and 4..316.
        assertEquals(new RectF(4, 4, 158, 316), bounds(piece(0).getPieceData()));
        ((SeekBar) activity.findViewById(R.id.sb_scale)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.sb_size)).setProgress(40);
        idle();
        // With the bars moved, outer edges inset 20 and the inner edge 10: 20..150 across and
        // 20..300 down. The right cell mirrors this in its own coordinates: 10..140.
        assertEquals(new RectF(20, 20, 150, 300), bounds(piece(0).getPieceData()));
        assertEquals(new RectF(10, 20, 140, 300), bounds(piece(1).getPieceData()));
        assertEquals(20f, piece(0).getPieceData().getCorner(), 0);
        assertEquals(20f, piece(1).getPieceData().getCorner(), 0);
    }

    /** Job 6, mirror and flip: they turn the tapped cell's matrix left-right, then top-bottom. */
    @Test
    public void mirrorAndFlipTurnTappedCell() throws Exception {
        open(2);
        // (80, 160) lies in the left cell, which selects it for mirror and flip.
        tap(80, 160);
        float[] start = matrix(piece(0)), other = matrix(piece(1));
        click(R.id.tv_mirror);
        float[] mirrored = matrix(piece(0));
        click(R.id.tv_flip);
        float[] flipped = matrix(piece(0));
        // Mirror negates the x scale only. Flip then negates the y scale while the x scale stays
        // negated.
        assertArrayEquals(new float[]{-start[0], start[4], -start[0], -start[4]},
                new float[]{mirrored[0], mirrored[4], flipped[0], flipped[4]}, 1e-5f);
        // The other cell's matrix must not change at all, hence zero tolerance.
        assertArrayEquals(other, matrix(piece(1)), 0);
    }

    /** Job 6, dividing line: dragging it moves the shared points, so both cells resize. */
    @Test
    public void dividerDragResizesBothCells() throws Exception {
        open(2);
        // The down at x = 160 lands on the divider. Moving it 40 px makes the left cell 200 wide
        // and the right 320 - 200 = 120 wide, starting at 200.
        touch(ACTION_DOWN, 160, 100);
        touch(ACTION_MOVE, 200, 100);
        touch(ACTION_UP, 200, 100);
        idle();
        assertEquals("200x320", size(piece(0)));
        assertEquals("120x320", size(piece(1)));
        assertEquals(200, piece(1).getLeft());
    }

    /** Job 6, drag-and-drop: a long press, then a drag out of a cell, each swap the two photos. */
    @Test
    public void dragAndDropSwapsPhotos() throws Exception {
        open(2);
        touch(ACTION_DOWN, 80, 160);
        // Waiting longer than the long-press timeout makes the press a long press before the
        // finger lifts over the right cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(ACTION_UP, 240, 160);
        idle();
        assertEquals(Arrays.asList(paths.get(1), paths.get(0)), Arrays.asList(path(0), path(1)));
        // The second gesture has no wait and moves from cell 0 to cell 1; swapping again restores
        // the original order.
        touch(ACTION_DOWN, 80, 160);
        touch(ACTION_MOVE, 240, 160);
        touch(ACTION_UP, 240, 160);
        idle();
        assertEquals(paths.subList(0, 2), Arrays.asList(path(0), path(1)));
    }

    /** Rule: rects2PointArr turns two corners into four (TL, TR, BR, BL) and drops entries not of length 2. */
    @Test
    public void rectsToCorners() {
        // Only the first entry has two points; the one-point and three-point entries are dropped.
        List<PointF[]> out = ConfigJsonParser.rects2PointArr(Arrays.asList(
                new PointF[]{new PointF(.1f, .2f), new PointF(.5f, .8f)},
                new PointF[]{new PointF(0, 0)},
                new PointF[]{new PointF(0, 0), new PointF(1, 0), new PointF(1, 1)}));
        assertEquals(1, out.size());
        // From (.1,.2) and (.5,.8): top-left, top-right (.5,.2), bottom-right, bottom-left
        // (.1,.8).
        assertEquals("[PointF(0.1, 0.2), PointF(0.5, 0.2), PointF(0.5, 0.8), PointF(0.1, 0.8)]",
                Arrays.toString(out.get(0)));
    }

    /** Rule: equal points of borders and lines become one object; copy() and serializing share points among themselves only. */
    @Test
    public void dataSetSharesPointsAndCopiesDeep() throws Exception {
        CollageViewDataSet set = columns(.5f);
        PointF[] left = set.getBorderPoints().get(0), right = set.getBorderPoints().get(1);
        PointF[] line = set.getMoveLinePoints().get(0);
        // The left cell's top-right corner is the right cell's top-left object, and its
        // bottom-right is the right cell's bottom-left.
        assertSame(left[1], right[0]);
        assertSame(left[2], right[3]);
        assertSame(left[1], line[0]);
        CollageViewDataSet copy = set.copy();
        PointF[] copyLeft = copy.getBorderPoints().get(0), copyRight = copy.getBorderPoints().get(1);
        PointF[] copyLine = copy.getMoveLinePoints().get(0);
        assertSame(copyLeft[1], copyRight[0]);
        assertSame(copyRight[3], copyLine[1]);
        // The copy shares points among its own arrays but not with the source.
        assertNotSame(left[1], copyLeft[1]);
        // Moving the copied line's top by .1 must move the copied right cell's corner to .6 and
        // leave the source at .5.
        copyLine[0].offset(.1f, 0);
        assertEquals(.6f, copyRight[0].x, 1e-6f);
        assertEquals(.5f, right[0].x, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(set);
        }
        // A Java serialization round trip must keep the coordinates and the sharing inside the
        // object that is read back.
        CollageViewDataSet read = (CollageViewDataSet) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Arrays.toString(right), Arrays.toString(read.getBorderPoints().get(1)));
        assertSame(read.getBorderPoints().get(0)[1], read.getMoveLinePoints().get(0)[0]);
    }

    /** Rule: MoveConfig direction (one y: moves in y, else in x), order by x+y, offset of the given points. */
    @Test
    public void moveConfigDirectionOrderAndOffset() {
        PointF a = new PointF(1, .3f), b = new PointF(0, .3f), c = new PointF(.3f, .3f);
        // All three points have y = .3, so the line moves in y. Units sort by x + y: b (.3), c
        // (.6), a (1.3).
        MoveConfig flat = new MoveConfig(new PointF[]{a, b, c});
        assertEquals(MoveConfig.VERTICAL_DIRECTION, flat.getDirection());
        assertSame(b, flat.getMoveUnits()[0].movePoint);
        assertSame(c, flat.getMoveUnits()[1].movePoint);
        assertSame(a, flat.getMoveUnits()[2].movePoint);
        // The offset applies only along the move direction: a's y becomes .3 + .1 = .4 and its x
        // stays 1.
        flat.offset(.2f, .1f);
        assertEquals(new PointF(1, .4f).toString(), a.toString());
        PointF top = new PointF(.5f, 0);
        // Equal x values make the line move in x. The top point sorts first (.5 against 1.5), and
        // offset(.1, .2) changes only x, to .6.
        MoveConfig upright = new MoveConfig(new PointF[]{new PointF(.5f, 1), top});
        assertEquals(MoveConfig.HORIZONTAL_DIRECTION, upright.getDirection());
        assertSame(top, upright.getMoveUnits()[0].movePoint);
        upright.offset(.1f, .2f);
        assertEquals(new PointF(.6f, 0).toString(), top.toString());
    }

    /** Rule: a line move leaving a cell under minLength is pushed back; one making cells overlap is undone. */
    @Test
    public void lineMoveKeepsMinLengthAndRefusesOverlap() {
        CollageViewDataSet set = columns(1 / 3f, 2 / 3f);
        LayoutChangeController controller = new LayoutChangeController(set);
        // A 300x300 canvas with three 100 px columns; the line at x = 100 is grabbed first.
        controller.setSize(300, 300, 10);
        PointF line = set.getMoveLinePoints().get(0)[0];
        assertTrue(controller.onTouch(event(ACTION_DOWN, 100, 150)));
        // +60 px is +.2 of the width, so the line goes from 1/3 to about .5333.
        controller.onTouch(event(ACTION_MOVE, 160, 150));
        assertEquals(.5333f, line.x, 1e-3f);
        // +90 px would leave the middle cell about .033 wide. The test expects the line to stop
        // where the middle cell keeps .1, at 2/3 - .1.
        controller.onTouch(event(ACTION_MOVE, 190, 150));
        assertEquals(2 / 3f - .1f, line.x, 1e-4f);
        // Going past the second line would overlap the cells, so the move is undone and the line
        // stays at 2/3 - .1.
        controller.onTouch(event(ACTION_MOVE, 290, 150));
        assertEquals(2 / 3f - .1f, line.x, 1e-4f);
    }

    /** Rule: scaleRectShape insets outer edges by the border, inner ones by half; isContain follows the shape. */
    @Test
    public void pathPieceBorderAndContain() {
        PathPiece edge = new PathPiece(rect(0, 0, .5f, 1), null);
        // The half-width shape in 200x100 covers 100x100 px. Left, top and bottom are outer edges,
        // inset 10; the right edge at x = .5 is inner, inset 5, giving 95.
        edge.buildShape(200, 100);
        edge.scaleRectShape(10);
        assertEquals(new RectF(10, 10, 95, 90), bounds(edge));
        assertTrue(edge.isContain(50, 50));
        // x = 5 lies in the left inset and x = 97 in the right one, so neither counts as inside.
        assertFalse(edge.isContain(5, 50));
        assertFalse(edge.isContain(97, 50));
        PathPiece inner = new PathPiece(rect(.25f, .25f, .75f, .75f), null);
        inner.buildShape(200, 200);
        inner.scaleRectShape(10);
        // Every edge of the centered square is inner, so each is inset 5 within its 100 px local
        // box.
        assertEquals(new RectF(5, 5, 95, 95), bounds(inner));
        PathPiece triangle = new PathPiece(new PointF[]{new PointF(0, 0), new PointF(1, 0), new PointF(0, 1)}, null);
        triangle.buildShape(100, 100);
        assertTrue(triangle.isContain(10, 10));
        // (90, 90) lies beyond the hypotenuse of the triangle, so containment follows the path and
        // not the bounding box.
        assertFalse(triangle.isContain(90, 90));
        // A shape with no points counts every point as inside.
        assertTrue(new PathPiece(new PointF[0], null).isContain(500, 500));
    }
}
