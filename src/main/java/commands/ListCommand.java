package commands;

import core.Command;
import core.CommandParser;

import java.util.ArrayList;

/**
 * Usage
 * list (no arguments)
 * 
 * Used to print list of all available commands.
 */
public class ListCommand extends Command {
  public ListCommand() {
    super();

    this.addToQueue = false;
  }

  @Override
  public String helpText() {
    return "{0} (no arguments): Returns a list of available commands along with a short description for each.";
  }

  @Override
  public String shortDescription() {
    return "Lists available commands.";
  }

  @Override
  protected void executeImpl() {
    ArrayList<String> commands = CommandParser.getCommandList();

    // get longest length to properly format output string
    int maxLength = 0;
    // The longest name sets the column width. For example, with "intersect" (9) as the longest,
    // "help" (4) gets 5 extra spaces so the dashes line up.
    for (String command : commands) {
      if (command.length() > maxLength)
        maxLength = command.length();
    }

    // output each command name along with a short description
    for (String command : commands) {
      // Each command is built from its bare name only to ask for its description.
      Command cmd = CommandParser.parse(command);
      print(command + " ");

      // add spaces to match longest command length
      printSpaces(maxLength - command.length());

      print(" - " + cmd.shortDescription() + "\n");
    }
  }

  private void printSpaces(int length) {
    for (int i = 0; i < length; ++i)
      print(" ");
  }

}
