/*
 * Exposes one public, non-final static string for the session name.
 */
package unnamed;

public class SessionKeys {

   public static String sessionName = "SESSION"; //$NON-NLS-1$

}
