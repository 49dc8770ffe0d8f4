/*
 * Runs a subclass's loop body on its own thread. start spawns the thread, run calls setup once and
 * then loop until stopped, and onStop finally gets the first recorded error. The fields are
 * volatile because both the caller thread and the loop thread use them.
 */
package util.thread;

import app.socket2.SocketLogger;

public abstract class LoopThread implements Runnable {
    public volatile Thread thread = null;
    public volatile String name = "";
    public volatile boolean stopped = false;
    public volatile boolean finished = true;
    public volatile Exception error = null;
    public volatile long loopCount = 0;

    /**
     * stopped is forced to true, so the first start call spawns a thread.
     */
    public LoopThread() {
        stopped = true;
        this.name = getClass().getSimpleName();
    }

    public LoopThread(String name) {
        stopped = true;
        this.name = name;
    }

    public void setup() throws Exception {
    }

    public abstract void loop() throws Exception;

    public abstract void onStop(Exception exception);


    public long getLoopCount() {
        return this.loopCount;
    }

    public String getName() {
        return this.name;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public synchronized void stop() {
        // Clearing thread makes the loop's identity check fail even if loop ignores the interrupt.
        if (this.thread != null && !this.stopped) {
            this.stopped = true;
            this.thread.interrupt();
            this.thread = null;
        }
    }

    public synchronized void stopWithError(Exception exception) {
        // Recorded before stopping, so run keeps this error rather than any exception the
        // interrupt causes.
        this.error = exception;
        stop();
    }

    public synchronized void start() {
        // A loop that ended on its own exception leaves stopped false, so stop must run before
        // start can restart it.
        if (this.stopped) {
            this.thread = new Thread(this, this.name);
            stopped = false;
            loopCount = 0;
            this.thread.start();
            SocketLogger.log(name + " is starting");
        }
    }

    @Override
    public final void run() {
        try {
            finished = false;
            setup();
            // The identity check lets an old thread exit once a stop and restart has installed a
            // newer one.
            while (!stopped && thread == Thread.currentThread()) {
                loop();
                loopCount++;
            }

        } catch (Exception ex) {
            if (error == null) {
                error = ex;
            }
        } finally {
            finished = true;
            onStop(error);
            // Cleared after reporting so the next run starts without a stale error.
            error = null;
            SocketLogger.log(name + " is shutting down");
        }
    }
}
