/*
 * Turns a scroll of a table pane into a CODED_TABLE_SCROLLED message posted to the owning
 * MarketPriceView.
 */
package unnamed;

class MarketPriceCallback extends ScrollListener {
	final MarketPriceView owner;
	
	MarketPriceCallback(MarketPriceView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onScrolled(ScrollContainer v) {

		MessageUtil.post(owner, new CodedPayload(MarketPriceView.CODED_TABLE_SCROLLED,v));
		
	}
	
}
