/*
 * Lottie layer that fills a rectangle of the model's width and height with the model's solid
 * color, scaled by parent alpha and layer opacity, and lets a value callback supply a color
 * filter.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class RectangleLayer extends BaseLayer {

  private final RectF rect = new RectF();
  private final Paint paint = new LayerPaint();
  /**
   * Four corners as x,y pairs, reused across draws.
   */
  private final float[] points = new float[8];
  private final Path path = new Path();
  private final LayerModel layerModel;
  private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  RectangleLayer(com.airbnb.lottie.E lottieDrawable, LayerModel layerModel) {
    super(lottieDrawable, layerModel);
    this.layerModel = layerModel;
    // Alpha starts at 0; drawLayer sets the real value before each fill.
    paint.setAlpha(0);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(layerModel.getColor());
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    super.getBounds(outBounds, parentMatrix, applyParents);
    rect.set(0, 0, layerModel.getWidth(), layerModel.getHeight());
    boundsMatrix.mapRect(rect);
    outBounds.set(rect);
  }

  @Override public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    int colorAlpha = Color.alpha(layerModel.getColor());
    // A fully transparent model color draws nothing and leaves the paint untouched.
    if (colorAlpha == 0) {
      return;
    }
    // Combine the parent alpha, the color alpha and the opacity percentage.
    int alpha = (int) (parentAlpha / 255f
        * (colorAlpha / 255f * (transform.getOpacity() == null ? 100 : transform.getOpacity().computeValue())
            / 100f) * 255f);
    // Example: parentAlpha 255, color alpha 128 and opacity 50 give 1 × (128/255 × 50/100) × 255 =
    // 64; a missing opacity counts as 100.
    paint.setAlpha(alpha);
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.computeValue());
    }

    if (alpha > 0) {
      points[0] = 0;
      points[1] = 0;

      points[2] = layerModel.getWidth();
      points[3] = 0;

      points[4] = layerModel.getWidth();
      points[5] = layerModel.getHeight();

      points[6] = 0;
      points[7] = layerModel.getHeight();
      // Corners are mapped through parentMatrix so the path lands in canvas coordinates, keeping
      // rotation and skew that a mapped RectF would flatten to a bounding box.
      parentMatrix.mapPoints(points);

      path.reset();
      path.moveTo(points[0], points[1]);
      path.lineTo(points[2], points[3]);
      path.lineTo(points[4], points[5]);
      path.lineTo(points[6], points[7]);
      path.lineTo(points[0], points[1]);
      path.close();

      canvas.drawPath(path, paint);
    }
  }

  @Override
  public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
    super.addValueCallback(property, callback);

    // Property is matched by identity; a null callback clears the stored animation.
    if (property == com.airbnb.lottie.J.B) {
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new StaticKeyframeAnimation<>(callback);
      }
    }
  }
}
