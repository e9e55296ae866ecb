/*
 * Thread that logs a ServerClient in against the host and port taken from the "sky" host setting,
 * passing the session address. It registers the controller as the client's listener, then calls
 * login until it returns 0 or 50 attempts have failed or thrown, pausing one second after each
 * failure. If the last result is not 0 it resets the client. A setting that does not split into
 * exactly two parts ends the thread before any attempt.
 */
package unnamed;

class SocketConnectThread extends Thread implements ConnectCallback {
    private int maxRetries = 50;
    private Looper status = null;

    private ServerClient connection;
    private AppController owner;
    private String address;

    public SocketConnectThread(ServerClient connection, String address, AppController owner) {
        this.connection = connection;
        this.owner = owner;
        this.address = address;
    }

    @Override
    public void run() {
        status = new Looper();
        String skyValue = HostConfig.getInstance().pickHost("sky");

        String[] results = DataUtils.splitToArray(skyValue, ":");
        // Needs exactly a host part and a port part; otherwise the thread returns without
        // registering a listener or attempting login.
        if (results == null || results.length != 2) {
            return;
        }
        connection.setListener(owner);

        int result = -1;
        int retryCount = 0;

        // Retries the login up to maxRetries times, one second apart.
        while (retryCount < maxRetries) {
            try {
                try {
                    // A non-numeric port makes parseInt throw here, which counts as a failed
                    // attempt, so the loop runs all 50 attempts and about 50 seconds before giving
                    // up.
                    result = connection.login(results[0], Integer.parseInt(results[1]), address);
                } catch (Exception ex) {
                    // A login that throws counts as a failed one: it is retried after the pause.
                    ex.printStackTrace();
                }
                if (result == 0) {
                    break;
                }
                retryCount++;
                StringUtil.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // result holds the last attempt's return value, or -1 if every attempt threw.
        if (result != 0) {
            connection.reset();
        }
        status.quit();
    }

}
