/*
 * Static fonts, colors, a margin, image names and dialog geometry, built once in written order
 * when the class is first initialized, through TextStyle.ofSize, TextStyle.ofBoldSize, the Color
 * getters and UiUtils.createSpecRect. Fields without final can be reassigned by any class at run
 * time; the final ones cannot. Many names share the same settings, so reassigning one field leaves
 * its twins untouched.
 */
package unnamed;

public class UiTheme {
	/**
	 * fontTitle18 and headerFont18 are both ofSize(18), and boldFont18 and boldTitleFont18 both
	 * ofBoldSize(18); each is its own field, so reassigning one does not change the other.
	 */
	public static TextStyle fontTitle18 = TextStyle.ofSize(18.0F);
	public static Color titleColor = Color.getWhite();
	public static Color toolbarColor = Color.getDarkGray();

	// Layout constants
	public static int margin = 12;

	public static Color pressedColor = Color.getWhite();
	public static Color colorBodyBackground = Color.getLightGray();

	// Logo-related constants
	public static String logoLeftAssetPath = "logo_login_bg_left.png";
	/**
	 * Together with logoLeftAssetPath, these are bare file names with no folder, differing only in
	 * left, center and right, and all three are non-final.
	 */
	public static String logoCenterAssetPath = "logo_login_bg_center.png";
	public static String logoRightAssetPath = "logo_login_bg_right.png";

	/**
	 * Every UiUtils.createSpecRect call here takes four int arguments, each between 0 and 255; the
	 * other colors come from the fixed Color getters.
	 */
	public static final Color darkBlueColor = UiUtils.createSpecRect(0, 0, 153, 187);
	public static final Color shadowColor = UiUtils.createSpecRect(128, 128, 128, 128);
	public static final TextStyle smallFont13 = TextStyle.ofSize(13.0F);
	public static final Color secondaryColor = Color.getBlack();
	public static final TextStyle boldFont18 = TextStyle.ofBoldSize(18.0F);
	/**
	 * mediumFont16, menuFont16, fontItem16 and fontHeader16 are all ofSize(16), while boldFont16,
	 * strongFont16 and priceFont16 are all ofBoldSize(16).
	 */
	public static TextStyle mediumFont16 = TextStyle.ofSize(16.0F);
	public static final Color lightTextColor = Color.getWhite();
	/**
	 * Same getLightGray as colorBodyBackground, but final, while colorBodyBackground can be
	 * reassigned.
	 */
	public static final Color backgroundColor = Color.getLightGray();
	public static final Color borderWhiteColor = Color.getWhite();
	public static final Color selectionColor = UiUtils.createSpecRect(15, 85, 175, 255);
	public static final TextStyle headingFont17 = TextStyle.ofSize(17.0F);
	public static final TextStyle subtitleFont15 = TextStyle.ofSize(15.0F);
	public static final TextStyle fontLarge20 = TextStyle.ofSize(20.0F);
	public static final Color colorLabelText = Color.getBlack();
	public static final Color colorValueText = Color.getBlack();
	public static final TextStyle footerFont12 = TextStyle.ofSize(12.0F);
	public static final Color colorCaptionText = Color.getWhite();
	public static final TextStyle fontCaption12 = TextStyle.ofSize(12.0F);
	public static final Color placeholderColor = Color.getDarkGray();
	public static final TextStyle boldTitleFont18 = TextStyle.ofBoldSize(18.0F);
	public static final TextStyle boldFont16 = TextStyle.ofBoldSize(16.0F);
	public static final Color disabledColor = Color.getGray();
	public static final TextStyle fontTiny10 = TextStyle.ofSize(10.0F);
	public static TextStyle bodyFont14 = TextStyle.ofSize(14.0F);
	public static TextStyle hugeFont24 = TextStyle.ofSize(24.0F);
	public static TextStyle headerFont18 = TextStyle.ofSize(18.0F);
	public static final Color orangeColor = UiUtils.createSpecRect(245, 105, 1, 255);
	public static final Color blueColor = UiUtils.createSpecRect(55, 115, 178, 255);
	public static final Color dividerColor = Color.getWhite();
	public static final Color separatorColor = Color.getWhite();
	public static final TextStyle menuFont16 = TextStyle.ofSize(16.0F);
	public static final TextStyle fontItem16 = TextStyle.ofSize(16.0F);
	public static final TextStyle fontItem12 = TextStyle.ofSize(12.0F);
	public static final TextStyle boldHugeFont24 = TextStyle.ofBoldSize(24.0F);
	/**
	 * linkColor and accentBlueColor are made from the same four arguments.
	 */
	public static final Color linkColor = UiUtils.createSpecRect(0, 128, 255, 255);
	public static final Color colorDarkSlate = UiUtils.createSpecRect(23, 45, 48, 255);
	public static final TextStyle fontCaption10 = TextStyle.ofSize(10.0F);
	public static final Color colorFooterText = Color.getWhite();
	public static final TextStyle fontFooter10 = TextStyle.ofSize(10.0F);
	public static final Color colorFooterLabel = Color.getWhite();
	public static final TextStyle hintFont13 = TextStyle.ofSize(13.0F);
	public static final Color greyColor = UiUtils.createSpecRect(139, 136, 136, 255);
	public static final Color lineColor = Color.getBlack();
	public static final TextStyle listFont14 = TextStyle.ofSize(14.0F);
	public static final Color panelColor = Color.getBlack();
	public static final TextStyle noteFont13 = TextStyle.ofSize(13.0F);
	public static final Color colorMenuItem = Color.getBlack();
	public static TextStyle logoFont20 = TextStyle.ofSize(20.0F);
	public static TextStyle tabFont14 = TextStyle.ofSize(14.0F);
	public static final Color tabColor = Color.getWhite();
	public static final Color tabSelectedColor = Color.getWhite();
	/**
	 * clockFont23 is the only style with size 23.
	 */
	public static final TextStyle clockFont23 = TextStyle.ofBoldSize(23.0F);
	public static final TextStyle strongFont16 = TextStyle.ofBoldSize(16.0F);
	public static final TextStyle fontHeader16 = TextStyle.ofSize(16.0F);
	public static final TextStyle numberFont15 = TextStyle.ofBoldSize(15.0F);
	public static final TextStyle weakFont15 = TextStyle.ofSize(15.0F);
	public static final TextStyle fontBold13 = TextStyle.ofBoldSize(13.0F);
	public static final TextStyle dateFont13 = TextStyle.ofSize(13.0F);
	public static final Color skyBlueColor = UiUtils.createSpecRect(70, 187, 229, 255);
	public static final Color mistBlueColor = UiUtils.createSpecRect(174, 217, 232, 255);
	public static final Color paleBlueColor = UiUtils.createSpecRect(223, 236, 243, 255);
	/**
	 * upFont14 is bold and downFont14 regular, both size 14.
	 */
	public static final TextStyle upFont14 = TextStyle.ofBoldSize(14.0F);
	public static final TextStyle downFont14 = TextStyle.ofSize(14.0F);
	public static final Color accentBlueColor = UiUtils.createSpecRect(0, 128, 255, 255);
	public static final TextStyle priceFont16 = TextStyle.ofBoldSize(16.0F);
	public static final TextStyle changeFont15 = TextStyle.ofSize(15.0F);
	public static final Color gridColor = Color.getWhite();

	/**
	 * dialogSize and dialogBounds both hold 365 and 380, so changing the dialog size means editing
	 * both.
	 */
	public static final Gesture dialogSize = new Gesture(365.0F, 380.0F);
	public static final RectF2 dialogBounds = new RectF2(0.0F, 0.0F, 365.0F, 380.0F);
	/**
	 * headerBounds and titleBounds share 44 as their last argument.
	 */
	public static final RectF2 headerBounds = new RectF2(0.0F, 0.0F, 365.0F, 44.0F);
	public static final RectF2 titleBounds = new RectF2(135.0F, 0.0F, 100.0F, 44.0F);
	/**
	 * closeButtonBounds and contentBounds use fixed numbers with no link to dialogSize, so
	 * resizing the dialog leaves them unchanged.
	 */
	public static final RectF2 closeButtonBounds = new RectF2(295.0F, 7.0F, 55.0F, 30.0F);
	public static final RectF2 contentBounds = new RectF2(7.0F, 153.0F, 360.0F, 210.0F);
}
