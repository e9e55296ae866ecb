/*
 * Holds a count and several public arrays of chart values, plus number formatting settings that
 * default to 3 decimal digits, field width 17 and 2 scale digits.
 */
package unnamed;

public class ChartBuffer {
	public int size;
	public int[] timeKeys;
	public float[] priceValues;
	public double[] openValues;
	public double[] closeValues;
	public byte[] flags;
	private int decimalDigits = 3;
	private int fieldWidth = 17;
	private int scaleDigits = 2;

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public void setDecimalDigits(int digits) {
		this.decimalDigits = digits;
	}

	public int getFieldWidth() {
		return fieldWidth;
	}

	public void setFieldWidth(int width) {
		this.fieldWidth = width;
	}

	public void setScaleDigits(int digits) {
		this.scaleDigits = digits;
	}
}
