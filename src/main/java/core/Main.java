/*
 * An abstract TCP server. start launches a thread that binds the port and accepts connections
 * forever. Each socket is passed, with one CommandQueue shared by all connections, to
 * createPortHandler, which subclasses implement. The worker pool holds 8 threads unless a count is
 * given. main serves on port 2424 using an empty PortHandler subclass.
 */
package core;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class Main implements Runnable {
    public static final int DEFAULT_PORT = 2424;
    private int port = DEFAULT_PORT;
    private ServerSocket serverSocket = null;
    private Thread theThread = null;
    private static final int THREAD_COUNT = 8;
    private CommandQueue theCommandQueue;

    public Main(int port) {
        // The queue and its worker threads are created and started here, before start is called.
        theCommandQueue = new CommandQueue(THREAD_COUNT);
        this.port = port;
    }

    public Main(int port, int threadCount) {
        theCommandQueue = new CommandQueue(threadCount);
        this.port = port;
    }

    public void start() {
        System.out.println("Ready. Listening for connection...");
        if(theThread == null) {
            theThread = new Thread(this);
            theThread.start();
        }
    }

    private void listenOnPort() {
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            System.out.println("Could not listen on port: " + port);
            // If the port cannot be bound, the whole JVM exits with status -1.
            System.exit(-1);
        }
    }

    public void run() {
        listenOnPort();

        Socket socket = null;

        while(true) {
            try {
                socket = serverSocket.accept();
                // The returned handler is not kept, because a PortHandler starts its own thread
                // when it is constructed.
                createPortHandler(socket,theCommandQueue);
            } catch(IOException e) {
                // A failed accept is logged and the loop goes on accepting.
                System.out.println("Exception while initializing socket connection: "+e);
            }
        }
    }

    protected abstract PortHandler createPortHandler(Socket socket,
                                                    CommandQueue theCommandQueue) throws IOException;

    public static void main (String args[]) {
        Main server = new Main(DEFAULT_PORT){
            protected PortHandler createPortHandler(Socket socket,
	    			CommandQueue theCommandQueue) throws IOException{
	    		// PortHandler is abstract, so an empty anonymous subclass is enough to create one.
	    		return new PortHandler(socket,theCommandQueue){};
            };
        };
        server.start();
    }
}
