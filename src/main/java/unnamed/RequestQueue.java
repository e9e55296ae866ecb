/*
 * Queues HTTP requests for one base url and runs them from its own thread, at most one or two at a
 * time. addRequest stores an entry and wakes run, which picks an entry not yet enabled, marks it
 * enabled, builds an HttpRequestTask from its fields and runs it. The entry stays in pending until
 * the task's deliver finds it by path and removes it. queueLock guards the list, and workLock
 * guards activeCount and the wake-ups.
 */
package unnamed;

import java.util.Vector;

public class RequestQueue implements Stoppable, Runnable {

	public RequestQueue(String url, int maxRequests) {
		super();

		this.name = url;
		this.pending = new Vector();

		// Clamps the limit: -3 becomes 1, 5 becomes 2, and 0, 1 or 2 are kept as given.
		if (maxRequests < 0) {
			maxRequests = 1;
		} else if (maxRequests > 2) {
			maxRequests = 2;
		}

		this.factory = ThreadPool.getInstance();
		this.maxConcurrent = maxRequests;
		this.activeCount = 0;
	}

	MenuEntry findRequest(String path) {
		MenuEntry req = null;
		synchronized (this.queueLock) {
			for (int index = this.pending.size() - 1; index >= 0; index--) {
				req = (MenuEntry) this.pending.elementAt(index);

				// Keys are compared with ==, so only the same String instance as the task's path
				// matches, and the newest such entry is returned.
				if (req.getKey() == path) {
					break;
				}

				req = null;
			}
		}
		return req;
	}

	final void removeRequest(Ownable session) {
		synchronized (this.queueLock) {
			this.pending.remove(session);
		}
	}

	private MenuEntry findPending() {
		MenuEntry req = null;
		synchronized (this.queueLock) {
			for (int index = this.pending.size() - 1; index >= 0; index--) {
				req = (MenuEntry) this.pending.elementAt(index);

				// Started entries have been enabled, so this returns the newest entry not yet
				// handed to a task, or null.
				if (!req.isEnabled()) {
					break;
				}

				req = null;
			}
		}
		return req;
	}

	public void start() {
		new Thread(this).start();
	}

	public void addRequest(Ownable session) {
		synchronized (this.queueLock) {
			if (!this.pending.contains(session)) {
				this.pending.addElement(session);
			}
		}

		synchronized (this.workLock) {
			StringUtil.notifyOne(workLock);
		}
	}

	public void removeByListener(DataSink listener) {
		synchronized (this.queueLock) {
			int index;
			for (index = this.pending.size() - 1;index >= 0; index--) {
				if (((MenuEntry) this.pending.elementAt(index)).getOwner() == listener) {
					this.pending.remove(index);
				}
			}
		}
	}

	public void setPaused(boolean setPause) {
		synchronized (this.pauseLock) {
			this.paused = setPause;

			StringUtil.notifyOne(this.pauseLock);
		}
	}

	public void shutdown() {
		this.stopped = true;

		this.pending.removeAllElements();

		this.factory.shutdownPool();

		// Both notifies wake a run loop blocked on either lock, so it sees stopped and exits.
		synchronized (this.workLock) {
			StringUtil.notifyOne(workLock);
		}

		synchronized (this.pauseLock) {
			StringUtil.notifyOne(this.pauseLock);
		}
	}

	@Override
	public void run() {
		MenuEntry req;
		HttpRequestTask task;
		this.timer = new Looper();

		//--------------------------------------
		while (!this.stopped) {
			synchronized (this.pauseLock) {
				if (this.paused) {
					try {
						StringUtil.waitOn(this.pauseLock);
					} catch (InterruptedException ie) {}
				}
			}
			//----------------------------------------
			synchronized (this.workLock) {
				if ((this.activeCount < this.maxConcurrent) && ((req = this.findPending()) != null)) {
					req.setEnabled(true);

					task = new HttpRequestTask(this);

					// Label, icon url and tooltip must all be non-empty for an authorized request,
					// and they become the base url, Authorization token and HTTP method.
					if ((req.getLabel() != null && req.getLabel().length() > 0) && 
							(req.getIconUrl() != null && req.getIconUrl().length() > 0) && 
							(req.getTooltip() != null && req.getTooltip().length() > 0)) {
						task.configureAuthenticated(req.getLabel(), req.getIconUrl(), req.getTooltip(), req.getKey(), null, req.getIndex(), (DataSink) req.getOwner());
						task.authorized = true;
					} else {
						task.configurePlain(req.getKey(), null, req.getIndex(), (DataSink) req.getOwner(), req.isVisible());
					}

					// With a limit of 1 the request runs on this thread while workLock is held, so
					// activeCount stays 0. Otherwise the pool runs it and the task's run
					// decrements the count.
					if (this.maxConcurrent == 1) {
						task.execute();
					} else {                      
						try {
							this.factory.getInstance().execute(task);
						} catch (Exception ex) {}

						this.activeCount++;
					}
				} else {
					try {
						// Sleeps until addRequest, a finished pooled task or shutdown notifies
						// workLock.
						StringUtil.waitOn(workLock);
					} catch (InterruptedException ie) {}
				}
			} // workLock
			//
		} //while

		//--------
		this.timer.quit();
		//--------
	} //End run

	String name;

	private boolean stopped;
	private final int timeoutMs = 8000;
	private final int maxRetries = 2;
	SyncLock workLock = new SyncLock();
	private SyncLock queueLock = new SyncLock();
	private boolean paused = false;
	private SyncLock pauseLock = new SyncLock();
	private Looper timer = null;
	private Vector pending;
	private ThreadPool factory;
	private int maxConcurrent;
	int activeCount;
}
/* end of class RequestQueue */
