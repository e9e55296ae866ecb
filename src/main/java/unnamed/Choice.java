/*
 * Eleven fixed marker constants that carry no data; the private constructor makes them the only
 * instances, so they are compared by identity.
 */
package unnamed;

public class Choice {
	
	public static final Choice CHOICE_A = new Choice();
	public static final Choice CHOICE_B = new Choice();
	public static final Choice CHOICE_C = new Choice();
	public static final Choice CHOICE_D = new Choice();
	public static final Choice CHOICE_E = new Choice();
	public static final Choice CHOICE_F = new Choice();
	public static final Choice CHOICE_G = new Choice();
	public static final Choice CHOICE_H = new Choice();
	public static final Choice CHOICE_I = new Choice();
	public static final Choice CHOICE_J = new Choice();
	public static final Choice CHOICE_K = new Choice();
	
	private Choice() {
	}
}
