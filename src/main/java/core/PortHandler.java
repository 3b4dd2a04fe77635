/*
 * Serves one client connection on its own thread, with its own variables that fall back to the
 * shared defaults in Variable. For each line read, it parses a command and either queues it and
 * blocks until a worker finishes it, or runs it directly on this thread. It then writes the
 * optional elapsed time, the result and the end message. The loop stops at end of input, after a
 * command has called terminate, or on any exception, and then the socket is closed.
 */
package core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PortHandler implements Runnable {
    private Socket theSocket = null;
    protected BufferedReader in = null;
    protected BufferedWriter out = null;
    private Thread theThread;
    private boolean terminate=false;
    private CommandQueue theCommandQueue;
    private Variable variables;
    private static Logger logger = LoggerFactory.getLogger("COMMAND");

    public PortHandler(Socket theSocket, CommandQueue theCommandQueue) {
        this.theCommandQueue = theCommandQueue;
        this.theSocket = theSocket;

        variables = new Variable();

        try {
            in = new BufferedReader(
                    new InputStreamReader(theSocket.getInputStream()));
            out = new BufferedWriter(
                    new OutputStreamWriter(theSocket.getOutputStream()));
        } catch(IOException e) {
            System.out.println("Exception while attempting to obtain streams from new socket");
            // If the streams cannot be obtained, the thread is never started and this connection
            // is never served.
            return;
        }

        // Serving begins as soon as the handler is constructed.
        this.start();
    }

    private void start() {
        if(theThread == null){
            theThread = new Thread(this);
            theThread.start();
        }
    }

    public void terminate() {
        terminate = true;
    }

    public BufferedReader getReader() {
        return in;
    }

    public String get(String name) {
        return variables.get(name);
    }

    public void set(String name, String value) {
        variables.put(name,value);
    }

    public void remove(String name) {
        variables.remove(name);
    }

    public Set<String> getVarNames() {
        return variables.getVarNames();
    }

    public void run() {
        while(true) {
            Command c = null;

            try {
                out.write(variables.get("/env/prompt"));
                out.flush();

                String commandLine = in.readLine();

                // A null line means the client closed its input.
                if(commandLine == null)
                    break;

                c = CommandParser.parse(commandLine);

                if(c != null) {
                    logger.info("{}",commandLine);
                    c.setPortHandler(this);
                    if(c.addToCommandQueue()) {
                        theCommandQueue.addCommand(c);
                        // Blocks until a worker reports a completed command for this handler.
                        theCommandQueue.waitForCompletion(this);
                    } else {
                        // Commands that opt out of the queue run directly on this connection's
                        // thread.
                        c.execute();
                    }
                    // The case-insensitive "true" check prints the elapsed time in nanoseconds.
                    if(variables.get("/env/time").toLowerCase().equals("true"))
                        out.write("Elapsed time:"+c.getTimeToComplete()+getNewLine());
                    out.write(c.getResult());
                    // For the log line, each newline and the whitespace around it collapse to a
                    // single space.
                    logger.info("Time ({}): {}",c.getTimeToComplete(), c.getResult().replaceAll("\\s*\\n\\s*"," "));
                    // terminate is checked after the result has been written but before the end
                    // message and the flush.
                    if(terminate)
                        break;
                } else
                    out.write("Unknown command. Type 'list' for a list of valid commands."+getNewLine());

                out.write(variables.get("/env/endmessage"));
                // A line break follows the end message only if the message has non-blank text.
                if(variables.get("/env/endmessage").trim().length() > 0)
                    out.write(getNewLine());

                if(variables.get("/env/singleline").toLowerCase().equals("true"))
                    out.write(System.lineSeparator());

                out.flush();
            } catch(SocketException e) {
                System.out.println("Socket Exception while processing input. Exiting: "+e);
                // interrupt gives the command a chance to stop when the loop ends because of an
                // error.
                if(c != null) c.interrupt();
                break;
            } catch(Exception e) {
                System.out.println("Exception while processing input: "+e);
                e.printStackTrace();
                if(c != null) c.interrupt();
                logger.error("{}",Arrays.toString(e.getStackTrace()));
                break;
            }
        }
        try {
            theSocket.close();
        } catch(IOException e) {
            System.out.println("Exception while closing socket: "+e);
        }
    }

    public String getNewLine() {
        if(variables.get("/env/singleline").toLowerCase().equals("true"))
            return " ";
        return System.lineSeparator();
    }

    public void setReader(BufferedReader in) {
        this.in=in;
    }
}
