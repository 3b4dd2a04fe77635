/*
 * Runs the built-in commands end to end over a socket to the shared test server, comparing
 * Client.result text, which drops the elapsed-time line and the end message. Success prints a
 * count, a pipe and pipe-separated items; an error prints -1| and a message. One server serves the
 * whole run, so a name registered by map stays visible to later sessions.
 */
package commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import core.Client;

class CommandsTest {
  /**
   * Expected varhelp texts for /env/prompt and /env/time, reused where those results are nested in
   * another command's output.
   */
  private static final String PROMPT_HELP = "[STRING] The string prepended to the console input line.";
  private static final String TIME_HELP = "[BOOL] If the time (in nanoseconds) for the command to execute"
      + " is shown immediately before the command's output (on a separate line).";

  @Test
  void help() throws Exception {
    try (Client c = new Client()) {
      // help answers without the count and pipe prefix, even for its errors.
      assertEquals("set variable value: Sets the named variable equal to the specified value.\n", c.result("help set"));
      assertEquals("No command specified. Type 'list' to obtain a list of available commands.\n", c.result("help"));
      assertEquals("Unknown command: \"nosuch\"\n", c.result("help nosuch"));
    }
  }

  @Test
  void varhelp() throws Exception {
    try (Client c = new Client()) {
      assertEquals("1|" + TIME_HELP + "\n", c.result("varhelp /env/time"));
      assertEquals("0|No information available.\n", c.result("varhelp /nosuch"));
      assertEquals("-1|No variable name received.\n", c.result("varhelp"));
    }
  }

  @Test
  void varsListsTheMatchingNames() throws Exception {
    try (Client c = new Client()) {
      c.send("set /test/v 1");
      String vars = c.result("vars /test/");
      assertTrue(vars.contains("/test/v\t1\n") && !vars.contains("/env/"), vars);
      assertTrue(c.result("vars").contains("/env/prompt\t> \n"));
    }
  }

  @Test
  void batch() throws Exception {
    try (Client c = new Client()) {
      // batch runs varhelp once per line between the semicolons, adding the delimiter line after
      // each result.
      assertEquals("1|" + PROMPT_HELP + "\n;\n0|No information available.\n;\n",
          c.result("batch varhelp ;\n/env/prompt\n/nosuch\n;"));
      assertEquals("Incorrect number of arguments.\n", c.result("batch varhelp"));
    }
  }

  @Test
  void unionAndIntersect() throws Exception {
    try (Client c = new Client()) {
      String union = c.result("union ;\nvarhelp /env/prompt\nvarhelp /env/time\n;");
      // Only the count and the presence of both fields are checked, not their order.
      assertTrue(union.startsWith("2|") && union.contains("|" + PROMPT_HELP + "|") && union.contains("|" + TIME_HELP + "|"), union);
      // Different help texts share no field, so the intersection is empty.
      assertEquals("0|\n", c.result("intersect ;\nvarhelp /env/prompt\nvarhelp /env/time\n;"));
      assertEquals("1|" + TIME_HELP + "|\n", c.result("intersect ;\nvarhelp /env/time\nvarhelp /env/time\n;"));
      assertEquals("0|\n", c.result("union ;\n;"));
      assertEquals("0|\n", c.result("intersect ;\n;"));
      assertEquals("-1|No command or delimiter specified.\n", c.result("union"));
      assertEquals("-1|No command or delimiter specified.\n", c.result("intersect"));
    }
  }

  @Test
  void count() throws Exception {
    try (Client c = new Client()) {
      assertEquals("1|\n", c.result("count varhelp /env/prompt"));
      // The union prints 2|prompt help|time help|, so two distinct fields are counted.
      assertEquals("2|\n", c.result("count union ;\nvarhelp /env/prompt\nvarhelp /env/time\n;"));
      assertEquals("-1|No variable name received.\n", c.result("count varhelp"));
      assertEquals("-1|No command specified.\n", c.result("count"));
      assertEquals("-1|Unknown command: \"nosuch x\"\n", c.result("count nosuch x"));
    }
  }

  @Test
  void map() throws Exception {
    // Two clients show that a mapping made in one session applies in another.
    try (Client c = new Client(); Client other = new Client()) {
      assertEquals("", c.result("map u commands.Union"));
      assertTrue(other.result("u ;\nvarhelp /env/prompt\nvarhelp /env/time\n;").startsWith("2|"));
      assertTrue(other.result("list").contains("\nu  "));
      assertEquals("-1|Incorrect number of arguments.\n", c.result("map u"));
      assertTrue(c.result("map x java.lang.String").matches("-1\\|.*java\\.lang\\.String\n"));
      assertTrue(c.result("map x core.Command").startsWith("-1|"));
    }
  }

  @Test
  void script(@TempDir Path dir) throws Exception {
    // % starts a comment; $n$=command runs a command, and a later $k$ becomes field k of the
    // latest such result, as the assertions on /test/a, /test/b and /test/e show. A \n written in
    // the file becomes a line break within the command.
    Path file = Files.writeString(dir.resolve("test.script"), String.join("\n",
        "% a comment",
        "$1$=varhelp /env/prompt",
        "set /test/a $1$",
        "set /test/f $9$",
        "$2$=intersect ;\\nvarhelp /env/time\\nvarhelp /env/time\\n;",
        "set /test/b $1$",
        "set /test/d 1|a$b\\c",
        "$4$=vars /test/d",
        "set /test/e $1$",
        "set /test/g " + "x".repeat(1100) + "\\nmore than a pipe's 1024 characters",
        "$3$=varhelp",
        "set /test/c skipped") + "\n");
    try (Client c = new Client()) {
      assertEquals("Successfully completed.\n", c.result("script " + file));
      String vars = c.result("vars /test/");
      assertTrue(vars.contains("/test/a\t" + PROMPT_HELP + "\n") && vars.contains("/test/b\t" + TIME_HELP + "\n"), vars);
      // Field 1 of vars /test/d is a$b\c, kept literally although $ and backslash are special in
      // regex replacements; $9$ has no field and stays as written.
      assertTrue(vars.contains("/test/e\ta$b\\c\n") && vars.contains("/test/f\t$9$\n"), vars);
      // A value longer than 1024 characters arrives whole, up to its escaped line break.
      assertTrue(vars.contains("/test/g\t" + "x".repeat(1100) + "\n"), vars);
      // varhelp without a name fails and the script stops before the next line, yet still reports
      // success.
      assertFalse(vars.contains("/test/c"), vars);
      assertEquals("-1|No filepath provided.\n", c.result("script"));
      assertEquals("-1|Could not find file.\n", c.result("script " + dir.resolve("missing")));
    }
  }
}
