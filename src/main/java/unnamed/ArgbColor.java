package unnamed;

/**
 * Holds a 32 bit ARGB color value.
 * ARGB stands for alpha value, red, green and blue.
 */
public class ArgbColor extends Component {
	
	private int value;

	protected ArgbColor(int value){
		super();
		this.value = value;
	}

	protected ArgbColor(int red, int green, int blue, int alpha){
		this.value = packArgb(red, green, blue, alpha);
	}

	/**
	 * Shifts place alpha in bits 24-31, red 16-23, green 8-15, blue 0-7; e.g. (255,0,0,255) gives
	 * 0xFFFF0000. Inputs above 255 spill into the next channel.
	 */
	public static int packArgb(int red, int green, int blue, int alpha){
		return (green << 8) + blue + (red << 16) + (alpha << 24);
	}

	/**
	 * 返回颜色值,先蓝后绿再红最后alpha
	 */
	public final int getValue(){
		return value;
	}


}
