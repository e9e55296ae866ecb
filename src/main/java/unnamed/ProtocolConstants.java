/*
 * Shared protocol numbers: message type bytes, status bytes and short result counts, plus the
 * heartbeat timeout. None of the fields are final, so any class can reassign them at run time.
 * Several names hold the same number, so a byte compared against one also matches the other:
 * typeNineteen and typeNineteenAlt are 19, typeTwenty and typeTwentyAlt 20, typeThirtyTwo and
 * typeThirtyTwoAlt 32, statusOk and statusZero 0.
 */
package unnamed;

public class ProtocolConstants {
	/**
	 * 10 * 60 * 1000 = 600,000, which is 10 minutes counted in milliseconds.
	 */
	public static long heartbeatTimeoutMillis = 10L * 60L * 1000L;
	public static byte typeRequest = 0x01;
	public static byte typeResponse = 0x02;
	public static byte typePush = 0x03;
	public static byte typeHeartbeat = 0x04;
	public static byte typeError = 0x05;
	public static byte typeQuery = 0x08;
	public static byte typeSubscribe = 0x09;
	/**
	 * 0x10 is 16 decimal, the same value as typeSixteen, not the hex step after 0x09.
	 */
	public static byte typeUnsubscribe = 0x10;
	public static byte typeLogin = 0x0D;
	public static byte typeLogout = 0x0E;
	public static byte typeQuit = 0x0F;
	public static byte typeExtendedA = 0x40;
	public static byte typeExtendedB = 0x60;
	public static byte typeExtendedC = 0x61;
	public static byte typeExtendedD = 0x3F;

	public static byte statusOk = 0;
	public static byte statusFail = 1;
	public static short resultNone = 0;
	public static short resultOne = 1;
	public static short resultAll = -1;
	public static byte statusZero = 0;
	public static byte modeThree = 3;
	public static byte modeFour = 4;
	public static byte typeSixteen = 16;
	public static byte typeNineteen = 19;
	public static byte typeTwenty = 20;
	public static byte typeThirtyTwo = 32;
	public static byte typeThirtyFive = 35;
	public static byte typeThirtySix = 36;
	public static byte typeThirtySeven = 37;
	public static byte typeSeventeen = 17;
	public static byte typeEighteen = 18;

	public static byte typeNineteenAlt = 19;
	public static byte typeTwentyAlt = 20;
	public static byte typeTwentyFour = 24;
	public static byte typeThirtyTwoAlt = 32;
	public static byte typeThirtyThree = 33;
	public static byte typeThirtyFour = 34;
	public static byte typeEighty = 80;
	public static byte typeTwentyOne = 21;

	public static byte typeFiftyFour = 54;

	public static byte typeForty = 40;
}
