/*
 * Hosts one data view for a code and swaps it when the mode changes. setMode clears ready and
 * posts the mode; onResult then builds a TradeHistoryPanel for futures modes or a StockDetailPanel
 * otherwise. Packets and snapshots that arrive while ready is false are queued and replayed into
 * the new view. All of this runs under one lock, so nothing slips in between the swap and the
 * replay.
 */
package unnamed;

import java.util.Vector;

public class ViewHostPanel extends ViewNode implements ResultCallback {
	
	private AbstractDataView content;
	private String host;
	private Vector pendingPackets = new Vector();
	private Vector pendingSnapshots = new Vector();
	private boolean ready = false;
	private SyncLock lock = new SyncLock();
	private DataSource source;

	public ViewHostPanel(DataSource source, String code) {
		this.source = source;
		setHost(code);
	}

	public void setMode(int mode) {
		synchronized (lock) {
			ready = false; // records that come before the new view exists wait for it
		}
		MessageUtil.post(this, mode);
	}

	@Override
	public void onResult(Object result) {

		synchronized (lock) {
			int mode = 0;
			try {
				// A result that is not an integer string leaves mode at 0.
				mode = Integer.parseInt(result.toString());
			} catch (Exception e) {
				
			}
			// The old view is detached and disposed before its replacement is built.
			if (content != null)
				{content.removeFromParent();
				content.dispose();
				}
			if (FutureCodes.isFuturesCode(mode)) {
					content = new TradeHistoryPanel(
							new RectF2(0, 0, getLocalBounds().getWidth(), getLocalBounds().getHeight()), source, host);
					ready = true;
					addChild(content);
			} else {
					content = new StockDetailPanel(new RectF2(0, 0, getLocalBounds().getWidth(), getLocalBounds().getHeight()),
							source, host);
					ready = true;
					((StockDetailPanel) content).setStatus(mode);
					addChild(content);
			}
			// Replay goes through enqueuePacket, which now sees ready and forwards directly.
			// Re-entering the same lock on this thread is allowed because Java monitors are
			// re-entrant.
			while (pendingPackets.size() > 0)
				enqueuePacket((StockData) pendingPackets.remove(0));
			while (pendingSnapshots.size() > 0) {
				ChartBuffer tick = (ChartBuffer) pendingSnapshots.remove(0);
				content.onQuote(tick);
			}
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void enqueuePacket(StockData sb) {
		synchronized (lock) {
			if (ready)
				content.onBlock(sb);
			else
				pendingPackets.add(sb);
		}
	}

	public void enqueueSnapshot(ChartBuffer tick) {
		synchronized (lock) {
			if (ready)
				content.onQuote(tick);
			else
				pendingSnapshots.add(tick);
		}
	}

	@Override
	protected void dispose(boolean warm) {
		if (warm) {
			Disposer.dispose((Refreshable)content);
			pendingPackets.clear();
			pendingSnapshots.clear();
			content = null;
			source = null;
			pendingPackets = null;
			pendingSnapshots = null;
		}
		super.dispose(warm);
	}

}
