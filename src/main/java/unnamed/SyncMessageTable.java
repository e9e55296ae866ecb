/*
 * Matches responses to synchronous requests by serial number, using 4096 slots. A requester calls
 * register before sending the request, then calls waitForResponse. The receiving side calls
 * offerResponse, which stores a copy of the response and signals the slot. Serials of 0x1000 and
 * above are never tracked.
 */
package unnamed;

public class SyncMessageTable {
    private SyncMessageSlot[] slots = new SyncMessageSlot[4096];

    public EncryptedPacket waitForResponse(short serial, long limit) {
        // The slot must be registered first: a null slot fails at synchronized, and serials
        // outside 0..4095 fail at indexing.
        final SyncMessageSlot slot = this.slots[serial];
        synchronized (slot) {
            try {
                // A response offered before this call is already stored, so the wait is skipped.
                if (this.slots[serial].getResponse() == null)
                    StringUtil.await(this.slots[serial], limit);
                if (this.slots[serial].getResponse() != null) {
                    EncryptedPacket response = this.slots[serial].getResponse().copy();
                    // The slot is emptied and marked not waiting so register can reuse this
                    // serial.
                    this.slots[serial].setResponse(null);
                    this.slots[serial].setWaiting(false);
                    return response;
                } else {
                    // With waiting cleared after a timeout, a late offerResponse returns false and
                    // the reply is dropped.
                    this.slots[serial].setWaiting(false);
                    System.out.println("skyclient: waitForResponse of syncMessageArray: no response from " + serial);
                    return null;
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                release(serial);
                return null;
            }
        }
    }

    public synchronized void release(int serial) {
        if (serial < 0x1000) {
            if (slots[serial] == null)
                throw new NullPointerException("the serialnum :" + serial + " is not registered");
            else
                slots[serial].setWaiting(false);
        }
    }

    public synchronized boolean register(int serial, final EncryptedPacket packet) {
        if (serial >= 0x1000)
            return false;
        else if (slots[serial] != null && slots[serial].isWaiting())
            return false;
        else {
            // A fresh slot replaces any finished one, discarding a stale response.
            slots[serial] = new SyncMessageSlot(this);
            slots[serial].setWaiting(true);
            return true;
        }
    }

    public boolean offerResponse(int serial, EncryptedPacket response) {
        if (serial >= 0x1000)
            return false;
        else if (slots[serial] == null)
            return true;
        else if (!slots[serial].isWaiting())
            return false;
        else {
            synchronized (slots[serial]) {
                slots[serial].setResponse(response.copy());
                StringUtil.signal(slots[serial]);
            }
            return true;
        }
    }
}
