/*
 * Gates text events for subclasses: onText calls handleText for text that StringUtils.isEmpty
 * reports as non-empty, or for any text at all while setSuppressed(true) is in effect.
 */
package unnamed;

abstract class AbstractStringHandler implements StringListener
{

    AbstractStringHandler()
    {
        suppressed = false;
    }

    protected abstract void handleText(String s);

    protected void setSuppressed(boolean flag)
    {
        suppressed = flag;
    }

    @Override
    public final void onText(String s)
    {
        if(suppressed || !StringUtils.isEmpty(s))
            handleText(s);
    }

    private boolean suppressed;
}
