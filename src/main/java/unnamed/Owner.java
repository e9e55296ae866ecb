package unnamed;

/**
 * The listener a request belongs to (the owner of an Ownable); nothing is called through it.
 */
public interface Owner {
}
