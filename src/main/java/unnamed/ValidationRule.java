package unnamed;

import java.util.Objects;

public final class ValidationRule {
	private int number;
	private MessageValidator owner;
	
	public MessageValidator getOwner() {	
		return owner;
	}
	
	public int getNumber() {
		return number;
	}
	
	/**
	 * Equal only with the same number and an equal owner. owner may be null on either side.
	 */
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (!(obj instanceof ValidationRule)) {
			result = false;
		} else {
			result = number == ((ValidationRule) obj).number && Objects.equals(owner, ((ValidationRule) obj).owner);
		}
		return result;
	}
	
	/**
	 * Hashing on number alone stays consistent with equals, since equal rules share a number.
	 */
	public int hashCode() {
		return number;
	}
}
