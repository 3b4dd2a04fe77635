/*
 * A fixed pool of worker threads takes commands from a shared first-in, first-out list. A handler
 * calls addCommand and then blocks in waitForCompletion. A worker signals the end of a command by
 * calling completed, which posts that command's handler into the waiting list.
 */
package core;

import java.util.ArrayList;

public class CommandQueue {
    private ArrayList<CommandThread> thePool;
    private ArrayList<Command> queue;
    private ArrayList<PortHandler> waiting;

    public CommandQueue(int threadCount) {
        thePool = new ArrayList<CommandThread>();
        queue = new ArrayList<Command>();
        waiting = new ArrayList<PortHandler>();
        for(int i = 0; i < threadCount; i++) {
            CommandThread thread = new CommandThread(this);
            thread.start();
            thePool.add(thread);
        }
    }

    public void addCommand(Command c) {
        synchronized(queue) {
            queue.add(c);
            queue.notifyAll();
        }
    }

    public Command getNextCommand() {
        synchronized(queue) {
            // Workers sleep on the queue's monitor until addCommand adds an item and wakes them.
            while(queue.size() == 0) {
                try {
                    queue.wait();
                } catch(InterruptedException e) {}
            }
            return queue.remove(0);
        }
    }

    public void completed(Command c) {
        synchronized(waiting) {
            // Completion is recorded by handler, not by command. This works because a handler
            // waits for one command at a time.
            waiting.add(c.getPortHandler());
            waiting.notifyAll();
        }
    }

    public void waitForCompletion(PortHandler handler) {
        synchronized(waiting) {
            while(!waiting.contains(handler)) {
                try {
                    // An interrupt is ignored, and the handler goes back to waiting for its own
                    // entry.
                    waiting.wait();
                } catch (InterruptedException e) {}
            }
            // Removes a single occurrence, consuming the completion this handler was waiting for.
            waiting.remove(handler);
        }
    }
}
