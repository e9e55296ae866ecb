/*
 * Wraps an Android LinearGradient that runs between two points, built from ArgbColor values
 * converted to packed ints. No positions array is passed, so the colors are spaced evenly, and
 * CLAMP repeats the edge colors beyond the ends.
 */
package unnamed;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientShader extends Component {

    private LinearGradient shader;

    public GradientShader(float x0, float y0, float x1, float y1, ArgbColor[] colors) {
        int[] cols = new int[colors.length];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = colors[i].getValue();
        }
        shader = new LinearGradient(x0, y0, x1, y1, cols, null, Shader.TileMode.CLAMP);
    }

    final LinearGradient getShader() {
        return shader;
    }

}
