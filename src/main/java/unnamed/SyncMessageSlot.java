/*
 * Per-serial meeting point that SyncMessageTable uses as a monitor. It holds the response copy
 * delivered for a request and whether a requester is still waiting for it.
 */
package unnamed;

class SyncMessageSlot extends SyncLock {
    final SyncMessageTable owner;
    private EncryptedPacket response;
    private boolean waiting;

    SyncMessageSlot(SyncMessageTable owner) {
        this.owner = owner;
    }

    public EncryptedPacket getResponse() {
        return response;
    }

    public void setResponse(final EncryptedPacket response) {
        this.response = response;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isWaiting() {
        return waiting;
    }
}
