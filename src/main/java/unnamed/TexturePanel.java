/*
 * Table cell node that paints a thin rule when its TableView uses single selection, and that can
 * lazily switch its view to a TextLabel's view. The table is reached through scene.
 * onBoundsChanged receives local bounds from ViewNode.draw and paints through the painter on top
 * of PainterStack.
 */
package unnamed;

public class TexturePanel extends ViewNode {

    private String label;
    TableView scene;
    private TextLabel geometry = null;

    // constructors
    public TexturePanel(SpawnKind kind, String label) {
        this.label = label;
    }

    @Override
    public void onBoundsChanged(RectF2 bounds) {
        // Draw a thin rule across the cell when the table uses single selection
        if (scene != null && scene.singleSelection) {
            CanvasPainter painter;

            // The painter pushed by ViewNode.draw; it is valid only while drawing.
            painter = PainterStack.current();
            // Light gray unless the table sets its own color.
            if (scene.color == null) {
                painter.setColorFrom(Color.getLightGray().getValue());
            } else {
                painter.setColorFrom(scene.color.getValue());
            }

            DrawOps.setColor(painter, 0);
            painter.setStrokeWidth(1.0f);
            DrawOps.fillRectF(painter, bounds.getMinX(), 1.0f, bounds.getMaxX(), 1.0f);
        }
    }

    public final TextLabel getGeometry() {
        if (geometry == null) {
            // Create a default geometry
            geometry = new TextLabel();
            // Replaces this node's view with the label's, so the label becomes what the layout
            // shows.
            view = geometry.getView();
        }

        return geometry;
    }

    @Override
    public void setBounds(RectF2 bounds) {
        super.setBounds(bounds);

        // Keeps the label's height in step with the bounds, truncated to int.
        if (geometry != null) {
            geometry.setHeight((int) bounds.getHeight());
        }
    }
}
