/*
 * Static factories that describe collage layouts as polygons in fractional coordinates, where 0
 * and 1 are the canvas edges. Each template method builds a fresh list of PathPiece objects, each
 * with either a RectF whose bounds its points are given relative to, or a null rect and
 * whole-canvas points. The getMoveConfig methods pair with the template of the same suffix and
 * repeat the vertices along each shared cut. getTest1 packs the templateNew5 layout and its lines
 * into a CollageViewDataSet as bare point arrays. Every call builds new objects, so callers may
 * change what they get back.
 */
package com.nordetix.newCollageView;

import android.graphics.PointF;
import android.graphics.RectF;

import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.newCollageView.DataStruct.MoveConfig;
import com.nordetix.newCollageView.DataStruct.MoveUnit;
import com.nordetix.newCollageView.interfaces.PieceData;

import java.util.ArrayList;
import java.util.List;

public class TemplateData {


	/**
	 * Three triangles and quads split along the diagonal from (1,0). Taking each point as a
	 * fraction of its rect, the canvas shapes are (0,0),(1,0),(0,0.5);
	 * (0,0.5),(1,0),(0.5,1),(0,1); and (0.5,1),(1,1),(1,0). These are the same pieces templateNew3
	 * writes directly in whole-canvas values.
	 */
	public static ArrayList<PieceData> template1() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		// Top half only, so the point (0,1) below lands at canvas (0,0.5), the first vertex of
		// piece 2.
		RectF canvasRect1 = new RectF(0f, 0f, 1f, 0.5f);

		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(0f, 1f)};

		PathPiece piece = new PathPiece(points, canvasRect1);

		mPieceDatas.add(piece);

		RectF canvasRect2 = new RectF(0f, 0f, 1f, 1f);
		points = new PointF[]{new PointF(0f, 0.5f), new PointF(1f, 0f),
				new PointF(0.5f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, canvasRect2);

		mPieceDatas.add(piece);

		// Right half: the point (0,1) maps to canvas x = 0.5 + 0 * 0.5 = 0.5, y = 1. The triangle
		// therefore meets piece 2 at (0.5,1).
		RectF canvasRect3 = new RectF(0.5f, 0f, 1f, 1f);
		points = new PointF[]{new PointF(0f, 1f), new PointF(1f, 1f),
				new PointF(1f, 0f)};

		piece = new PathPiece(points, canvasRect3);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * Builds the same three pieces, with the same rects and points in the same order, as
	 * template1.
	 */
	public static ArrayList<PieceData> templatex() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		RectF canvasRect1 = new RectF(0f, 0f, 1f, 0.5f);

		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(0f, 1f)};

		PathPiece piece = new PathPiece(points, canvasRect1);

		mPieceDatas.add(piece);

		RectF canvasRect2 = new RectF(0f, 0f, 1f, 1f);
		points = new PointF[]{new PointF(0f, 0.5f), new PointF(1f, 0f),
				new PointF(0.5f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, canvasRect2);

		mPieceDatas.add(piece);

		RectF canvasRect3 = new RectF(0.5f, 0f, 1f, 1f);
		points = new PointF[]{new PointF(0f, 1f), new PointF(1f, 1f),
				new PointF(1f, 0f)};

		piece = new PathPiece(points, canvasRect3);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * Three full-width bands, one third of the height each. Every piece uses the unit square as
	 * its points, so it fills its rect. The band edges 0.33 and 0.66 are written identically in
	 * neighbouring rects, so the bands meet without gap or overlap.
	 */
	public static ArrayList<PieceData> template2() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		RectF canvasRect1 = new RectF(0f, 0f, 1f, 0.33f);

		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(1f, 1f), new PointF(0f, 1f)};

		PathPiece piece = new PathPiece(points, canvasRect1);

		mPieceDatas.add(piece);

		RectF canvasRect2 = new RectF(0f, 0.33f, 1f, 0.66f);
		points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(1f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, canvasRect2);

		mPieceDatas.add(piece);

		RectF canvasRect3 = new RectF(0f, 0.66f, 1f, 1f);
		points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(1f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, canvasRect3);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * Three slanted bands. Mapped through their rects, the cuts run from (0,0.375) to (1,0.25) and
	 * from (0,0.625) to (1,0.75). Each cut is shared exactly by the two pieces on either side of
	 * it.
	 */
	public static ArrayList<PieceData> template3() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		RectF canvasRect1 = new RectF(0f, 0f, 1f, 0.5f);

		// In a rect of height 0.5, y = 0.75 becomes 0.375 and y = 0.5 becomes 0.25 on the canvas.
		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(1f, 0.5f), new PointF(0f, 0.75f)};

		PathPiece piece = new PathPiece(points, canvasRect1);

		mPieceDatas.add(piece);

		// This rect has height 0.5, so the point (0,0.25) lands at y = 0.25 + 0.25 * 0.5 = 0.375,
		// matching piece 1's lower-left corner.
		RectF canvasRect2 = new RectF(0f, 0.25f, 1f, 0.75f);
		points = new PointF[]{new PointF(0f, 0.25f), new PointF(1f, 0f),
				new PointF(1f, 1f), new PointF(0f, 0.75f)};

		piece = new PathPiece(points, canvasRect2);

		mPieceDatas.add(piece);

		RectF canvasRect3 = new RectF(0f, 0.5f, 1f, 1f);
		// With a rect top of 0.5, y = 0.25 becomes 0.625 and y = 0.5 becomes 0.75, the canvas ends
		// of the lower cut in piece 2.
		points = new PointF[]{new PointF(0f, 0.25f), new PointF(1f, 0.5f),
				new PointF(1f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, canvasRect3);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * The diagonal from (1,0) to (0,1) splits off the top-left triangle. The lower-right half is
	 * then split again along the line from (0.5,0.5) to (1,1).
	 */
	public static ArrayList<PieceData> template4() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		RectF canvasRect1 = new RectF(0f, 0f, 1f, 1f);

		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(0f, 1f)};

		PathPiece piece = new PathPiece(points, canvasRect1);

		mPieceDatas.add(piece);

		RectF canvasRect2 = new RectF(0f, 0.5f, 1f, 1f);
		// In the bottom-half rect, (0.5,0) maps to canvas (0.5,0.5), the centre point shared with
		// piece 3.
		points = new PointF[]{new PointF(0f, 1f), new PointF(0.5f, 0f),
				new PointF(1f, 1f)};

		piece = new PathPiece(points, canvasRect2);

		mPieceDatas.add(piece);

		RectF canvasRect3 = new RectF(0.5f, 0f, 1f, 1f);
		// In the right-half rect, (0,0.5) also maps to canvas (0.5,0.5).
		points = new PointF[]{new PointF(0f, 0.5f), new PointF(1f, 1f),
				new PointF(1f, 0f)};

		piece = new PathPiece(points, canvasRect3);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * Points here are whole-canvas values (0.33, 0.66), so each piece's rect is the whole canvas.
	 */
	public static ArrayList<PieceData> templateNew1() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		RectF canvasRect1 = new RectF(0f, 0f, 1f, 1f);

		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(1f, 0.33f), new PointF(0f, 0.33f)};

		PathPiece piece = new PathPiece(points, canvasRect1);

		mPieceDatas.add(piece);

		RectF canvasRect2 = new RectF(0f, 0f, 1f, 1f);
		points = new PointF[]{new PointF(0f, 0.33f), new PointF(1f, 0.33f),
				new PointF(1f, 0.66f), new PointF(0f, 0.66f)};

		piece = new PathPiece(points, canvasRect2);

		mPieceDatas.add(piece);

		RectF canvasRect3 = new RectF(0f, 0f, 1f, 1f);
		points = new PointF[]{new PointF(0f, 0.66f), new PointF(1f, 0.66f),
				new PointF(1f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, canvasRect3);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * Passes a null rect, so the points are whole-canvas values. The cuts slope from (0,0.43) to
	 * (1,0.33) and from (0,0.56) to (1,0.66), and each piece repeats its neighbour's cut vertices
	 * exactly.
	 */
	public static ArrayList<PieceData> templateNew2() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(1f, 0.33f), new PointF(0f, 0.43f)};

		PathPiece piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		points = new PointF[]{new PointF(0f, 0.43f), new PointF(1f, 0.33f),
				new PointF(1f, 0.66f), new PointF(0f, 0.56f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		points = new PointF[]{new PointF(0f, 0.56f), new PointF(1f, 0.66f),
				new PointF(1f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * One config per cut of templateNew2, each listing that cut's two end vertices with the same
	 * coordinates the pieces use.
	 */
	public static List<MoveConfig> getMoveConfigNew2() {

		List<MoveConfig> configs = new ArrayList<MoveConfig>();

		MoveConfig moveConfig;

		// Lower cut, shared by the second and third pieces.
		moveConfig = new MoveConfig(0, new MoveUnit[]{

				new MoveUnit(new PointF(1f, 0.66f), null, null),
				new MoveUnit(new PointF(0f, 0.56f), null, null)});

		configs.add(moveConfig);

		// Upper cut, shared by the first and second pieces.
		moveConfig = new MoveConfig(0, new MoveUnit[]{

				new MoveUnit(new PointF(1f, 0.33f), null, null),
				new MoveUnit(new PointF(0f, 0.43f), null, null)});

		configs.add(moveConfig);

		return configs;

	}

	/**
	 * Whole-canvas version of template1's layout, with a null rect instead of fractional rects.
	 */
	public static ArrayList<PieceData> templateNew3() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(0, 0.5f)};

		PathPiece piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		points = new PointF[]{new PointF(0f, 0.5f), new PointF(1f, 0f),
				new PointF(0.5f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		points = new PointF[]{new PointF(0.5f, 1f), new PointF(1f, 0f),
				new PointF(1f, 1f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * Three pieces whose three cuts meet at (0.6,0.5): one from (0.4,0) on the top edge, one from
	 * (1,0.2) on the right, and one from (0,0.7) on the left.
	 */
	public static ArrayList<PieceData> templateNew4() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		PointF[] points = new PointF[]{new PointF(0f, 0f), new PointF(0.4f, 0f),
				new PointF(0.6f, 0.5f), new PointF(0f, 0.7f)};

		PathPiece piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		points = new PointF[]{new PointF(0.4f, 0f), new PointF(1f, 0f),
				new PointF(1f, 0.2f), new PointF(0.6f, 0.5f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		// The five vertices trace the left cut end, the junction, the right cut end, then the two
		// bottom corners.
		points = new PointF[]{new PointF(0f, 0.7f), new PointF(0.6f, 0.5f),
				new PointF(1f, 0.2f), new PointF(1f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		return mPieceDatas;
	}

	/**
	 * A full-width top band down to 0.33, a left column 0.33 wide split at 0.66 into two cells,
	 * and a right block from (.33,.33) to (1,1).
	 */
	public static ArrayList<PieceData> templateNew5() {

		ArrayList<PieceData> mPieceDatas = new ArrayList<PieceData>();

		PointF[] points;
		PathPiece piece;

		points = new PointF[]{new PointF(0f, 0f), new PointF(1f, 0f),
				new PointF(1f, 0.33f), new PointF(0f, 0.33f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		points = new PointF[]{new PointF(0f, 0.33f),new PointF(.33f, 0.33f),
				new PointF(.33f, 0.66f), new PointF(0f, 0.66f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		points = new PointF[]{new PointF(0f, 0.66f),new PointF(.33f, 0.66f),
				new PointF(.33f, 1f), new PointF(0f, 1f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);

		points = new PointF[]{new PointF(.33f, .33f), new PointF(1f, .33f),
				new PointF(1f, 1f), new PointF(.33f, 1f)};

		piece = new PathPiece(points, null);

		mPieceDatas.add(piece);


		return mPieceDatas;
	}

	/**
	 * Three lines for the templateNew5 layout. The first argument is 0 for the two horizontal
	 * lines and 1 for the vertical one.
	 */
	public static List<MoveConfig> getMoveConfigNew5() {

		List<MoveConfig> configs = new ArrayList<MoveConfig>();

		MoveConfig moveConfig;

		// The y = 0.33 line across the full width. It also lists (.33,0.33), where the vertical
		// line meets it.
		moveConfig = new MoveConfig(0, new MoveUnit[]{

				new MoveUnit(new PointF(1f, 0.33f), null, null),
				new MoveUnit(new PointF(0f, 0.33f), null, null),
				new MoveUnit(new PointF(.33f, 0.33f), null, null)});

		configs.add(moveConfig);
		
		// The short y = 0.66 line between the two left cells, from x = 0 to .33.
		moveConfig = new MoveConfig(0, new MoveUnit[]{

				new MoveUnit(new PointF(0f, 0.66f), null, null),
				new MoveUnit(new PointF(.33f, 0.66f), null, null)});
		
		configs.add(moveConfig);
		
		// The x = .33 line from 0.33 down to 1. It includes (.33,0.66), where the short horizontal
		// line ends on it.
		moveConfig = new MoveConfig(1, new MoveUnit[]{

				new MoveUnit(new PointF(.33f, 0.33f), null, null),
				new MoveUnit(new PointF(.33f, 1f), null, null),
				new MoveUnit(new PointF(.33f, 0.66f), null, null)});
		
		configs.add(moveConfig);

		return configs;

	}

	
	/**
	 * Same geometry as templateNew5 with getMoveConfigNew5, but with the borders and lines as
	 * plain PointF arrays instead of PathPiece and MoveConfig objects.
	 */
	public static CollageViewDataSet getTest1(){
		List<PointF[]> borders = new ArrayList<PointF[]>();
		
		borders.add( new PointF[] { new PointF(0f, 0f),
				new PointF(1f, 0f), 
				new PointF(1f, 0.33f),
				new PointF(0f, 0.33f) } );
		
		borders.add( new PointF[] { new PointF(0f, 0.33f),
				new PointF(.33f, 0.33f), 
				new PointF(.33f, 0.66f),
				new PointF(0f, 0.66f) } );
				
		borders.add( new PointF[] { new PointF(0f, 0.66f),
				new PointF(.33f, 0.66f), 
				new PointF(.33f, 1f),
				new PointF(0f, 1f) } );
		
		borders.add( new PointF[] { new PointF(.33f, .33f), 
				new PointF(1f, .33f),
				new PointF(1f, 1f), 
				new PointF(.33f, 1f) });
		
		List<PointF[]> moveLines = new ArrayList<PointF[]>();
		
		// Same points in the same order as the three MoveConfigs in getMoveConfigNew5, without
		// their 0/1 argument.
		moveLines.add( new PointF[]{new PointF(1f, 0.33f), new PointF(0f, 0.33f),new PointF(.33f, 0.33f)} );
		moveLines.add( new PointF[]{new PointF(0f, 0.66f),new PointF(.33f, 0.66f)} );
		moveLines.add( new PointF[]{new PointF(.33f, 0.33f),new PointF(.33f, 1f), new PointF(.33f, 0.66f)});
		
		
		CollageViewDataSet viewDataSet = new CollageViewDataSet();
		
		viewDataSet.setBorderPoints(borders);
		viewDataSet.setMoveLinePoints(moveLines);
		
		return viewDataSet;
	}
}
