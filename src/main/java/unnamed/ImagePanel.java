/*
 * Loads a bitmap from a path and shows it in one child image view sized to the session's display
 * bounds. A warm dispose releases both and clears their references.
 */
package unnamed;

public class ImagePanel extends ViewNode
{

    private BitmapHolder image;
    private ImageView2 imageView;

    public ImagePanel(String path, Session session) {
        super(session.getContext());
        image = BitmapLoader.fromPath(path);
        imageView = new ImageView2(image);
        imageView.setBounds(session.getDisplayContext());
        addChild(imageView);
    }

@Override
protected void dispose(boolean warm)
{if(warm)
{Disposer.dispose((Refreshable)image);
Disposer.dispose((Refreshable)imageView);
image = null;
imageView = null;
}
super.dispose(warm);
}

}
