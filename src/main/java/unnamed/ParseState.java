/*
 * Mutable carrier that lets MessageParser2.parseHeader return three values: the text, the parsed
 * body length, and the offset just past the body-length field's terminator.
 */
package unnamed;

public class ParseState {
  private int bodyLength = 0;
  private int offset = 0;
  private String text = new String("");

  // setter
  public void setBodyLength(int i) {
    bodyLength = i;
  }

  public void setText(String s) {

    text = s;
  }

  public void setOffset(int i) {
    offset = i;
  }

  // getter
  public int getBodyLength() {
    return bodyLength;
  }

  public int getOffset() {
    return offset;
  }

  public String getText() {
    return text;
  }
}
