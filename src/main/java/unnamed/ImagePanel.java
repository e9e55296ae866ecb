package unnamed;

public class ImagePanel extends ViewNode
{

    private BitmapHolder image;
    private ImageView2 imageView;

    /**
     * The image is sized to the session's display context, so it fills the display area.
     */
    public ImagePanel(String path, Session session) {
        super(session.getContext());
        image = BitmapLoader.fromPath(path);
        imageView = new ImageView2(image);
        imageView.setBounds(session.getDisplayContext());
        addChild(imageView);
    }

@Override
protected void onRecycle(boolean warm)
{if(warm)
{Recycler.release((Refreshable)image);
Recycler.release((Refreshable)imageView);
image = null;
imageView = null;
}
super.onRecycle(warm);
}

}
