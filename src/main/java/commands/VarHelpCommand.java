/*
 * Prints a fixed description of an environment variable named by the argument text. The reply is
 * prefixed with a status: "1|" when a description exists, "0|" when it does not, and "-1|" when no
 * name was given. The public methods are final, while getVarHelp is protected and not final, so a
 * subclass can override the lookup.
 */
package commands;

import core.Command;

public class VarHelpCommand extends Command {

  public VarHelpCommand() {
    super();
  }

  @Override
  public final String helpText() {
    return "{0} var : Returns a brief description on how to use the environment variable.";
  }

  @Override
  public final String shortDescription() {
    return "Gives help on environment variable usage.";
  }

  @Override
  protected final void executeImpl() {
    if (this.data.isEmpty()) {
      this.print("-1|No variable name received.\n");
      return;
    }

    String description = this.getVarHelp(this.data);
    if (description != null)
      this.print("1|" + description + "\n");
    else
      this.print("0|No information available.\n");
  }

  /**
   * Matches only the exact full name, case-sensitively, such as "/env/time"; any other name
   * returns null, which executeImpl reports as "0|".
   */
  protected String getVarHelp(String name) {
    if (name.equals("/env/prompt")) {
      return "[STRING] The string prepended to the console input line.";
    } else if (name.equals("/env/endmessage")) {
      return "[STRING] The string appended the command output (on a separate line).";
    } else if (name.equals("/env/time")) {
      return "[BOOL] If the time (in nanoseconds) for the command to execute is shown immediately before the command's output (on a separate line).";
    } else if (name.equals("/env/singleline")) {
      return "[BOOL] If all output is collapsed to a single line, replacing newlines with whitespace.";
    }
    
    return null;
  }
}
