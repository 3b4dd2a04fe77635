package core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/** A connection to the server that core.Main.main starts once for the whole test run. */
public class Client implements AutoCloseable {
  public static final String END = "--message end--\n";
  private static boolean started = false;

  private final Socket socket;
  private final Reader in;
  private final Writer out;

  public Client() throws Exception {
    start();
    socket = connect();
    // A ten-second read timeout makes a missing end message fail the test instead of hanging it.
    socket.setSoTimeout(10000);
    in = new InputStreamReader(socket.getInputStream());
    out = new OutputStreamWriter(socket.getOutputStream());
  }

  /**
   * Synchronized so the server is started only once per JVM, even if tests run in parallel.
   */
  private static synchronized void start() throws IOException {
    if (started)
      return;
    // both are read once, from the working folder (target/), when the server first needs them
    Files.writeString(Path.of("commands.config"), "% test alias\nu2,commands.Union\n");
    Files.writeString(Path.of("variables.config"), "/test/default\tyes\n");
    Main.main(new String[0]);
    started = true;
  }

  private static Socket connect() throws Exception {
    // The server may still be binding its port. This retries 100 times, 100 ms apart, before
    // giving up.
    for (int i = 0; ; i++) {
      try {
        return new Socket("localhost", Main.DEFAULT_PORT);
      } catch (ConnectException e) {
        if (i == 100)
          throw e;
        Thread.sleep(100);
      }
    }
  }

  /** Sends the lines and reads all up to the end message: the prompt, the elapsed time, the result. */
  public String send(String lines) throws IOException {
    return send(lines, END);
  }

  public String send(String lines, String until) throws IOException {
    out.write(lines + "\n");
    out.flush();
    StringBuilder sb = new StringBuilder();
    // Reads one char at a time, so nothing past the terminator is consumed and the next send
    // starts clean.
    while (!sb.toString().endsWith(until)) {
      int c = in.read();
      // The server closed the connection. The text read so far is kept in the exception for
      // diagnosis.
      if (c < 0)
        throw new EOFException(sb.toString());
      sb.append((char) c);
    }
    return sb.toString();
  }

  /** Sends the lines and returns only the result, between the default frame's lines. */
  public String result(String lines) throws IOException {
    // Only the default frame is stripped, so this needs the "> " prompt and the time line.
    String answer = send(lines).replaceFirst("^> Elapsed time:\\d+\n", "");
    return answer.substring(0, answer.length() - END.length());
  }

  @Override
  public void close() throws IOException {
    socket.close();
  }
}
