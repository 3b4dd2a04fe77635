/*
 * Checks the framing and lifecycle of sessions over live connections. Each /env variable reshapes
 * the prompt, timing line or end message for its own session only. Also covers the command log on
 * standard error, closing connections, and the config files Client.start writes.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.PrintStream;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class SessionTest {

  @Test
  void startServesListAndRejectsUnknownWords() throws Exception {
    try (Client c = new Client()) {
      String list = c.send("list");
      assertTrue(list.matches("(?s)> Elapsed time:\\d+\n.*" + Client.END), list);
      for (String name : CommandParser.getCommandList())
        assertTrue(list.contains("\n" + name + " "), name);
      assertTrue(list.contains("\ncount ") && list.contains("\nmap "), list);
      assertEquals("> Unknown command. Type 'list' for a list of valid commands.\n" + Client.END, c.send("nosuch"));
    }
  }

  @Test
  void setChangesOnlyItsOwnSessionOutput() throws Exception {
    try (Client c = new Client(); Client other = new Client()) {
      assertEquals("-1|Name and value required for variable update.\n", c.result("set x"));
      // With /env/time false the elapsed-time line disappears, leaving only the prompt and the end
      // message.
      assertEquals("> " + Client.END, c.send("set /env/time false"));
      assertEquals("> " + Client.END, c.send("set /env/prompt $ "));
      // Once the end message changes, send must wait for END instead of the default terminator.
      assertEquals("$ END\n", c.send("set /env/endmessage END", "END\n"));
      assertEquals("$ END \n", c.send("set /env/singleline true", "END \n"));
      String vars = c.send("vars /env/", "END \n");
      assertTrue(vars.contains("/env/time\tfalse ") && vars.contains("/env/prompt\t$ "), vars);
      // Single-line mode turns inner line breaks into spaces, so the only newline is the last
      // character.
      assertEquals(vars.length() - 1, vars.indexOf('\n'), vars);

      assertEquals("/env/singleline\tfalse\n", other.result("vars /env/singleline"));
    }
  }

  @Test
  void commandLineTimeAndResultGoToTheCommandLog() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // The log goes to System.err, swapped for a buffer; restoring it in finally keeps later output
    // intact.
    System.setErr(new PrintStream(log, true));
    try (Client c = new Client()) {
      c.send("varhelp /nosuch");
    } finally {
      System.setErr(err);
    }
    assertTrue(log.toString().matches("(?s).*COMMAND - varhelp /nosuch\n.*COMMAND - Time \\(\\d+\\): 0\\|No information available. \n.*"),
        log.toString());
  }

  @Test
  void quitOrLeavingClosesTheConnection() throws Exception {
    try (Client c = new Client(); Socket leaving = new Socket("localhost", Main.DEFAULT_PORT)) {
      // quit makes the server close the socket, so Client's read reaches end of stream.
      assertThrows(EOFException.class, () -> c.send("quit"));
      leaving.setSoTimeout(10000);
      // Shutting down output ends the server's input; it sends one prompt and closes, and the
      // timeout bounds the wait.
      leaving.shutdownOutput();
      assertEquals("> ", new String(leaving.getInputStream().readAllBytes()));
    }
  }

  @Test
  void configFilesSetCommandsAndDefaultsAtStart() throws Exception {
    try (Client c = new Client()) {
      assertTrue(c.result("u2 ;\nvarhelp /env/prompt\n;").startsWith("1|[STRING] "));
      assertEquals("/test/default\tyes\n", c.result("vars /test/default"));
      // The % line in commands.config is a comment, not a command name.
      assertFalse(c.result("list").contains("%"));
    }
  }
}
