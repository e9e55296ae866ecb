/*
 * Contract for a session with string-keyed attributes, registered Ownable items, a busy state, a
 * flag and context rectangles.
 */
package unnamed;

public interface Session {
    RectF2 getContext();

    Object getAttribute(String key);

    void add(Ownable sink);

    void setFlag(Boolean displayed);

    void putAttribute(String key, Object value);

    void setBusy(boolean on);

    RectF2 getDisplayContext();

    ButtonModel getAdapter();
}
