package unnamed;

public class SocketAddressFormatter {
  public static String formatSocketAddress(String host,int port){
	  // A null host appears as the text "null".
	  return new String("socket://"+host+":"+port);
  }
}
