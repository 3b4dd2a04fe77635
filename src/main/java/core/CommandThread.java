/*
 * Runs one worker thread, which forever takes the next command from the shared queue, executes it
 * and reports it as completed. Calling start again does not create a second thread.
 */
package core;

public class CommandThread implements Runnable {
    private CommandQueue theQueue;
    private Thread theThread;

    public CommandThread(CommandQueue theQueue) {
        this.theQueue = theQueue;
    }

    public void start() {
        if(theThread == null) {
            theThread = new Thread(this);
            theThread.start();
        }
    }

    public void run() {
        while(true) {
            Command c = theQueue.getNextCommand();
            c.execute();
            theQueue.completed(c);
        }
    }
}
