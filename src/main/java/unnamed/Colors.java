/*
 * Shared palette of Color constants, built once when the class loads, either from four components
 * through createSpecRect or from one packed int through createSpec. Several entries share a value:
 * clear and none both take Color.getWhite(), alertRed and upGreen repeat the components of red and
 * green, and the field named white holds Color.getBlack().
 */
package unnamed;

public class Colors {
    public static final Color clear = Color.getWhite();
    public static final Color red = UiUtils.createSpecRect(255, 0, 0, 255);
    public static final Color green = UiUtils.createSpecRect(17, 163, 12, 255);
    public static final Color yellow = UiUtils.createSpecRect(255, 235, 75, 255);
    public static final Color blue = UiUtils.createSpecRect(15, 85, 175, 255);
    public static final Color darkGray = UiUtils.createSpecRect(63, 63, 73, 255);
    public static final Color gray = UiUtils.createSpecRect(56, 56, 66, 255);
    public static final Color mediumGray = UiUtils.createSpecRect(49, 49, 59, 255);
    public static final Color lightGray = UiUtils.createSpecRect(43, 43, 53, 255);

    public static final Color none = Color.getWhite();
    public static final Color nearBlack = UiUtils.createSpecRect(17, 17, 20, 255);
    public static final Color darkPanel = UiUtils.createSpecRect(23, 22, 25, 255);

    /**
     * Holds Color.getBlack(); every user of this field gets that value.
     */
    public static final Color white = Color.getBlack();
    public static final Color alertRed = UiUtils.createSpecRect(255, 0, 0, 255);
    public static final Color upGreen = UiUtils.createSpecRect(17, 163, 12, 255);
    /**
     * Passes 250 as the last component where the neighbouring entries pass 255.
     */
    public static final Color silver = UiUtils.createSpecRect(140, 140, 140, 250);

    /**
     * Built from a single packed int rather than separate components, like the other createSpec
     * entries below.
     */
    public static final Color accent = UiUtils.createSpec(-16729140);
    public static final Color pureWhite = UiUtils.createSpecRect(255, 255, 255, 255);
    public static final Color navy = UiUtils.createSpecRect(22, 79, 125, 255);
    public static final Color lightText = UiUtils.createSpecRect(170, 170, 170, 255);
    public static final Color opaqueWhite = UiUtils.createSpec(-1);

    public static final Color softBlue = UiUtils.createSpec(-6061813);
    public static final Color softRed = UiUtils.createSpec(-2681782);
    public static final Color softYellow = UiUtils.createSpec(-459528);
    public static final Color paleYellow = UiUtils.createSpec(-459776);

    public static final Color paleGray = UiUtils.createSpec(-524040);
    public static final Color deepBlack = UiUtils.createSpecRect(12, 12, 14, 255);
    public static final Color inkBlack = UiUtils.createSpecRect(17, 16, 21, 255);
}
