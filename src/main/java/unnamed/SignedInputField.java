/*
 * Each setSignedText call shows the text and, when signed, colours it by the number parsed from
 * it.
 */
package unnamed;

/**
 * 依數值正負自動修改文字顏色的文字欄位
 */
final class SignedInputField
	extends TextLabel
{
	private boolean	signed;

	public SignedInputField( boolean signed )
	{
		this.signed = signed;
		super.setBackground( Color.getTransparent() );
	}
	
	public void setSignedText( String text )
	{
		super.setText( text );

		if( signed ) {
			if( text == null || text.length() < 1 ) {
				setTextColor( Colors.clear );
			}
			else {
				// Unparseable text such as "abc" prints the stack trace and keeps the previous
				// colour.
				try {
					double value = Double.valueOf( text );
					if( value > 0.0f ) {
						setTextColor( Colors.red );
					}
					else if( value < 0.0f ) {
						setTextColor( Colors.green );
					}
					else {
						setTextColor( Colors.clear );
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}
}
