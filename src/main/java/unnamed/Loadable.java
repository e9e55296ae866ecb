package unnamed;

import java.io.IOException;

/**
 * Single-method contract whose load call may fail with IOException.
 */
public interface Loadable 
{
    void load() throws IOException;
}
