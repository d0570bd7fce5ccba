/*
 * A custom Android view that shows a bitmap fitted inside its bounds, lets the user drag a
 * four-cornered crop frame over it, and renders the framed region into a new bitmap. The frame is
 * stored as four offsets, each measured from the matching corner of cropRect, the on-screen
 * rectangle the bitmap is drawn into, so all-zero offsets mean the whole image. When needsRedraw
 * is set, onDraw recomputes cropRect and seeds the offsets from a fixed size, an aspect ratio or
 * bitmap-pixel crop points. onTouchEvent snapshots the offsets on press; on each move, dragHandle
 * shifts one corner, one edge or the whole frame, and the resolve and clamp helpers keep corners
 * inside the image and away from the other edges. cropBitmapSized rescales the same offsets to the
 * output size, clips the picture to the quadrilateral, and either copies its bounding box or
 * perspective-warps it to a rectangle.
 */
package max.main.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import max.main.R;
import max.main.UiElement;

import app.util.ColorHelper;
import utils.PolygonUtils;
import app.util.TaskExecutor;

public class MCropPictureView extends View {

	/**
	 * bitmap is what gets drawn and cropped, and rotate replaces it; originalBitmap keeps the
	 * bitmap last passed to setBitmap so that reset can restore it.
	 */
	Bitmap bitmap, originalBitmap;
	/**
	 * Requested frame size in view pixels, read by onDraw during a needsRedraw pass; zero, or a
	 * value not smaller than cropRect, makes onDraw size the frame from the aspect ratio instead.
	 */
	float cropWidth, cropHeight;
	/**
	 * aspectRatioX:aspectRatioY shapes the initial frame when either is non-zero.
	 * pointTouchRangeSize is the drawn handle radius, and handleTouchSize is the minimum gap the
	 * clamp checks keep between a dragged corner and the other edges. The magnifier fields place
	 * the loupe in view pixels.
	 */
	int aspectRatioX, aspectRatioY, pointTouchRangeSize, strokeColor,
			magnifierSize, magnifierTop, magnifierLeft, handleTouchSize;
	/**
	 * rectangleMode keeps the frame axis-aligned with its proportion fixed during corner drags;
	 * when scaleLocked is also set, edge handles are neither drawn nor draggable. needsRedraw asks
	 * the next onDraw to rebuild the offsets, and that onDraw clears it at its end.
	 */
	boolean rectangleMode, scaleLocked, showMagnifyingGlass, needsRedraw;
	/**
	 * Frame corners in bitmap pixels, ordered top-left, top-right, bottom-right, bottom-left.
	 * onDraw converts them after any size-based frame, so they win when both are set.
	 */
	Point[] cropPoints, defaultCropPoints;
	/**
	 * cropRect is where the bitmap is drawn on screen, aspect-fitted and centred, and all offsets
	 * are measured from it; viewRect is the view minus padding. onDraw rebuilds both, and they
	 * stay null until the first draw with a bitmap.
	 */
	RectF cropRect, viewRect;
	/**
	 * Offsets of the frame corners from the matching corners of cropRect, in view pixels. For a
	 * frame inside the image, the top-left offset is non-negative in both axes, the top-right has
	 * x ≤ 0 and y ≥ 0, the bottom-right has both ≤ 0, and the bottom-left has x ≥ 0 and y ≤ 0.
	 * touchDownPoint is where the current gesture began.
	 */
	PointF topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner,
			touchDownPoint;
	/**
	 * Copies of the four offsets taken on ACTION_DOWN, indexed 0 to 3 in top-left, top-right,
	 * bottom-right, bottom-left order. Each move is computed from these plus the total drag since
	 * the press, not from the previous move.
	 */
	PointF[] cornersAtTouchDown;
	// A size used to provide additional padding when detecting touches
	int hitPadding, activeHandle;
	/**
	 * Loupe image built by updateMagnifier during corner drags; it is recycled on release or when
	 * replaced.
	 */
	Bitmap magnifierBitmap;
	/**
	 * Set while a rotation task runs; until onFinish clears it, clearCrop, reset and rotate refuse
	 * to act and show a toast instead.
	 */
	boolean rotating = false;

	/**
	 * Helper used here for dp-to-pixel conversion, colour parsing, toasts, styled attributes and
	 * the task executor.
	 */
	max.main.UiElement viewHelper;

	/**
	 * The only constructor is the XML-inflation one; init reads the styled attributes, or sets
	 * defaults when attrs is null.
	 */
	public MCropPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Rounds away from zero to a whole pixel: 2.1 becomes 3 and -2.1 becomes -3, so it acts as a
	 * ceiling only for non-negative values.
	 */
	int ceilToInt(float value) {
		return new BigDecimal(value).setScale(0, RoundingMode.UP).intValue();
	}

	/**
	 * Darkens the part of cropRectangle outside the frame. The DIFFERENCE clip removes the frame
	 * quadrilateral, so the translucent fill covers only the image around it. restore drops the
	 * clip before the outline and handles are drawn on top.
	 */
	void drawDimmedOverlay(Canvas canvas, RectF cropRectangle) {
		canvas.save();
		canvas.clipPath(cropPath(cropRectangle), Op.DIFFERENCE);
		Paint cropPaint = new Paint();
		cropPaint.setAntiAlias(true);
		cropPaint.setColor(viewHelper.util().getColorHelper().parse("#BB000000"));
		cropPaint.setStyle(Style.FILL);
		canvas.drawRect(cropRectangle, cropPaint);
		canvas.restore();
		drawCropFrame(canvas, cropRectangle);
	}

	/**
	 * Vertical length of the left edge in absolute coordinates: the two offsets are placed against
	 * imageRect's bottom-left and top-left corners, and their y values are subtracted.
	 */
	float leftEdgeHeight(RectF imageRect, PointF bottomLeftAdjustedCrop,
			PointF topLeftAdjustedCrop) {
		PointF bottomLeft = getCornerPoint(imageRect, 4,
				bottomLeftAdjustedCrop.x, bottomLeftAdjustedCrop.y);
		PointF topLeft = getCornerPoint(imageRect, 1, topLeftAdjustedCrop.x,
				topLeftAdjustedCrop.y);
		return bottomLeft.y - topLeft.y;
	}

	/**
	 * Resets the frame to zero offsets and drops the crop points, unless a rotation is running.
	 */
	public void clearCrop() {
		if (rotating) {
			viewHelper.toast("正在旋转中...");
			return;
		}
		// With cropPoints null, onDraw's rebuild pass skips the point mapping; a non-zero crop
		// size or aspect ratio will still replace these zero offsets with a centred frame on that
		// pass.
		needsRedraw = true;
		cropPoints = null;
		topLeftCorner = new PointF(0, 0);
		topRightCorner = new PointF(0, 0);
		bottomRightCorner = new PointF(0, 0);
		bottomLeftCorner = new PointF(0, 0);
		postInvalidate();
	}

	/**
	 * Truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. Used for the right and bottom of
	 * the copied area, so the area shrinks inward to whole pixels.
	 */
	int floorToInt(float value) {
		return new BigDecimal(value).setScale(0, RoundingMode.DOWN).intValue();
	}

	/**
	 * Draws the frame outline and handles from the current offsets. A radius of 0 is passed
	 * because only the corner points are used here, not hit rectangles.
	 */
	void drawCropFrame(Canvas canvas, RectF cropRectangle) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(viewHelper.px(1));
		CropGeometry geometry = buildHandleGeometry(cropRectangle, 0);
		PointF topLeft = geometry.getTopLeft();
		PointF topRight = geometry.getTopRight();
		PointF bottomRight = geometry.getBottomRight();
		PointF bottomLeft = geometry.getBottomLeft();
		// Lines
		canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, paint);
		canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y,
				paint);
		canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x,
				bottomLeft.y, paint);
		canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, paint);
		// Handles
		drawHandle(canvas, paint, topLeft);
		drawHandle(canvas, paint, topRight);
		drawHandle(canvas, paint, bottomRight);
		drawHandle(canvas, paint, bottomLeft);
		// Additional handles (midpoints)
		if (!rectangleMode || !scaleLocked) {
			drawHandle(canvas, paint, geometry.getTopMidpoint());
			drawHandle(canvas, paint, geometry.getRightMidpoint());
			drawHandle(canvas, paint, geometry.getBottomMidpoint());
			drawHandle(canvas, paint, geometry.getLeftMidpoint());
		}
	}

	/**
	 * Each handle is a translucent white disc with a ring in strokeColor of radius
	 * pointTouchRangeSize. The shared paint is left in STROKE style with strokeColor for the next
	 * handle.
	 */
	void drawHandle(Canvas canvas, Paint paint, PointF point) {
		paint.setStyle(Style.FILL);
		paint.setColor(viewHelper.util().getColorHelper().parse("#ddffffff"));
		canvas.drawCircle(point.x, point.y, pointTouchRangeSize, paint);
		paint.setColor(strokeColor);
		paint.setStyle(Style.STROKE);
		canvas.drawCircle(point.x, point.y, pointTouchRangeSize, paint);
	}

	/**
	 * Vertical length of the right edge: the top-right and bottom-right offsets are placed against
	 * imageRect's right corners, and their y values are subtracted.
	 */
	float rightEdgeHeight(RectF imageRect, PointF topRightAdjustedCrop,
			PointF bottomRightAdjustedCrop) {
		PointF topRight = getCornerPoint(imageRect, 2, topRightAdjustedCrop.x,
				topRightAdjustedCrop.y);
		PointF bottomRight = getCornerPoint(imageRect, 3,
				bottomRightAdjustedCrop.x, bottomRightAdjustedCrop.y);
		return bottomRight.y - topRight.y;

	}

	/**
	 * Horizontal length of the top edge between the placed top-left and top-right offsets.
	 */
	float topEdgeWidth(RectF imageRect, PointF topLeftAdjustedCrop,
			PointF topRightAdjustedCrop) {
		PointF topLeft = getCornerPoint(imageRect, 1, topLeftAdjustedCrop.x,
				topLeftAdjustedCrop.y);
		PointF topRight = getCornerPoint(imageRect, 2, topRightAdjustedCrop.x,
				topRightAdjustedCrop.y);
		return topRight.x - topLeft.x;
	}

	/**
	 * Bitmap bounds in its own pixels, used as the source rectangle whenever the whole bitmap is
	 * drawn.
	 */
	RectF getImageRect() {
		return new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Horizontal length of the bottom edge between the placed bottom-right and bottom-left
	 * offsets; dragHandle divides this by the right edge height to get the frame ratio.
	 */
	float bottomEdgeWidth(RectF imageRect, PointF bottomRightAdjustedCrop,
			PointF bottomLeftAdjustedCrop) {
		PointF bottomRight = getCornerPoint(imageRect, 3,
				bottomRightAdjustedCrop.x, bottomRightAdjustedCrop.y);
		PointF bottomLeft = getCornerPoint(imageRect, 4,
				bottomLeftAdjustedCrop.x, bottomLeftAdjustedCrop.y);
		return bottomRight.x - bottomLeft.x;
	}

	/**
	 * Same crop with no fixed output size, so a warped result takes the size of the frame's
	 * bounding box.
	 */
	public Bitmap cropBitmap(boolean dynamicDimensions, boolean warp) {
		return cropBitmapSized(dynamicDimensions, warp, 0, 0);
	}

	/**
	 * dynamicDimensions sets the working resolution: true uses the bitmap's pixel size, false the
	 * padded view size. The image is aspect-fitted into a working canvas and clipped to the frame,
	 * then either warped so the four corners land on the output corners or copied as its bounding
	 * box. fallbackWidth and fallbackHeight, when both are positive, fix the warped output size;
	 * without warp they are ignored. Needs viewRect from an earlier onDraw.
	 */
	public Bitmap cropBitmapSized(boolean dynamicDimensions, boolean warp,
			int fallbackWidth, int fallbackHeight) {
		RectF imageRegion;
		if (dynamicDimensions) {
			imageRegion = getImageRect();
		} else {
			imageRegion = new RectF(0f, 0f, viewRect.width(), viewRect.height());
		}
		// The working bitmap has the whole region size. The unpositioned fit can leave transparent
		// bands at the right or bottom when the aspect ratios differ.
		Bitmap workingBitmap = Bitmap.createBitmap((int) imageRegion.width(),
				(int) imageRegion.height(), Bitmap.Config.ARGB_8888);
		Canvas workingCanvas = new Canvas(workingBitmap);
		Paint workingPaint = new Paint();
		workingPaint.setAntiAlias(true);
		workingCanvas.save();
		// The unpositioned fit anchors the scaled image at the origin. Example: a 2000x1000 bitmap
		// in a 1080x1500 region fits to 1080x540.
		RectF workingCropRect = fitImageToRect(new RectF(0f, 0f,
				imageRegion.width(), imageRegion.height()), false);
		// cropPath rescales the on-screen offsets to this canvas, so only pixels inside the frame
		// are drawn.
		workingCanvas
				.clipPath(cropPath(workingCropRect), Op.INTERSECT);
		workingCanvas.drawBitmap(bitmap, toAndroidRect(getImageRect()),
				workingCropRect, workingPaint);
		workingCanvas.restore();
		Paint finalPaint = new Paint();
		finalPaint.setAntiAlias(true);
		// The size of the axis-aligned box around the rescaled corners, truncated to int, sets the
		// output bitmap's size.
		RectF boundingRect = getBoundingRect(workingCropRect);
		Bitmap finalBitmap = Bitmap.createBitmap((int) boundingRect.width(),
				(int) boundingRect.height(), Bitmap.Config.ARGB_8888);
		Canvas finalCanvas = new Canvas(finalBitmap);
		if (warp) {
			// The source quad is the frame corners in working-bitmap coordinates, ordered
			// top-left, top-right, bottom-right, bottom-left, and is matched in the same order to
			// the output rectangle's corners.
			float[] corners = getCornerCoordinates(workingCropRect);
			float[] sourceQuad = { corners[0], corners[1], corners[2],
					corners[3], corners[4], corners[5], corners[6], corners[7] };

			float[] destQuad = { 0, 0, boundingRect.width(), 0,
					boundingRect.width(), boundingRect.height(), 0,
					boundingRect.height() };
			// A fixed output size replaces both the bitmap and the destination quad, so the warp
			// stretches the frame to exactly fallbackWidth by fallbackHeight.
			if (fallbackWidth > 0 && fallbackHeight > 0) {
				finalBitmap = Bitmap.createBitmap(fallbackWidth, fallbackHeight,
						Bitmap.Config.ARGB_8888);
				finalCanvas = new Canvas(finalBitmap);
				destQuad = new float[] { 0, 0, fallbackWidth, 0, fallbackWidth,
						fallbackHeight, 0, fallbackHeight };
			}
			Matrix warpMatrix = new Matrix();
			// With four point pairs, setPolyToPoly builds a perspective transform, so a skewed
			// frame comes out as a straight rectangle.
			warpMatrix.setPolyToPoly(sourceQuad, 0, destQuad, 0, 4);
			finalCanvas.drawBitmap(workingBitmap, warpMatrix, finalPaint);
		} else {
			// Without warp, the bounding box is copied from the working bitmap. Rounding left and
			// top up and right and bottom down keeps the source on whole pixels inside the box;
			// pixels outside the quadrilateral stay transparent from the clipped draw.
			finalCanvas.drawBitmap(
					workingBitmap,
					new Rect(ceilToInt(boundingRect.left),
							ceilToInt(boundingRect.top),
							floorToInt(boundingRect.right),
							floorToInt(boundingRect.bottom)), new RectF(0f, 0f,
							boundingRect.width(), boundingRect.height()),
					finalPaint);
		}
		// The working bitmap is only an intermediate and is recycled before returning; the
		// returned bitmap belongs to the caller.
		workingBitmap.recycle();
		return finalBitmap;
	}

	/**
	 * Closed quadrilateral through the frame corners, rescaled to cropRectangle. It dims around
	 * the frame on screen and clips the output when cropping.
	 */
	Path cropPath(RectF cropRectangle) {
		Path cropPath = new Path();
		float[] cornerCoordinates = getCornerCoordinates(cropRectangle);
		cropPath.moveTo(cornerCoordinates[0], cornerCoordinates[1]);
		cropPath.lineTo(cornerCoordinates[2], cornerCoordinates[3]);
		cropPath.lineTo(cornerCoordinates[4], cornerCoordinates[5]);
		cropPath.lineTo(cornerCoordinates[6], cornerCoordinates[7]);
		cropPath.close();
		return cropPath;
	}

	/**
	 * Returns x,y pairs for top-left, top-right, bottom-right and bottom-left. Offsets are kept in
	 * on-screen pixels of the centred viewport, so each is multiplied by cropRectangle's size over
	 * the viewport's. Example: a 500-pixel-wide viewport, a 2000-pixel target and a top-left x
	 * offset of 25 give 100 past the target's left. On screen the factor is 1.
	 */
	float[] getCornerCoordinates(RectF cropRectangle) {
		Path cropPath = new Path();
		RectF viewPort = fitImageToRect(viewRect, true);
		float xFactor = cropRectangle.width() / viewPort.width();
		float yFactor = cropRectangle.height() / viewPort.height();
		float[] cornerCoordinates = new float[8];
		cornerCoordinates[0] = cropRectangle.left + topLeftCorner.x * xFactor;
		cornerCoordinates[1] = cropRectangle.top + topLeftCorner.y * yFactor;
		cornerCoordinates[2] = cropRectangle.right + topRightCorner.x
				* xFactor;
		cornerCoordinates[3] = cropRectangle.top + topRightCorner.y * yFactor;
		cornerCoordinates[4] = cropRectangle.right + bottomRightCorner.x
				* xFactor;
		cornerCoordinates[5] = cropRectangle.bottom + bottomRightCorner.y
				* yFactor;
		cornerCoordinates[6] = cropRectangle.left + bottomLeftCorner.x * xFactor;
		cornerCoordinates[7] = cropRectangle.bottom + bottomLeftCorner.y
				* yFactor;
		return cornerCoordinates;
	}

	public boolean isRectangleMode() {
		return rectangleMode;
	}

	/**
	 * Turns the offsets into absolute points inside cropRectangle. handleTouchSize becomes the
	 * geometry's radius, which getTouchedHandle uses as the hit-box half-size and the clamp checks
	 * use as the minimum gap.
	 */
	CropGeometry buildHandleGeometry(RectF cropRectangle,
			int handleTouchSize) {
		PointF adjustedTopLeft = getCornerPoint(cropRectangle, 1,
				topLeftCorner.x, topLeftCorner.y);
		PointF adjustedTopRight = getCornerPoint(cropRectangle, 2,
				topRightCorner.x, topRightCorner.y);
		PointF adjustedBottomRight = getCornerPoint(cropRectangle, 3,
				bottomRightCorner.x, bottomRightCorner.y);
		PointF adjustedBottomLeft = getCornerPoint(cropRectangle, 4,
				bottomLeftCorner.x, bottomLeftCorner.y);
		return new CropGeometry(adjustedTopLeft, adjustedTopRight,
				adjustedBottomRight, adjustedBottomLeft, handleTouchSize);
	}

	/**
	 * Rescales the offsets like getCornerCoordinates, then takes left and top as the minimum over
	 * all four corners, and right and bottom as the maximum over the top-right, bottom-right and
	 * bottom-left corners.
	 */
	RectF getBoundingRect(RectF cropRectangle) {
		RectF viewPort = fitImageToRect(viewRect, true);
		float xFactor = cropRectangle.width() / viewPort.width();
		float yFactor = cropRectangle.height() / viewPort.height();
		PointF adjustedTopLeft = new PointF(cropRectangle.left
				+ topLeftCorner.x * xFactor, cropRectangle.top + topLeftCorner.y
				* yFactor);
		PointF adjustedTopRight = new PointF(cropRectangle.right
				+ topRightCorner.x * xFactor, cropRectangle.top + topRightCorner.y
				* yFactor);
		PointF adjustedBottomRight = new PointF(cropRectangle.right
				+ bottomRightCorner.x * xFactor, cropRectangle.bottom
				+ bottomRightCorner.y * yFactor);
		PointF adjustedBottomLeft = new PointF(cropRectangle.left
				+ bottomLeftCorner.x * xFactor, cropRectangle.bottom
				+ bottomLeftCorner.y * yFactor);
		float left = adjustedTopLeft.x;
		if (left > adjustedTopRight.x) {
			left = adjustedTopRight.x;
		}
		if (left > adjustedBottomRight.x) {
			left = adjustedBottomRight.x;
		}
		if (left > adjustedBottomLeft.x) {
			left = adjustedBottomLeft.x;
		}
		float right = adjustedTopRight.x;
		if (right < adjustedBottomRight.x) {
			right = adjustedBottomRight.x;
		}
		if (right < adjustedBottomLeft.x) {
			right = adjustedBottomLeft.x;
		}
		float top = adjustedTopLeft.y;
		if (top > adjustedTopRight.y) {
			top = adjustedTopRight.y;
		}
		if (top > adjustedBottomRight.y) {
			top = adjustedBottomRight.y;
		}
		if (top > adjustedBottomLeft.y) {
			top = adjustedBottomLeft.y;
		}
		float bottom = adjustedTopRight.y;
		if (bottom < adjustedBottomRight.y) {
			bottom = adjustedBottomRight.y;
		}
		if (bottom < adjustedBottomLeft.y) {
			bottom = adjustedBottomLeft.y;
		}
		return new RectF(left, top, right, bottom);
	}

	/**
	 * Each coordinate is cast to int, which drops the fraction toward zero.
	 */
	Rect toAndroidRect(RectF rect) {
		return new Rect((int) rect.left, (int) rect.top, (int) rect.right,
				(int) rect.bottom);
	}

	/**
	 * Builds the loupe for a corner at view position (touchX, touchY). When the glass is disabled,
	 * it only releases any old loupe and leaves it null, so onDraw shows nothing.
	 */
	void updateMagnifier(RectF cropRectangle, float touchX, float touchY) {
		if (magnifierBitmap != null) {
			magnifierBitmap.recycle();
		}
		if (!showMagnifyingGlass) {
			magnifierBitmap = null;
			return;
		}
		// Position of the point inside the displayed image, measured from its top-left.
		float offsetX = touchX - cropRectangle.left;
		float offsetY = touchY - cropRectangle.top;
		RectF imageRect = getImageRect();

		// Scales the on-screen offset to bitmap pixels: image width 2000, displayed width 500 and
		// offset 125 give 2000 / (500 / 125) = 500. An offset of 0 makes the divisor infinite and
		// the result 0.
		int pixelTouchX = (int) (imageRect.width() / (cropRectangle.width() / offsetX));
		int pixelTouchY = (int) (imageRect.height() / (cropRectangle.height() / offsetY));

		// The source square spans magnifierSize bitmap pixels around the point and is drawn into a
		// magnifierSize view-pixel square, so the loupe shows the bitmap near its own pixel scale
		// rather than the reduced on-screen scale.
		int radius = magnifierSize / 2;
		int center = magnifierSize / 2;
		magnifierBitmap = Bitmap.createBitmap(magnifierSize, magnifierSize,
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas magnifierCanvas = new Canvas(magnifierBitmap);
		paint.setColor(ColorHelper.getInstance().parse("#000000"));
		paint.setStyle(Style.FILL);
		// The black disc sits behind the circularly clipped image as the loupe's backdrop.
		magnifierCanvas.drawCircle(center, center, radius, paint);
		paint.reset();
		magnifierCanvas.save();
		Path clipPath = new Path();
		clipPath.addCircle(center, center, radius, Direction.CCW);
		magnifierCanvas.clipPath(clipPath, Op.INTERSECT);
		Rect source = new Rect(pixelTouchX - radius, pixelTouchY - radius,
				pixelTouchX + radius, pixelTouchY + radius);
		magnifierCanvas.drawBitmap(bitmap, source, new Rect(0, 0, magnifierSize,
				magnifierSize), paint);
		magnifierCanvas.restore();
		// Red crosshair arms extend 8 dp each side of the centre, marking the exact corner
		// position.
		int crossHairSize = viewHelper.px(8);
		// Paint crosshair code
		int crossHairColor = viewHelper.util().getColorHelper().parse("#dd0808");
		paint.reset();
		paint.setStyle(Style.STROKE);
		paint.setColor(crossHairColor);
		paint.setStrokeWidth(viewHelper.px(1));
		// Horizontal line
		magnifierCanvas.drawLine(center - crossHairSize, center, center
				+ crossHairSize, center, paint);
		// Vertical line
		magnifierCanvas.drawLine(center, center - crossHairSize, center, center
				+ crossHairSize, paint);
	}

	/**
	 * Draws nothing until a bitmap is set. Every draw refits cropRect to the current view size; on
	 * a needsRedraw pass it also derives the frame offsets before drawing the image, dimmed
	 * surround, frame and loupe.
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		// Padding shrinks the area the image may occupy.
		viewRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth()
				- getPaddingRight(), getHeight() - getPaddingBottom());
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// All offsets and touch tests are measured against this rectangle, so it must be current
		// before the offsets are rebuilt below.
		cropRect = fitImageToRect(viewRect, true);
		if (needsRedraw) {
			// A requested size as large as the displayed image is discarded, so the aspect-ratio
			// branch below can size the frame instead.
			if (cropWidth >= cropRect.width()) {
				cropWidth = 0;
			}
			if (cropHeight >= cropRect.height()) {
				cropHeight = 0;
			}
			if (cropWidth == 0 || cropHeight == 0) {
				// The frame fills the limiting side. Example: cropRect 800x600 with 4:3 gives
				// 800x600, with 3:4 gives 450x600, and with 1:1 the shorter side wins, giving
				// 600x600.
				if (aspectRatioX != 0 || aspectRatioY != 0) {
					float aspectRatioValue = (float) aspectRatioX
							/ aspectRatioY;
					if (aspectRatioValue > 1) {
						cropWidth = cropRect.width();
						cropHeight = cropWidth / aspectRatioValue;
					} else if (aspectRatioValue < 1) {
						cropHeight = cropRect.height();
						cropWidth = cropHeight * aspectRatioValue;
					} else {
						if (cropRect.width() > cropRect.height()) {
							cropWidth = cropRect.height();
							cropHeight = cropRect.height();
						} else {
							cropWidth = cropRect.width();
							cropHeight = cropRect.width();
						}
					}
				}
			}

			// Centre of the displayed image in view coordinates; the frame is placed symmetrically
			// around it.
			PointF center = new PointF(
					cropRect.width() / 2 + cropRect.left, cropRect.height() / 2
							+ cropRect.top);

			// Converts the centred frame to per-corner offsets: cropRect 0..800 by 0..600 with a
			// 600x600 frame gives a top-left of (100, 0) and a top-right of (-100, 0). With no
			// size, the existing offsets are kept.
			if (cropWidth != 0 && cropHeight != 0) {
				topLeftCorner = new PointF(
						(center.x - cropWidth / 2) - cropRect.left,
						(center.y - cropHeight / 2) - cropRect.top);
				topRightCorner = new PointF(
						(center.x + cropWidth / 2) - cropRect.right,
						(center.y - cropHeight / 2) - cropRect.top);
				bottomRightCorner = new PointF(
						(center.x + cropWidth / 2) - cropRect.right,
						(center.y + cropHeight / 2) - cropRect.bottom);
				bottomLeftCorner = new PointF(
						(center.x - cropWidth / 2) - cropRect.left,
						(center.y + cropHeight / 2) - cropRect.bottom);
			}
			// Maps bitmap-pixel points to offsets by the display scale, subtracting the displayed
			// width or height for the right and bottom corners. Example: a 1000-pixel-wide bitmap
			// shown 500 wide with a top-right point at x 900 gives 450 - 500 = -50.
			if (cropPoints != null) {
				float xFactor = cropRect.width() / bitmap.getWidth();
				float yFactor = cropRect.height() / bitmap.getHeight();
				topLeftCorner = new PointF(cropPoints[0].x * xFactor,
						cropPoints[0].y * yFactor);
				topRightCorner = new PointF(
						cropPoints[1].x * xFactor - cropRect.width(),
						cropPoints[1].y * yFactor);
				bottomRightCorner = new PointF(
						cropPoints[2].x * xFactor - cropRect.width(),
						cropPoints[2].y * yFactor - cropRect.height());
				bottomLeftCorner = new PointF(
						cropPoints[3].x * xFactor,
						cropPoints[3].y * yFactor - cropRect.height());
			}
		}
		// The whole bitmap is scaled into cropRect before the overlay darkens around the frame.
		canvas.drawBitmap(bitmap, toAndroidRect(getImageRect()), cropRect,
				paint);
		drawDimmedOverlay(canvas, cropRect);
		// The loupe, if a drag built one, is drawn at a fixed spot near the top-left of the view.
		if (magnifierBitmap != null) {
			canvas.drawBitmap(magnifierBitmap, new Rect(0, 0, magnifierSize,
					magnifierSize), new Rect(magnifierLeft, magnifierTop,
					magnifierLeft + magnifierSize, magnifierTop + magnifierSize),
					paint);
		}
		// Cleared only after a full pass, so later draws keep the offsets produced by dragging.
		needsRedraw = false;
	}

	/**
	 * Gesture handling: a press picks the handle and snapshots the offsets, each move applies the
	 * total drag through dragHandle, and release clears the loupe and the snapshot.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// cropRect is null before the first draw, so a press before then starts no gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN && cropRect != null) {
			touchDownPoint = new PointF(event.getX(), event.getY());
			// Handle codes come from getTouchedHandle, with 0 meaning no handle; the snapshot that
			// follows is the base for every move in this gesture.
			activeHandle = this.getTouchedHandle(cropRect, touchDownPoint);
			// 顶点所以构成的一个矩形
			cornersAtTouchDown = new PointF[] {
					new PointF(topLeftCorner.x, topLeftCorner.y),
					new PointF(topRightCorner.x, topRightCorner.y),
					new PointF(bottomRightCorner.x, bottomRightCorner.y),
					new PointF(bottomLeftCorner.x, bottomLeftCorner.y) };
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && touchDownPoint != null
				&& this.cornersAtTouchDown != null) {
			// The delta is the press position minus the current one, so dragging right or down
			// gives negative values; offsetFromCorner subtracts it, so the corner moves with the
			// finger.
			float touchDragX = touchDownPoint.x - event.getX();
			float touchDragY = touchDownPoint.y - event.getY();
			// A false return means the move was rejected and the offsets are unchanged, so no
			// redraw is requested.
			if (dragHandle(activeHandle, touchDragX, touchDragY)) {
				this.postInvalidate();
			}
			// Move events are consumed even when rejected.
			return true;
		} 
		// 重置信息
		if (event.getAction() == MotionEvent.ACTION_UP && touchDownPoint != null
				&& this.cornersAtTouchDown != null) {
			// Ends the gesture: the loupe is released and the snapshot dropped, so later move
			// events are ignored until the next press.
			touchDownPoint = null;
			if (magnifierBitmap != null) {
				magnifierBitmap.recycle();
			}
			magnifierBitmap = null;
			cornersAtTouchDown = null;
			this.postInvalidate();
			return true;
		}
		// Presses also reach here. Because init makes the view clickable, the base class claims
		// the gesture, and the later move and up events keep arriving.
		return super.onTouchEvent(event);
	}

	/**
	 * Aspect-fits the bitmap into rect. Example: a 2000x1000 bitmap (ratio 2) into 800x600 (ratio
	 * 1.33) keeps the width and sets the height to 800 / 2 = 400, giving 800x400.
	 */
	RectF fitImageToRect(RectF rect, boolean positioned) {
		float rectHeight = rect.height();
		float rectWidth = rect.width();
		if ((float) bitmap.getWidth() / bitmap.getHeight() > rectWidth
				/ rectHeight) {
			rectHeight = rectWidth
					/ ((float) bitmap.getWidth() / bitmap.getHeight());
		} else {
			rectWidth = (float) bitmap.getWidth() / bitmap.getHeight()
					* rectHeight;
		}

		// Centring uses getWidth and getHeight of the whole view rather than rect, so padding
		// limits the size but not the position.
		if (positioned) {
			float topOffset = (getWidth() - rectWidth) / 2;
			float bottomOffset = (getHeight() - rectHeight) / 2;
			return new RectF(topOffset, bottomOffset, rectWidth + topOffset,
					rectHeight + bottomOffset);
		}
		return new RectF(0f, 0f, rectWidth, rectHeight);
	}

	/**
	 * Point on the infinite line through start and end at a given coordinate: verticalEdge true
	 * fixes x and interpolates y, false fixes y and interpolates x. Example: start (0,0), end
	 * (100,200), position 50 and verticalEdge true give (50,100).
	 */
	PointF intersectEdge(PointF start, PointF end, float position,
			boolean verticalEdge) {
		PointF intersection = new PointF();
		if (verticalEdge) {
			intersection.x = position;
			intersection.y = (position - start.x) / (end.x - start.x)
					* (end.y - start.y) + start.y;
		} else {
			intersection.y = position;
			intersection.x = (position - start.y) / (end.y - start.y)
					* (end.x - start.x) + start.x;
		}
		return intersection;
	}

	/**
	 * corner is 1-based (1 top-left to 4 bottom-left) and indexes the press-time snapshot, so it
	 * is only valid during a gesture.
	 */
	PointF offsetFromCorner(int corner, float deltaX, float deltaY) {
		return new PointF(this.cornersAtTouchDown[corner - 1].x - deltaX,
				this.cornersAtTouchDown[corner - 1].y - deltaY);
	}

	/**
	 * Returns 1 to 4 for the top-left, top-right, bottom-right and bottom-left corners, 5 to 8 for
	 * the top, right, bottom and left midpoints, 9 for inside the frame, and 0 otherwise. Hit
	 * boxes are squares of half-size hitPadding, and corners are checked first, so they win where
	 * boxes overlap.
	 */
	int getTouchedHandle(RectF cropRectangle, PointF touchPoint) {
		CropGeometry geometry = buildHandleGeometry(cropRectangle, hitPadding);

		if (geometry.getTopLeftHandleRect().contains(touchPoint.x, touchPoint.y)) {
			return 1;
		}
		if (geometry.getTopRightHandleRect().contains(touchPoint.x, touchPoint.y)) {
			return 2;
		}
		if (geometry.getBottomRightHandleRect().contains(touchPoint.x,
				touchPoint.y)) {
			return 3;
		}
		if (geometry.getBottomLeftHandleRect().contains(touchPoint.x,
				touchPoint.y)) {
			return 4;
		}
		if (geometry.getTopMidHandleRect().contains(touchPoint.x, touchPoint.y)) {
			return 5;
		}
		if (geometry.getRightHandleRect().contains(touchPoint.x, touchPoint.y)) {
			return 6;
		}
		if (geometry.getBottomMidHandleRect().contains(touchPoint.x,
				touchPoint.y)) {
			return 7;
		}
		if (geometry.getLeftHandleRect().contains(touchPoint.x, touchPoint.y)) {
			return 8;
		}
		// A touch inside the quadrilateral but on no handle drags the whole frame.
		if (PolygonUtils.contains(geometry.getCorners(), touchPoint)) {
			return 9;
		}
		return 0;
	}

	/**
	 * Applies the drag since the press to the given handle, writing the offsets in place. Returns
	 * false when the move is rejected, leaving the offsets as they were; handle 0 changes nothing
	 * and returns true.
	 */
	boolean dragHandle(int handle, float deltaX, float deltaY) {
		// Built from the current offsets with handleTouchSize as radius, so every clamp check
		// keeps at least that gap.
		CropGeometry geometry = buildHandleGeometry(cropRect, handleTouchSize);
		// Width over height of the frame at press time. Rectangle-mode corner drags keep it by
		// deriving the horizontal move from the vertical one.
		float ratio = bottomEdgeWidth(cropRect, cornersAtTouchDown[2],
				cornersAtTouchDown[3])
				/ rightEdgeHeight(cropRect, cornersAtTouchDown[1],
						cornersAtTouchDown[2]);

		if (handle == 1) {
			if (rectangleMode) {

				// Only the vertical drag counts: with ratio 2, dragging up by 10 moves the corner
				// up 10 and left 20, so the frame keeps its 2:1 shape.
				PointF newCornerTopLeft = resolveTopLeft(geometry, handle,
						offsetFromCorner(1, ratio * deltaY, deltaY), true);
				if (newCornerTopLeft == null) {
					return false;
				} else if (newCornerTopLeft.x == 0 && newCornerTopLeft.y == 0) {
					return false;
				} else if (newCornerTopLeft.x == 0) {
					newCornerTopLeft.y = cornersAtTouchDown[0].y
							- cornersAtTouchDown[0].x / ratio;
				}
				// Reaching the top edge likewise derives x from the snapshot, moved by the y
				// distance times the ratio.
				if (newCornerTopLeft.y == 0) {
					newCornerTopLeft.x = cornersAtTouchDown[0].x
							- cornersAtTouchDown[0].y * ratio;
				}
				// After a border snap, the proportion is recomputed and compared at three
				// decimals; any mismatch rejects the move rather than distort the frame.
				if (newCornerTopLeft.x == 0 || newCornerTopLeft.y == 0) {
					float newRatio = bottomEdgeWidth(cropRect, bottomRightCorner,
							new PointF(newCornerTopLeft.x, bottomLeftCorner.x))
							/ leftEdgeHeight(
									cropRect,
									new PointF(newCornerTopLeft.x,
											bottomLeftCorner.y),
									newCornerTopLeft);
					if (roundToThreeDecimals(ratio) != roundToThreeDecimals(newRatio)) {
						return false;
					}
				}
				// The neighbours share this corner's edges, so the top-right y and bottom-left x
				// follow to keep the frame a rectangle.
				float x1 = newCornerTopLeft.x, y1 = newCornerTopLeft.y;
				topLeftCorner.set(x1, y1);
				topRightCorner.y = y1;
				bottomLeftCorner.x = x1;
			} else {
				// Outside rectangle mode the corner moves freely by both deltas, subject to the
				// image bounds and the gap checks; a rejected candidate leaves the corner
				// unchanged, but the handle still returns true.
				PointF newCorner = resolveTopLeft(geometry, handle,
						offsetFromCorner(handle, deltaX, deltaY), true);
				if (newCorner != null) {
					topLeftCorner.x = newCorner.x;
					topLeftCorner.y = newCorner.y;
				}
			}
			// The loupe follows the corner's final absolute position.
			PointF newCorner = getCornerPoint(cropRect, handle, topLeftCorner.x, topLeftCorner.y);
			updateMagnifier(cropRect, newCorner.x, newCorner.y);
		}
		if (handle == 2) {
			if (rectangleMode) {
				// Mirror of the top-left case: the choice of sign makes the corner move right as
				// the top moves up, so with a positive ratio the x offset becomes the snapshot x
				// plus ratio times deltaY.
				float scaledDeltaX = ratio * deltaY;
				float absScaledDeltaX = Math.abs(scaledDeltaX);
				PointF newCornerTopRight = resolveTopRight(geometry, handle,
						offsetFromCorner(2, deltaY > 0 ? -scaledDeltaX
								: absScaledDeltaX, deltaY), true);
				if (newCornerTopRight == null) {
					return false;
				} else if (newCornerTopRight.x == 0 && newCornerTopRight.y == 0) {
					return false;
				} else if (newCornerTopRight.x == 0) {
					// Reaching the right edge derives y from the snapshot: x offset -40 with ratio
					// 2 moves y up by 20.
					newCornerTopRight.y = cornersAtTouchDown[1].y
							+ cornersAtTouchDown[1].x / ratio;
				}
				if (newCornerTopRight.y == 0) {
					newCornerTopRight.x = cornersAtTouchDown[1].x
							+ cornersAtTouchDown[1].y * ratio;
				}
				if (newCornerTopRight.x == 0 || newCornerTopRight.y == 0) {
					float newRatio = topEdgeWidth(cropRect,
							new PointF(topLeftCorner.x, newCornerTopRight.y),
							newCornerTopRight)
							/ rightEdgeHeight(cropRect, newCornerTopRight,
									new PointF(newCornerTopRight.x,
											bottomRightCorner.y));
					if (roundToThreeDecimals(ratio) != roundToThreeDecimals(newRatio)) {
						return false;
					}
				}
				// The top-left y and bottom-right x follow this corner to keep the frame
				// rectangular.
				float x = newCornerTopRight.x, y = newCornerTopRight.y;
				topRightCorner.set(x, y);
				topLeftCorner.y = y;
				bottomRightCorner.x = x;
				PointF cornerPoint = getCornerPoint(cropRect, handle, x, y);
				updateMagnifier(cropRect, cornerPoint.x, cornerPoint.y);
			} else {
				PointF newCorner = resolveTopRight(geometry, handle,
						offsetFromCorner(handle, deltaX, deltaY), true);
				if (newCorner != null) {
					topRightCorner.x = newCorner.x;
					topRightCorner.y = newCorner.y;
				}
			}
			PointF newCorner = getCornerPoint(cropRect, handle,
					topRightCorner.x, topRightCorner.y);
			updateMagnifier(cropRect, newCorner.x, newCorner.y);
		}
		if (handle == 3) {
			if (rectangleMode) {
				// Dragging down by 10 with ratio 2 gives deltaY -10, so the corner moves down 10
				// and right 20.
				PointF newCornerBottomRight = resolveBottomRight(geometry,
						handle, offsetFromCorner(3, ratio * deltaY, deltaY),
						true);
				if (newCornerBottomRight == null) {
					return false;
				} else if (newCornerBottomRight.x == 0
						&& newCornerBottomRight.y == 0) {
					return false;
				} else if (newCornerBottomRight.x == 0) {
					// Reaching the right edge derives y from the snapshot: (-40, -30) with ratio 2
					// gives y = -30 + 20 = -10.
					newCornerBottomRight.y = cornersAtTouchDown[2].y
							- cornersAtTouchDown[2].x / ratio;
				}
				if (newCornerBottomRight.y == 0) {
					newCornerBottomRight.x = cornersAtTouchDown[2].x
							- cornersAtTouchDown[2].y * ratio;
				}
				if (newCornerBottomRight.x == 0 || newCornerBottomRight.y == 0) {
					float newRatio = bottomEdgeWidth(cropRect,
							newCornerBottomRight, new PointF(
									bottomLeftCorner.x, newCornerBottomRight.y))
							/ rightEdgeHeight(
									cropRect,
									new PointF(newCornerBottomRight.x,
											topRightCorner.y),
									newCornerBottomRight);
					if (roundToThreeDecimals(ratio) != roundToThreeDecimals(newRatio)) {
						return false;
					}
				}
				// The top-right x and bottom-left y follow this corner to keep the frame
				// rectangular.
				topRightCorner.x = newCornerBottomRight.x;
				bottomRightCorner.set(newCornerBottomRight.x, newCornerBottomRight.y);
				bottomLeftCorner.y = newCornerBottomRight.y;
				PointF cornerPoint = getCornerPoint(cropRect, handle,
						newCornerBottomRight.x, newCornerBottomRight.y);
				updateMagnifier(cropRect, cornerPoint.x, cornerPoint.y);
			} else {
				PointF newCorner = resolveBottomRight(geometry, handle,
						offsetFromCorner(handle, deltaX, deltaY), true);
				if (newCorner != null) {
					bottomRightCorner.x = newCorner.x;
					bottomRightCorner.y = newCorner.y;
				}
			}
			PointF newCorner = getCornerPoint(cropRect, handle,
					bottomRightCorner.x, bottomRightCorner.y);
			updateMagnifier(cropRect, newCorner.x, newCorner.y);
		}
		if (handle == 4) {
			if (rectangleMode) {
				// Mirror of the bottom-right case for the left side, using the same sign choice as
				// the top-right handle.
				float scaledDeltaX = ratio * deltaY;
				float absScaledDeltaX = Math.abs(scaledDeltaX);
				PointF newCornerBottomLeft = resolveBottomLeft(geometry,
						handle, offsetFromCorner(4, deltaY > 0 ? -scaledDeltaX
								: absScaledDeltaX, deltaY), true);
				if (newCornerBottomLeft == null) {
					return false;
				} else if (newCornerBottomLeft.x == 0
						&& newCornerBottomLeft.y == 0) {
					return false;
				} else if (newCornerBottomLeft.x == 0) {
					// Reaching the left edge derives y from the snapshot: (40, -30) with ratio 2
					// gives y = -30 + 20 = -10.
					newCornerBottomLeft.y = cornersAtTouchDown[3].y
							+ cornersAtTouchDown[3].x / ratio;
				}
				if (newCornerBottomLeft.y == 0) {
					newCornerBottomLeft.x = cornersAtTouchDown[3].x
							+ cornersAtTouchDown[3].y * ratio;
				}
				if (newCornerBottomLeft.x == 0 || newCornerBottomLeft.y == 0) {
					float newRatio = bottomEdgeWidth(cropRect, new PointF(
									bottomRightCorner.x, newCornerBottomLeft.y),
							newCornerBottomLeft)
							/ leftEdgeHeight(
									cropRect,
									newCornerBottomLeft,
									new PointF(newCornerBottomLeft.x,
											topLeftCorner.y));
					if (roundToThreeDecimals(ratio) != roundToThreeDecimals(newRatio)) {
						return false;
					}
				}
				// The top-left x and bottom-right y follow this corner to keep the frame
				// rectangular.
				float x = newCornerBottomLeft.x, y = newCornerBottomLeft.y;
				bottomLeftCorner.set(x, y);
				topLeftCorner.x = x;
				bottomRightCorner.y = y;
				PointF cornerPoint = getCornerPoint(cropRect, handle, x, y);
				updateMagnifier(cropRect, cornerPoint.x, cornerPoint.y);
			} else {
				PointF newCorner = resolveBottomLeft(geometry, handle,
						offsetFromCorner(handle, deltaX, deltaY), true);
				if (newCorner != null) {
					bottomLeftCorner.x = newCorner.x;
					bottomLeftCorner.y = newCorner.y;
				}
			}
			PointF newCorner = getCornerPoint(cropRect, handle,
					bottomLeftCorner.x, bottomLeftCorner.y);
			updateMagnifier(cropRect, newCorner.x, newCorner.y);
		}
		// Top edge: both top corners move vertically by the same drag, so a slanted edge keeps its
		// slant.
		if (handle == 5) {
			if (rectangleMode && scaleLocked) {
				return false;
			}
			// The PointF only carries two numbers: x holds the new top-left y offset and y holds
			// the new top-right y offset.
			PointF newCorner = new PointF(cornersAtTouchDown[0].y - deltaY,
					cornersAtTouchDown[1].y - deltaY);
			PointF newTopLeftCorner = getCornerPoint(cropRect, 1,
					topLeftCorner.x, newCorner.x);
			PointF newAddTopRightCorner = getCornerPoint(cropRect, 2,
					topRightCorner.x, newCorner.y);
			// A corner pushed above the image snaps to the top border, which is an offset of 0.
			if (newTopLeftCorner.y < cropRect.top) {
				newCorner.x = 0;
			}
			if (newAddTopRightCorner.y < cropRect.top) {
				newCorner.y = 0;
			}

			// Any clamp helper returning non-null means an edge corner would come within
			// handleTouchSize of an opposite edge or a diagonal, so the whole move is dropped.
			if (clampBottomFromLeft(geometry, newTopLeftCorner, newCorner) != null) {
				return false;
			}
			if (clampBottomFromRight(geometry, newAddTopRightCorner,
					newCorner) != null) {
				return false;
			}
			if (clampLeftFromBottom(geometry, newTopLeftCorner, newCorner) != null) {
				return false;
			}
			if (clampRightFromTop(geometry, newAddTopRightCorner, newCorner) != null) {
				return false;
			}
			// Applied only after all four checks pass, so a rejected move leaves both corners
			// where they were.
			topLeftCorner.y = newCorner.x;
			topRightCorner.y = newCorner.y;
		}
		// Bottom edge: x carries the new bottom-right y offset and y the new bottom-left y offset;
		// a corner below the image snaps to offset 0.
		if (handle == 7) {
			if (rectangleMode && scaleLocked) {
				return false;
			}
			PointF newCorner = new PointF(cornersAtTouchDown[2].y - deltaY,
					cornersAtTouchDown[3].y - deltaY);
			PointF newBottomRightCorner = getCornerPoint(cropRect, 3,
					bottomRightCorner.x, newCorner.x);
			PointF newBottomLeftCorner = getCornerPoint(cropRect, 4,
					bottomLeftCorner.x, newCorner.y);
			if (newBottomRightCorner.y > cropRect.bottom) {
				newCorner.x = 0;
			}
			if (newBottomLeftCorner.y > cropRect.bottom) {
				newCorner.y = 0;
			}
			if (clampTopFromLeft(geometry, newBottomRightCorner, newCorner) != null) {
				return false;
			}
			if (clampBottomFromLeftEdge(geometry, newBottomLeftCorner, newCorner) != null) {
				return false;
			}

			if (clampLeftFromDiagonal(geometry, newBottomLeftCorner,
					newCorner) != null) {
				return false;
			}
			if (clampTopFromRight(geometry, newBottomRightCorner, newCorner) != null) {
				return false;
			}
			bottomRightCorner.y = newCorner.x;
			bottomLeftCorner.y = newCorner.y;
		}
		// Right edge: x carries the new top-right x offset and y the new bottom-right x offset; a
		// corner past the right border snaps to 0.
		if (handle == 6) {
			if (rectangleMode && scaleLocked) {
				return false;
			}
			PointF newCorner = new PointF(cornersAtTouchDown[1].x - deltaX,
					cornersAtTouchDown[2].x - deltaX);
			PointF newAddTopRightCorner = getCornerPoint(cropRect, 2,
					newCorner.x, topRightCorner.y);
			PointF newBottomRightCorner = getCornerPoint(cropRect, 3,
					newCorner.y, bottomRightCorner.y);
			if (newAddTopRightCorner.x > cropRect.right) {
				newCorner.x = 0;
			}
			if (newBottomRightCorner.x > cropRect.right) {
				newCorner.y = 0;
			}

			if (clampRightFromBottom(geometry, newAddTopRightCorner, newCorner) != null) {
				return false;
			}
			if (clampRightFromTop(geometry, newAddTopRightCorner, newCorner) != null) {
				return false;
			}
			if (clampRightFromTopEdge(geometry, newBottomRightCorner, newCorner) != null) {
				return false;
			}
			if (clampTopFromRight(geometry, newBottomRightCorner, newCorner) != null) {
				return false;
			}
			topRightCorner.x = newCorner.x;
			bottomRightCorner.x = newCorner.y;
		}
		// Left edge: x carries the new bottom-left x offset and y the new top-left x offset; a
		// corner past the left border snaps to 0.
		if (handle == 8) {
			if (rectangleMode && scaleLocked) {
				return false;
			}
			PointF newCorner = new PointF(cornersAtTouchDown[3].x - deltaX,
					cornersAtTouchDown[0].x - deltaX);
			PointF newBottomLeftCorner = getCornerPoint(cropRect, 4,
					newCorner.x, bottomLeftCorner.y);
			PointF newTopLeftCorner = getCornerPoint(cropRect, 1, newCorner.y,
					topLeftCorner.y);
			if (newBottomLeftCorner.x < cropRect.left) {
				newCorner.x = 0;
			}
			if (newTopLeftCorner.x < cropRect.left) {
				newCorner.y = 0;
			}

			if (clampLeftFromBottom(geometry, newTopLeftCorner, newCorner) != null) {
				return false;
			}
			if (clampLeftFromTop(geometry, newTopLeftCorner, newCorner) != null) {
				return false;
			}
			if (clampLeftFromDiagonal(geometry, newBottomLeftCorner, newCorner) != null) {
				return false;
			}
			if (clampLeftFromTopEdge(geometry, newBottomLeftCorner, newCorner) != null) {
				return false;
			}
			bottomLeftCorner.x = newCorner.x;
			topLeftCorner.x = newCorner.y;
		}
		// Moves the whole frame. Each corner is clamped only to the image, without gap checks,
		// then the two axes are settled separately, so a frame blocked on one axis can still slide
		// along the other.
		if (handle == 9) {
			PointF newTopLeftCorner = resolveTopLeft(geometry, 1,
					offsetFromCorner(1, deltaX, deltaY), false);
			if (newTopLeftCorner == null)
				return false;
			PointF newTopRightCorner = resolveTopRight(geometry, 2,
					offsetFromCorner(2, deltaX, deltaY), false);
			if (newTopRightCorner == null)
				return false;
			PointF newBottomRightCorner = resolveBottomRight(geometry, 3,
					offsetFromCorner(3, deltaX, deltaY), false);
			if (newBottomRightCorner == null)
				return false;
			PointF newBottomLeftCorner = resolveBottomLeft(geometry, 4,
					offsetFromCorner(4, deltaX, deltaY), false);
			if (newBottomLeftCorner == null)
				return false;
			// Snapshot edge spans used to check that the moved frame keeps its shape; each is a
			// difference of two snapshot offsets.
			float dstRightEdgeHeight = cornersAtTouchDown[2].y
					- cornersAtTouchDown[3].y;
			float dstLeftEdgeHeight = cornersAtTouchDown[1].y
					- cornersAtTouchDown[0].y;
			float dstTopEdgeWidth = cornersAtTouchDown[0].x
					- cornersAtTouchDown[1].x;
			float dstBottomEdgeWidth = cornersAtTouchDown[2].x
					- cornersAtTouchDown[3].x;
			// A corner clamped to the top or bottom border pins the frame there, and the other y
			// offsets are rebuilt from the snapshot relative to it. Example: top corners 20 below
			// the top and a 30-pixel upward drag clamp both to 0, the bottom offsets become their
			// snapshot minus 20, and the frame stops flush with the top.
			if (newTopLeftCorner.y == 0) {
				newTopRightCorner.y = Math.abs(dstLeftEdgeHeight);
				newBottomLeftCorner.y = cornersAtTouchDown[3].y
						- cornersAtTouchDown[0].y;
				newBottomRightCorner.y = cornersAtTouchDown[2].y
						- cornersAtTouchDown[0].y;
			}
			if (newTopRightCorner.y == 0) {
				newTopLeftCorner.y = Math.abs(dstLeftEdgeHeight);
				newBottomLeftCorner.y = cornersAtTouchDown[3].y
						- cornersAtTouchDown[1].y;
				newBottomRightCorner.y = cornersAtTouchDown[2].y
						- cornersAtTouchDown[1].y;
			}
			if (newBottomRightCorner.y == 0) {
				newBottomLeftCorner.y = -Math.abs(dstRightEdgeHeight);
				newTopLeftCorner.y = cornersAtTouchDown[0].y
						- cornersAtTouchDown[2].y;
				newTopRightCorner.y = cornersAtTouchDown[1].y
						- cornersAtTouchDown[2].y;
			}
			if (newBottomLeftCorner.y == 0) {
				newBottomRightCorner.y = -Math.abs(dstRightEdgeHeight);
				newTopLeftCorner.y = cornersAtTouchDown[0].y
						- cornersAtTouchDown[3].y;
				newTopRightCorner.y = cornersAtTouchDown[1].y
						- cornersAtTouchDown[3].y;
			}
			// The same pinning for a corner clamped to the left or right border, rebuilding the
			// other x offsets from the snapshot.
			if (newBottomLeftCorner.x == 0) {
				newTopLeftCorner.x = cornersAtTouchDown[0].x
						- cornersAtTouchDown[3].x;
				newBottomRightCorner.x = cornersAtTouchDown[2].x
						- cornersAtTouchDown[3].x;
				newTopRightCorner.x = cornersAtTouchDown[1].x
						- cornersAtTouchDown[3].x;
			}
			if (newTopLeftCorner.x == 0) {
				newTopRightCorner.x = cornersAtTouchDown[1].x
						- cornersAtTouchDown[0].x;
				newBottomRightCorner.x = cornersAtTouchDown[2].x
						- cornersAtTouchDown[0].x;
				newBottomLeftCorner.x = cornersAtTouchDown[3].x
						- cornersAtTouchDown[0].x;
			}
			if (newTopRightCorner.x == 0) {
				newTopLeftCorner.x = cornersAtTouchDown[0].x
						- cornersAtTouchDown[1].x;
				newBottomRightCorner.x = cornersAtTouchDown[2].x
						- cornersAtTouchDown[1].x;
				newBottomLeftCorner.x = cornersAtTouchDown[3].x
						- cornersAtTouchDown[1].x;
			}
			if (newBottomRightCorner.x == 0) {
				newTopRightCorner.x = cornersAtTouchDown[1].x
						- cornersAtTouchDown[2].x;
				newTopLeftCorner.x = cornersAtTouchDown[0].x
						- cornersAtTouchDown[2].x;
				newBottomLeftCorner.x = cornersAtTouchDown[3].x
						- cornersAtTouchDown[2].x;
			}
			float newLeftEdgeHeight = newTopRightCorner.y
					- newTopLeftCorner.y;
			float newRightEdgeHeight = newBottomRightCorner.y
					- newBottomLeftCorner.y;
			float newTopEdgeWidth = newTopLeftCorner.x
					- newTopRightCorner.x;
			float newBottomEdgeWidth = newBottomRightCorner.x
					- newBottomLeftCorner.x;
			// The new y offsets are written only if the spans match the snapshot exactly and every
			// corner stays inside the image; otherwise the frame keeps its vertical position.
			if (newLeftEdgeHeight == dstLeftEdgeHeight
					&& newRightEdgeHeight == dstRightEdgeHeight
					&& newTopLeftCorner.y >= 0
					&& newBottomLeftCorner.y <= 0
					&& newBottomRightCorner.y <= 0
					&& newTopRightCorner.y >= 0) {
				topLeftCorner.y = newTopLeftCorner.y;
				topRightCorner.y = newTopRightCorner.y;
				bottomRightCorner.y = newBottomRightCorner.y;
				bottomLeftCorner.y = newBottomLeftCorner.y;
			}
			// The x offsets are checked and applied independently of the y axis in the same way.
			if (newTopEdgeWidth == dstTopEdgeWidth
					&& newBottomEdgeWidth == dstBottomEdgeWidth
					&& newTopLeftCorner.x >= 0 && newBottomLeftCorner.x >= 0
					&& newBottomRightCorner.x <= 0
					&& newTopRightCorner.x <= 0) {
				topLeftCorner.x = newTopLeftCorner.x;
				bottomLeftCorner.x = newBottomLeftCorner.x;
				topRightCorner.x = newTopRightCorner.x;
				bottomRightCorner.x = newBottomRightCorner.x;
			}
		}
		// Every path that reaches here counts as handled, even when the frame-move checks wrote
		// nothing.
		return true;
	}

	/**
	 * Clamps a top-left candidate offset to the image, then, when enforceLimits is set, rejects it
	 * with null if it comes within the touch radius of the right edge, the top-right to
	 * bottom-left diagonal, or the bottom edge.
	 */
	PointF resolveTopLeft(CropGeometry geometry, int activeHandle,
			PointF candidate, boolean enforceLimits) {
		PointF adjusted = getCornerPoint(cropRect, activeHandle, candidate.x,
				candidate.y);
		// The clamp writes into candidate and returns that same object; candidate is always a
		// fresh point from offsetFromCorner.
		PointF newCorner = clampPointInRect(cropRect, adjusted, candidate);
		if (enforceLimits) {
			PointF leftFromTop = clampLeftFromTop(geometry, adjusted, newCorner);
			if (leftFromTop != null) {
				return null;
			}
			PointF bottomFromLeft = clampBottomFromLeft(geometry, adjusted,
					newCorner);
			if (bottomFromLeft != null) {
				return null;
			}
			PointF leftFromBottom = clampLeftFromBottom(geometry, adjusted,
					newCorner);
			if (leftFromBottom != null) {
				return null;
			}
		}
		// A copy is returned so callers can edit it without touching candidate.
		return new PointF(newCorner.x, newCorner.y);
	}

	/**
	 * Top-right counterpart: clamps to the image, then rejects candidates too close to the
	 * top-left to bottom-right diagonal, the left edge or the bottom edge.
	 */
	PointF resolveTopRight(CropGeometry geometry, int activeHandle,
			PointF candidate, boolean enforceLimits) {
		PointF adjusted = getCornerPoint(cropRect, activeHandle, candidate.x,
				candidate.y);
		PointF newCorner = clampPointOutside(cropRect, adjusted, candidate);
		if (enforceLimits) {
			PointF rightFromTop = clampRightFromTop(geometry, adjusted,
					newCorner);
			if (rightFromTop != null) {
				return null;
			}
			PointF rightFromBottom = clampRightFromBottom(geometry, adjusted,
					newCorner);
			if (rightFromBottom != null) {
				return null;
			}
			PointF bottomFromRight = clampBottomFromRight(geometry, adjusted,
					newCorner);
			if (bottomFromRight != null) {
				return null;
			}
		}
		return new PointF(newCorner.x, newCorner.y);
	}

	/**
	 * Bottom-right counterpart: clamps to the image, then rejects candidates too close to the left
	 * edge, the top-right to bottom-left diagonal or the top edge.
	 */
	PointF resolveBottomRight(CropGeometry geometry, int activeHandle,
			PointF candidate, boolean enforceLimits) {
		PointF adjusted = getCornerPoint(cropRect, activeHandle, candidate.x,
				candidate.y);
		PointF newCorner = clampPointToEdges(cropRect, adjusted, candidate);
		if (enforceLimits) {
			PointF rightFromTopEdge = clampRightFromTopEdge(geometry, adjusted,
					newCorner);
			if (rightFromTopEdge != null) {
				return null;
			}
			PointF topFromRight = clampTopFromRight(geometry, adjusted,
					newCorner);
			if (topFromRight != null) {
				return null;
			}
			PointF topFromLeft = clampTopFromLeft(geometry, adjusted, newCorner);
			if (topFromLeft != null) {
				return null;
			}
		}
		return new PointF(newCorner.x, newCorner.y);
	}

	/**
	 * Bottom-left counterpart: clamps to the image, then rejects candidates too close to the top
	 * edge, the top-left to bottom-right diagonal or the right edge.
	 */
	PointF resolveBottomLeft(CropGeometry geometry, int activeHandle,
			PointF candidate, boolean enforceLimits) {
		PointF adjusted = getCornerPoint(cropRect, activeHandle, candidate.x,
				candidate.y);
		PointF newCorner = clampPointToCorners(cropRect, adjusted, candidate);
		if (enforceLimits) {
			PointF bottomFromLeftEdge = clampBottomFromLeftEdge(geometry,
					adjusted, newCorner);
			if (bottomFromLeftEdge != null) {
				return null;
			}
			PointF leftFromDiagonal = clampLeftFromDiagonal(geometry, adjusted,
					newCorner);
			if (leftFromDiagonal != null) {
				return null;
			}
			PointF leftFromTopEdge = clampLeftFromTopEdge(geometry, adjusted,
					newCorner);
			if (leftFromTopEdge != null) {
				return null;
			}
		}
		return new PointF(newCorner.x, newCorner.y);
	}

	/**
	 * Finds the right edge's x at the corner's height and flags the corner if it is less than the
	 * touch radius to its left. Returns null when allowed, otherwise an adjusted copy of
	 * newCorner; every caller here only tests for null.
	 */
	PointF clampLeftFromTop(CropGeometry geometry, PointF newTopLeftCorner,
			PointF newCorner) {
		PointF newLeftEdgeTopAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopRight(),
				geometry.getBottomRight(), newTopLeftCorner.y, false);
		if (newTopLeftCorner.x > intersect.x - geometry.getTouchRadius()) {
			newLeftEdgeTopAdj.x = (intersect.x - geometry.getTouchRadius())
					- cropRect.left;
		} else {
			return null;
		}
		return newLeftEdgeTopAdj;
	}

	/**
	 * Same test against the top-right to bottom-left diagonal: with the diagonal at x 300 and
	 * radius 48, the corner must stay at or left of 252.
	 */
	PointF clampLeftFromBottom(CropGeometry geometry, PointF newTopLeftCorner,
			PointF newCorner) {
		PointF newLeftEdgeBottomAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopRight(),
				geometry.getBottomLeft(), newTopLeftCorner.y, false);
		if (newTopLeftCorner.x > intersect.x - geometry.getTouchRadius()) {
			newLeftEdgeBottomAdj.x = (intersect.x - geometry.getTouchRadius())
					- cropRect.left;
		} else {
			return null;
		}
		return newLeftEdgeBottomAdj;
	}

	/**
	 * Finds the bottom edge's y at the corner's x and flags the corner if it is less than the
	 * touch radius above it.
	 */
	PointF clampBottomFromLeft(CropGeometry geometry, PointF newTopLeftCorner,
			PointF newCorner) {
		PointF newBottomEdgeLeftAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getBottomRight(),
				geometry.getBottomLeft(), newTopLeftCorner.x, true);
		if (newTopLeftCorner.y > intersect.y - geometry.getTouchRadius()) {
			newBottomEdgeLeftAdj.y = (intersect.y - geometry.getTouchRadius())
					- cropRect.top;
		} else {
			return null;
		}
		return newBottomEdgeLeftAdj;
	}

	/**
	 * Clamps a top-left offset: past the left or top border it becomes 0, and past the right or
	 * bottom it becomes the full width or height measured from the top-left.
	 */
	PointF clampPointInRect(RectF rect, PointF adjustedCorner,
			PointF candidate) {
		PointF newCorner = candidate;
		if (adjustedCorner.x < rect.left) {
			newCorner.x = 0;
		}
		if (adjustedCorner.x > rect.right) {
			newCorner.x = rect.right - rect.left;
		}
		if (adjustedCorner.y < rect.top) {
			newCorner.y = 0;
		}
		if (adjustedCorner.y > rect.bottom) {
			newCorner.y = rect.bottom - rect.top;
		}
		return newCorner;
	}

	/**
	 * Finds the top-left to bottom-right diagonal's x at the corner's height and flags the corner
	 * if it is less than the touch radius to the right of it.
	 */
	PointF clampRightFromTop(CropGeometry geometry, PointF newTopRightCorner,
			PointF newCorner) {
		PointF newRightEdgeTopAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopLeft(),
				geometry.getBottomRight(), newTopRightCorner.y, false);
		if (newTopRightCorner.x < intersect.x + geometry.getTouchRadius()) {
			newRightEdgeTopAdj.x = cropRect.right
					- (intersect.x + geometry.getTouchRadius());
		} else {
			return null;
		}
		return newRightEdgeTopAdj;
	}

	/**
	 * The same test against the left edge, from top-left to bottom-left.
	 */
	PointF clampRightFromBottom(CropGeometry geometry, PointF newTopRightCorner,
			PointF newCorner) {
		PointF newRightEdgeBottomAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopLeft(),
				geometry.getBottomLeft(), newTopRightCorner.y, false);
		if (newTopRightCorner.x < intersect.x + geometry.getTouchRadius()) {
			newRightEdgeBottomAdj.x = cropRect.right
					- (intersect.x + geometry.getTouchRadius());
		} else {
			return null;
		}
		return newRightEdgeBottomAdj;
	}

	/**
	 * Flags a top-right corner that comes within the touch radius of the bottom edge at its x.
	 */
	PointF clampBottomFromRight(CropGeometry geometry,
			PointF newTopRightCorner, PointF newCorner) {
		PointF newBottomEdgeRightAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getBottomRight(),
				geometry.getBottomLeft(), newTopRightCorner.x, true);
		if (newTopRightCorner.y > intersect.y - geometry.getTouchRadius()) {
			newBottomEdgeRightAdj.y = cropRect.bottom
					- (intersect.y - geometry.getTouchRadius());
		} else {
			return null;
		}
		return newBottomEdgeRightAdj;
	}

	/**
	 * Clamps a top-right offset, which is measured from the right and top: past the left border x
	 * becomes minus the width, past the right it becomes 0, above the top y becomes 0, and below
	 * the bottom it becomes the height.
	 */
	PointF clampPointOutside(RectF rect, PointF adjustedCorner,
			PointF candidate) {
		PointF newCorner = candidate;
		if (adjustedCorner.x < rect.left) {
			newCorner.x = -(rect.right - rect.left);
		}
		if (adjustedCorner.x > rect.right) {
			newCorner.x = 0;
		}
		if (adjustedCorner.y < rect.top) {
			newCorner.y = 0;
		}
		if (adjustedCorner.y > rect.bottom) {
			newCorner.y = rect.bottom - rect.top;
		}
		return newCorner;
	}

	/**
	 * Four absolute corner points plus a touch radius, from which midpoints, square hit boxes and
	 * the polygon for hit-testing are derived. Corner getters return the stored points themselves,
	 * not copies.
	 */
	public static class CropGeometry {
		PointF topLeft;
		PointF topRight;
		PointF bottomRight;
		PointF bottomLeft;
		int touchRadius;

		public CropGeometry(PointF topLeft, PointF topRight,
				PointF bottomRight, PointF bottomLeft, int touchRadius) {
			this.topLeft = topLeft;
			this.topRight = topRight;
			this.bottomRight = bottomRight;
			this.bottomLeft = bottomLeft;
			this.touchRadius = touchRadius;
		}

		public PointF getTopLeft() {
			return topLeft;
		}

		/**
		 * Midpoints are plain averages of neighbouring corners, so they stay on the edge when the
		 * frame is skewed.
		 */
		public PointF getTopMidpoint() {
			return new PointF((topLeft.x + topRight.x) / 2,
					(topLeft.y + topRight.y) / 2);
		}

		public PointF getTopRight() {
			return topRight;
		}

		public PointF getRightMidpoint() {
			return new PointF((topRight.x + bottomRight.x) / 2,
					(topRight.y + bottomRight.y) / 2);
		}

		public PointF getBottomRight() {
			return bottomRight;
		}

		public PointF getBottomMidpoint() {
			return new PointF((bottomRight.x + bottomLeft.x) / 2,
					(bottomRight.y + bottomLeft.y) / 2);
		}

		public PointF getBottomLeft() {
			return bottomLeft;
		}

		public PointF getLeftMidpoint() {
			return new PointF((bottomLeft.x + topLeft.x) / 2,
					(bottomLeft.y + topLeft.y) / 2);
		}

		/**
		 * Corners in drawing order, forming the polygon tested for whole-frame drags.
		 */
		public List<PointF> getCorners() {
			List<PointF> corners = new ArrayList<PointF>();
			corners.add(getTopLeft());
			corners.add(getTopRight());
			corners.add(getBottomRight());
			corners.add(getBottomLeft());
			return corners;
		}

		public int getTouchRadius() {
			return touchRadius;
		}

		/**
		 * Hit boxes are axis-aligned squares of side twice the touch radius, centred on the handle
		 * point.
		 */
		public RectF getTopLeftHandleRect() {
			PointF topLeft = getTopLeft();
			return new RectF(topLeft.x - touchRadius, topLeft.y - touchRadius,
					topLeft.x + touchRadius, topLeft.y + touchRadius);
		}

		public RectF getTopMidHandleRect() {
			PointF topMid = getTopMidpoint();
			return new RectF(topMid.x - touchRadius, topMid.y - touchRadius,
					topMid.x + touchRadius, topMid.y + touchRadius);
		}

		public RectF getTopRightHandleRect() {
			PointF topRight = getTopRight();
			return new RectF(topRight.x - touchRadius, topRight.y
					- touchRadius, topRight.x + touchRadius, topRight.y
					+ touchRadius);
		}

		public RectF getRightHandleRect() {
			PointF rightMid = getRightMidpoint();
			return new RectF(rightMid.x - touchRadius, rightMid.y
					- touchRadius, rightMid.x + touchRadius, rightMid.y
					+ touchRadius);
		}

		public RectF getBottomRightHandleRect() {
			PointF bottomRight = getBottomRight();
			return new RectF(bottomRight.x - touchRadius, bottomRight.y
					- touchRadius, bottomRight.x + touchRadius, bottomRight.y
					+ touchRadius);
		}

		public RectF getBottomMidHandleRect() {
			PointF bottomMid = getBottomMidpoint();
			return new RectF(bottomMid.x - touchRadius, bottomMid.y
					- touchRadius, bottomMid.x + touchRadius, bottomMid.y
					+ touchRadius);
		}

		public RectF getBottomLeftHandleRect() {
			PointF bottomLeft = getBottomLeft();
			return new RectF(bottomLeft.x - touchRadius, bottomLeft.y
					- touchRadius, bottomLeft.x + touchRadius, bottomLeft.y
					+ touchRadius);
		}

		public RectF getLeftHandleRect() {
			PointF leftMid = getLeftMidpoint();
			return new RectF(leftMid.x - touchRadius, leftMid.y - touchRadius,
					leftMid.x + touchRadius, leftMid.y + touchRadius);
		}

	}

	/**
	 * Flags a bottom-left corner that comes within the touch radius of the top-left to
	 * bottom-right diagonal, measured horizontally at the corner's height.
	 */
	PointF clampLeftFromDiagonal(CropGeometry geometry,
			PointF newBottomLeftCorner, PointF newCorner) {
		PointF newLeftEdgeDiagonalAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopLeft(),
				geometry.getBottomRight(), newBottomLeftCorner.y, false);
		if (newBottomLeftCorner.x > intersect.x - geometry.getTouchRadius()) {
			newLeftEdgeDiagonalAdj.x = (intersect.x - geometry.getTouchRadius())
					- cropRect.left;
		} else {
			return null;
		}
		return newLeftEdgeDiagonalAdj;
	}

	/**
	 * Finds the top edge's y at the point's x and flags the point if it is less than the touch
	 * radius below it.
	 */
	PointF clampBottomFromLeftEdge(CropGeometry geometry,
			PointF newTopLeftCorner, PointF newCorner) {
		PointF newBottomEdgeLeftAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopLeft(),
				geometry.getTopRight(), newTopLeftCorner.x, true);
		if (newTopLeftCorner.y < intersect.y + geometry.getTouchRadius()) {
			newBottomEdgeLeftAdj.y = cropRect.bottom
					- (intersect.y + geometry.getTouchRadius());
		} else {
			return null;
		}
		return newBottomEdgeLeftAdj;
	}

	/**
	 * Finds the left edge's x at the point's height and flags the point if it is less than the
	 * touch radius to the right of it.
	 */
	PointF clampRightFromTopEdge(CropGeometry geometry,
			PointF newTopLeftCorner, PointF newCorner) {
		PointF newRightEdgeLeftAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopLeft(),
				geometry.getBottomLeft(), newTopLeftCorner.y, false);
		if (newTopLeftCorner.x < intersect.x + geometry.getTouchRadius()) {
			newRightEdgeLeftAdj.x = cropRect.right
					- (intersect.x + geometry.getTouchRadius());
		} else {
			return null;
		}
		return newRightEdgeLeftAdj;
	}

	/**
	 * Flags a point that comes within the touch radius below the top edge at its x; used for the
	 * bottom-right corner.
	 */
	PointF clampTopFromLeft(CropGeometry geometry, PointF newBottomRightCorner,
			PointF newCorner) {
		PointF newTopEdgeRightAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopLeft(),
				geometry.getTopRight(), newBottomRightCorner.x, true);
		if (newBottomRightCorner.y < intersect.y + geometry.getTouchRadius()) {
			newTopEdgeRightAdj.y = (intersect.y + geometry.getTouchRadius())
					- cropRect.top;
		} else {
			return null;
		}
		return newTopEdgeRightAdj;
	}

	/**
	 * Flags a point that comes within the touch radius to the right of the top-right to
	 * bottom-left diagonal at its height.
	 */
	PointF clampTopFromRight(CropGeometry geometry, PointF newBottomRightCorner,
			PointF newCorner) {
		PointF newRightEdgeAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopRight(),
				geometry.getBottomLeft(), newBottomRightCorner.y, false);
		if (newBottomRightCorner.x < intersect.x + geometry.getTouchRadius()) {
			newRightEdgeAdj.x = cropRect.right
					- (intersect.x + geometry.getTouchRadius());
		} else {
			return null;
		}
		return newRightEdgeAdj;
	}

	/**
	 * Flags a point that comes within the touch radius to the left of the right edge at its
	 * height; used for the bottom-left corner.
	 */
	PointF clampLeftFromTopEdge(CropGeometry geometry,
			PointF newBottomLeftCorner, PointF newCorner) {
		PointF newLeftEdgeBottomAdj = new PointF(newCorner.x, newCorner.y);
		PointF intersect = intersectEdge(geometry.getTopRight(),
				geometry.getBottomRight(), newBottomLeftCorner.y, false);
		if (newBottomLeftCorner.x > intersect.x - geometry.getTouchRadius()) {
			newLeftEdgeBottomAdj.x = (intersect.x - geometry.getTouchRadius())
					- cropRect.left;
		} else {
			return null;
		}
		return newLeftEdgeBottomAdj;
	}

	/**
	 * Clamps a bottom-right offset, which is measured from the right and bottom: past the left or
	 * top border it becomes minus the width or height, and past the right or bottom it becomes 0.
	 */
	PointF clampPointToEdges(RectF rect, PointF adjustedCorner,
			PointF candidate) {
		PointF newCorner = candidate;
		if (adjustedCorner.x < rect.left) {
			newCorner.x = -(rect.right - rect.left);
		}
		if (adjustedCorner.x > rect.right) {
			newCorner.x = 0;
		}
		if (adjustedCorner.y < rect.top) {
			newCorner.y = -(rect.bottom - rect.top);
		}
		if (adjustedCorner.y > rect.bottom) {
			newCorner.y = 0;
		}
		return newCorner;
	}

	/**
	 * Clamps a bottom-left offset: x becomes 0 past the left or the width past the right, and y
	 * becomes minus the height above the top or 0 below the bottom.
	 */
	PointF clampPointToCorners(RectF rect, PointF adjustedCorner,
			PointF candidate) {
		PointF newCorner = candidate;
		if (adjustedCorner.x < rect.left) {
			newCorner.x = 0;
		}
		if (adjustedCorner.x > rect.right) {
			newCorner.x = rect.right - rect.left;
		}
		if (adjustedCorner.y < rect.top) {
			newCorner.y = -(rect.bottom - rect.top);
		}
		if (adjustedCorner.y > rect.bottom) {
			newCorner.y = 0;
		}
		return newCorner;
	}

	/**
	 * Places an offset against the corner of rect named by the 1-based handle; any other value is
	 * treated as top-left.
	 */
	PointF getCornerPoint(RectF rect, int cornerHandle, float x, float y) {
		if (cornerHandle == 1) {
			return new PointF(rect.left + x, rect.top + y);
		} else if (cornerHandle == 2) {
			return new PointF(rect.right + x, rect.top + y);
		} else if (cornerHandle == 3) {
			return new PointF(rect.right + x, rect.bottom + y);
		} else if (cornerHandle == 4) {
			return new PointF(rect.left + x, rect.bottom + y);
		} else {
			return new PointF(rect.left + x, rect.top + y);
		}
	}

	/**
	 * Reads the XML attributes, defaulting to a rectangular, scale-locked frame with no size or
	 * ratio, and fixes the pixel sizes from dp. The zero offsets set at the end make the frame the
	 * whole image until onDraw or a drag changes them.
	 */
	void init(AttributeSet attrs) {
		needsRedraw = true;
		setClickable(true);
		viewHelper = new UiElement(this);
		if (attrs != null) {
			TypedArray typedArray = viewHelper
					.obtainStyledAttr(attrs, R.styleable.VCropPictureView);
			// scaleLocked and rectangleMode default to true, so without attributes only corner
			// handles are active and they keep the frame's proportion.
			scaleLocked = typedArray.getBoolean(R.styleable.VCropPictureView_scale,
					true);
			rectangleMode = typedArray.getBoolean(
					R.styleable.VCropPictureView_rectangle, true);
			cropWidth = typedArray.getInteger(
					R.styleable.VCropPictureView_crop_width, 0);
			cropHeight = typedArray.getInteger(
					R.styleable.VCropPictureView_crop_height, 0);
			showMagnifyingGlass = typedArray.getBoolean(
					R.styleable.VCropPictureView_magnifying_glass, false);
			aspectRatioX = typedArray.getInteger(
					R.styleable.VCropPictureView_aspect_Ratio_x, 0);
			aspectRatioY = typedArray.getInteger(
					R.styleable.VCropPictureView_aspect_Ratio_y, 0);
			pointTouchRangeSize = typedArray.getInteger(
					R.styleable.VCropPictureView_point_handle_size,
					viewHelper.px(8));
		} else {
			scaleLocked = true;
			rectangleMode = true;
			cropWidth = 0;
			cropHeight = 0;
			showMagnifyingGlass = false;
			aspectRatioX = 0;
			aspectRatioY = 0;
			pointTouchRangeSize = viewHelper.px(8);
		}
		magnifierTop = viewHelper.px(0);
		magnifierLeft = viewHelper.px(10);
		magnifierSize = viewHelper.px(100);
		strokeColor = ColorHelper.getInstance().parse("#0085fd");
		// The 48 dp gap applies to dragging, while the smaller 14 dp padding sizes the hit boxes
		// for picking a handle.
		this.handleTouchSize = viewHelper.px(48);
		hitPadding = viewHelper.px(14);
		topLeftCorner = new PointF(0, 0);
		topRightCorner = new PointF(0, 0);
		bottomRightCorner = new PointF(0, 0);
		bottomLeftCorner = new PointF(0, 0);
	}

	/**
	 * Restores the bitmap from setBitmap and the default crop points, unless a rotation is
	 * running; the next draw rebuilds the frame from them.
	 */
	public void reset() {
		if (rotating) {
			viewHelper.toast("正在旋转中...");
			return;
		}
		bitmap = originalBitmap;
		needsRedraw = true;
		cropPoints = defaultCropPoints;
		this.postInvalidate();
	}

	/**
	 * Position 0 turns counter-clockwise 90 degrees and any other value clockwise. The rotating
	 * flag blocks clear, reset and further rotations until onFinish, where the crop frame falls
	 * back to the whole turned picture.
	 */
	public void rotate(final int position) {
		if (rotating) {
			viewHelper.toast("正在旋转中...");
			return;
		}
		rotating = true;
		// run replaces bitmap with the turned copy; onFinish then clears the flag and calls
		// clearCrop so the frame is rebuilt for the new layout.
		viewHelper.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {

			@Override
			public void onFinish(Object result) {
				rotating = false;
				clearCrop();
			}

			@Override
			public Object run() {
				Matrix matrix = new Matrix();
				// A rotation of 90 degrees in either direction swaps the width and height of the
				// result.
				matrix.setRotate(position == 0 ? -90 : 90);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// The old bitmap object is not recycled, so when it is originalBitmap, reset can
				// still return to it.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true);
				return null;
			}
		});
	}

	/**
	 * Rounds half-up to three decimals, e.g. 0.66666 becomes 0.667; the corner drags use it to
	 * compare frame ratios while ignoring small float noise.
	 */
	float roundToThreeDecimals(float value) {
		return new BigDecimal(value).setScale(3, RoundingMode.HALF_UP)
				.floatValue();
	}

	/**
	 * These setters neither set needsRedraw nor invalidate; the values take effect on the next
	 * rebuild pass, for example after setBitmap, reset or clearCrop.
	 */
	public void setAspectRatioX(int aspectRatioX) {
		this.aspectRatioX = aspectRatioX;
	}

	public void setAspectRatioY(int aspectRatioY) {
		this.aspectRatioY = aspectRatioY;
	}

	/**
	 * Also becomes the bitmap that reset restores, and schedules a full rebuild of the frame.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.originalBitmap = bitmap;
		needsRedraw = true;
		postInvalidate();
	}

	/**
	 * Used only on a needsRedraw pass and discarded there if not smaller than the displayed
	 * height.
	 */
	public void setCropHeight(float cropHeight) {
		this.cropHeight = cropHeight;
	}

	public void setCropWidth(float cropWidth) {
		this.cropWidth = cropWidth;
	}

	/**
	 * The same array serves as the current and the reset points; values are bitmap pixels, in
	 * top-left, top-right, bottom-right, bottom-left order, and are applied on the next rebuild
	 * pass.
	 */
	public void setDefaultCropPoints(Point[] cropPoints) {
		this.cropPoints = cropPoints;
		this.defaultCropPoints = cropPoints;
	}

	/**
	 * Changes only the drawn handle radius; hit boxes use hitPadding.
	 */
	public void setPointTouchRangeSize(int pointTouchRangeSize) {
		this.pointTouchRangeSize = pointTouchRangeSize;
	}

	public void setRectangle(boolean rectangleMode) {
		this.rectangleMode = rectangleMode;
	}

	/**
	 * When true together with rectangle mode, edge handles are hidden and edge drags are rejected.
	 */
	public void setScale(boolean scaleLocked) {
		this.scaleLocked = scaleLocked;
	}

	/**
	 * When false, updateMagnifier releases the loupe and builds none during drags.
	 */
	public void setShowMagnifyingGlass(boolean showMagnifyingGlass) {
		this.showMagnifyingGlass = showMagnifyingGlass;
	}
}
