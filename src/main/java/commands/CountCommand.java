/*
 * Runs the command line given as argument through CommandParser and prints how many distinct
 * non-empty result fields it produced.
 */
package commands;

import core.Command;
import core.CommandParser;

import java.util.Arrays;

/**
 * Usage
 * count [command-line]
 */
public class CountCommand extends Command {

  public CountCommand() {
    super();
  }

  @Override
  public String helpText() {
    return "{0} [command-line] : Runs the command line and returns the number of distinct items in its output.";
  }

  @Override
  public String shortDescription() {
    return "Counts the results of a command.";
  }

  @Override
  protected void executeImpl() {
    if (data.length() == 0) {
      print("-1|No command specified.\n");
      return;
    }

    Command command = CommandParser.parse(data);
    if (command == null) {
      print("-1|Unknown command: \"" + data + "\"\n");
      return;
    }
    command.setPortHandler(this.handler);
    command.execute();

    String resultString = command.getResult();
    // A leading minus marks the inner command's error, which is forwarded unchanged.
    if (resultString.startsWith("-")) {
      print(resultString);
      return;
    }

    // Field 0 holds the inner count and is skipped. Example: 2|A|B| trims and splits to 2, A, B,
    // leaving A and B, so 2.
    long count = Arrays.stream(resultString.trim().split("\\|")).skip(1)
        .map(String::trim).filter(result -> !result.isEmpty()).distinct().count();
    print(count + "|\n");
  }
}
