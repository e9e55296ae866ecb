package unnamed;

/**
 * Four fixed tiers, compared by identity.
 */
public class Tier
{
  public static final Tier FIRST = new Tier();
  public static final Tier SECOND = new Tier();
  public static final Tier THIRD = new Tier();
  public static final Tier FOURTH = new Tier();
  
  private Tier() {}
}
