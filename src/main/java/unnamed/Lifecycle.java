/*
 * Contract for a component that can be started, stopped and asked whether it is active.
 */
package unnamed;

public interface Lifecycle
{

    public abstract void start();

    public abstract void stop();

    public abstract boolean isActive();
}
