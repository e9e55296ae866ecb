/*
 * Wraps an android.graphics.Path so callers can build a shape with moveTo, lineTo and close.
 */
package unnamed;

import android.graphics.Path;

public class PathBuilder extends Component
{
    private Path path;

    public PathBuilder()
    {
        this.path = new Path();
    }

    public void close()
    {
        this.path.close();
    }

    public void moveTo(float x, float y)
    {
        this.path.moveTo(x, y);
    }

    /**
     * Returns the live Path, so later moveTo/lineTo calls also change what the caller holds.
     */
    final Path getPath()
    {
        return this.path;
    }

    public void lineTo(float x, float y)
    {
        this.path.lineTo(x, y);
    }
}
