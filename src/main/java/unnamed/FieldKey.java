/*
 * Hashtable key pairing a field number with a name: equal only when both match, hashed as number
 * plus the name's hash, so name must be non-null.
 */
package unnamed;

final class FieldKey {
	private final int number;
	private final String name;
  
	public FieldKey(int id, String name) {
		number = id;
		this.name = name;
	}

	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (!(obj instanceof FieldKey)) {
			result = false;
		} else {
			result = number == ((FieldKey) obj).number && name.equals(((FieldKey) obj).name);
		}
		return result;
	}

	public int hashCode() {
		return number + name.hashCode();
	}
}
