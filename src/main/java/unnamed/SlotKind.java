/*
 * Six slot kinds as identity-compared singletons; SlotTouchView treats primary as its first image
 * set and every other kind as the second.
 */
package unnamed;

/**
 * slot kinds
 */
public class SlotKind {
	private SlotKind() {
	}

	public static final SlotKind primary = new SlotKind();

	public static final SlotKind secondary = new SlotKind();

	public static final SlotKind tertiary = new SlotKind();

	public static final SlotKind quaternary = new SlotKind();

	public static final SlotKind quinary = new SlotKind();

	public static final SlotKind senary = new SlotKind();

}
