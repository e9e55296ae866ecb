/*
 * Keeps a two-int pair for each session in a Hashtable: index 0 is the next number to send and
 * index 1 the next number expected. A pair is created at 1, 1 the first time it is asked for, and
 * every accessor is synchronized, so threads see one consistent pair.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The sequence numbers of each FIX session (next to send, next expected), kept in memory.
 */
public class MessageStore
{
	private Hashtable numbers = new Hashtable();

	public MessageStore(SessionSettings settings)
	{
	}

	private int[] numbersOf(SessionId sessionId)
	{
		// Even the getters create the pair, so reading an unknown session also registers it.
		int[] pair = (int[]) numbers.get(sessionId);
		if (pair == null) {
			pair = new int[] { 1, 1 };
			numbers.put(sessionId, pair);
		}
		return pair;
	}

	public synchronized int getNextSenderMsgSeqNum(SessionId sessionId)
	{
		return numbersOf(sessionId)[0];
	}

	public synchronized int getNextTargetMsgSeqNum(SessionId sessionId)
	{
		return numbersOf(sessionId)[1];
	}

	public synchronized void incrNextSenderMsgSeqNum(SessionId sessionId)
	{
		numbersOf(sessionId)[0]++;
	}

	/**
	 * The expected number is overwritten as given, not incremented.
	 */
	public synchronized void setNextTargetMsgSeqNum(SessionId sessionId, int next)
	{
		numbersOf(sessionId)[1] = next;
	}

	public synchronized void reset(SessionId sessionId)
	{
		int[] pair = numbersOf(sessionId);
		pair[0] = 1;
		pair[1] = 1;
	}
}
