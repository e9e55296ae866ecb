/*
 * Contract for objects that report the Owner they belong to, which may be null.
 */
package unnamed;

public interface Ownable {
    Owner getOwner();
}
