/*
 * Shows a bold, left-aligned title over a four-stop vertical gradient sized to the panel height,
 * and can become tappable. Once a selection listener is installed, a full-size button child
 * forwards down gestures through a CallbackHolder to handleEvent. handleEvent then reports this
 * panel and the index given at construction.
 */
package unnamed;

public class TitledPanel extends ViewNode implements EventHandler {
	
    private GradientShader colorBar;
    private TextLabel titleLabel;
    private ButtonWidget scrollPane;
	private CellSelectionListener selectionListener;
	private int selectedIndex = 0;
	private CallbackHolder handler = new CallbackHolder(this);

    public TitledPanel(RectF2 bounds, String title,int index) {
        super(bounds);
        selectedIndex = index;
        ArgbColor[] colors = new ArgbColor[]{Colors.darkGray.getValue(),Colors.gray.getValue(),Colors.mediumGray.getValue(),Colors.lightGray.getValue() };
        // The gradient runs from y 0 to the construction height, and colorBar is not rebuilt when
        // the bounds later change.
        colorBar = new GradientShader(0f, 0f, 0f, bounds.getHeight(),
                colors);
        // Inset 10 from the left edge and narrowed by the same amount.
        titleLabel = new TextLabel(new RectF2(10f, 0f, bounds.getWidth()-10, bounds.getHeight()));
        titleLabel.setBackground(Color.getTransparent());
        titleLabel.setTextColor(Color.getWhite());
        titleLabel.setTextStyle(TextStyle.ofBoldSize(19f));
        titleLabel.setAlignment(TextAlignment.LEFT);
        titleLabel.setText(title);
        this.addChild(titleLabel);
    }

    @Override
    public void onBoundsChanged(RectF2 bounds) {
        super.onBoundsChanged(bounds);
        DrawOps.drawBoundsStyled(PainterStack.current(), bounds, colorBar);
    }

	@Override
	public void handleEvent(Object eventType, GestureEvent view) {
		if(selectionListener != null){
			selectionListener.onChange(this, selectedIndex);
		}
	}
	
	public void setTitle(String title){
		titleLabel.setText(title);
	}
	
	public void setSelectionListener(CellSelectionListener listener){
		// Only the first non-null listener is kept, and only then is the button added; once one is
		// set, later calls are ignored.
		if(selectionListener==null){
			selectionListener = listener;
			if(listener != null){
			  scrollPane = new ButtonWidget(this.getBounds());
			  scrollPane.attach(handler, GestureType.down);
			  this.addChild(scrollPane);
			}
		}
	}
	
	@Override
	protected void dispose(boolean recycled) {
		 if(recycled){
			  Disposer.dispose(colorBar);
			  Disposer.dispose(titleLabel);
			  Disposer.dispose(scrollPane);
			  Disposer.dispose(handler);
			  colorBar = null;
			  titleLabel = null;
			  scrollPane = null;
			  handler = null;
			  selectionListener = null;
	     }
	     super.dispose(recycled);
	}
}
