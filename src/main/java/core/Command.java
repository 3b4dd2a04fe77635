/*
 * Base class for a server command. The handler sets it up through setData and setPortHandler, then
 * runs execute, which times executeImpl and turns any exception it throws into an error line. Text
 * written with print builds up in a buffer until getResult reads it or flushOut sends it. Output
 * and variable access go through the port handler, so setPortHandler must be called before any of
 * them.
 */
package core;

import java.io.IOException;
import java.util.Set;

public abstract class Command{
    protected PortHandler handler;
    protected boolean addToQueue = true;
    private long timeToComplete;
    private StringBuilder sb = new StringBuilder();

    protected String data;
    private static final int EXCEPTION_CODE = -13;

    public void setData(String data) {
        int i;
        for(i = 0; i < data.length(); i++)
            if(data.charAt(i) != ' ')
                break;
        // Leading spaces are stripped first, then every run of two or more spaces becomes one; for
        // example "  a   b" becomes "a b". Tabs are left as they are.
        this.data = data.substring(i).replaceAll("  +", " ");
    }

    public void setPortHandler(PortHandler handler) {
        this.handler = handler;
    }

    public PortHandler getPortHandler() {
        return handler;
    }

    public boolean addToCommandQueue() {
        return addToQueue;
    }

    public abstract String shortDescription();

    public String helpText() {
        return "No help available for this command";
    }

    public void print(String s) {
        // Each "\n" is replaced by the handler's newline, which is a single space in single-line
        // mode.
        sb.append(s.replaceAll("\\n", handler.getNewLine()));
    }

    public String getResult() {
        return sb.toString();
    }

    public void flushOut() {
        try {
            handler.out.write(getResult());
            handler.out.flush();
            // The buffer is cleared only after a successful write, so if an IOException occurs the
            // text stays in the buffer.
            sb = new StringBuilder();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public void execute() {
        long timeStart = System.nanoTime();
        try {
            executeImpl();
        } catch(Exception e) {
            e.printStackTrace();
            // Any exception from executeImpl is reported in the output as "-13|" followed by the
            // exception's toString, and execution carries on to the timing step.
            print(EXCEPTION_CODE+"|"+e);
        }
        // The elapsed time is measured in nanoseconds and is recorded even when executeImpl threw.
        timeToComplete = System.nanoTime() - timeStart;
    }

    protected abstract void executeImpl();

    public long getTimeToComplete() {
        return timeToComplete;
    }

    protected void printErrorNoData() {
        print("-1|No arguments provided.\n");
    }

    public void set(String name, String value) {
        handler.set(name, value);
    }

    public String get(String name) {
        return handler.get(name);
    }

    public void remove(String name) {
        handler.remove(name);
    }

    public Set<String> getVarNames() {
        return handler.getVarNames();
    }

    public void interrupt() {}
}
