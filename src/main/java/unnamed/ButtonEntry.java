/*
 * Holds one ButtonBar entry: an id plus the images shown when its button is unselected and when it
 * is selected.
 */
package unnamed;

class ButtonEntry extends Component {

    /**
     * Java default 0 here, but ButtonBar sets -1 on the entries it builds in its constructor.
     */
    private int id;
    private BitmapHolder normalImage;
    private BitmapHolder selectedImage;

    public BitmapHolder getNormalImage() {
        return this.normalImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNormalImage(BitmapHolder image) {
        this.normalImage = image;
    }

    public BitmapHolder getSelectedImage() {
        return this.selectedImage;
    }

    public void setSelectedImage(BitmapHolder image) {
        this.selectedImage = image;
    }

    @Override
    protected void dispose(boolean disposed) {
        if (disposed) {
            this.normalImage = null;
            this.selectedImage = null;
        }
        super.dispose(disposed);
    }

    public int getId() {
        return this.id;
    }
}
