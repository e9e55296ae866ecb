/*
 * Handles messages for one module id. dispatch stores a copy in the queue when a queue is set;
 * otherwise it passes the message to the handler at once.
 */
package unnamed;

public class ModuleHandler implements MessageCallback {
    protected int moduleId;
    private PacketQueue queue;
    private MessageHandler2 handler;

    public int getModuleId() {
        return this.moduleId;
    }

    @Override
    public void onResponse(SkyMessage msg) {
        if (this.handler != null) {
            this.handler.onMessage(msg);
        }
    }

    public void dispatch(SkyMessage msg) {
        if (this.queue != null) {
            this.queue.add((SkyMessage) msg.copy(), true);
        } else {
            this.onResponse(msg);
        }
    }
}
