/*
 * Registers a name for a command class found by its fully qualified name; success prints nothing.
 */
package commands;

import core.Command;
import core.CommandParser;

/**
 * Usage
 * map [name] [classpath]
 */
public class MapCommand extends Command {
  public MapCommand() {
    super();

    this.addToQueue = false;
  }

  @Override
  public String helpText() {
    return "{0} name classpath : Maps the name to the command class at the classpath, for every session.";
  }

  @Override
  public String shortDescription() {
    return "Maps a name to a command class.";
  }

  @Override
  protected void executeImpl() {
    String[] args = data.trim().split("\\s+");
    // Blank input splits to one empty token, so it fails here.
    if (args.length != 2) {
      print("-1|Incorrect number of arguments.\n");
      return;
    }

    try {
      // Creating an instance and casting proves the class is a Command before it is registered;
      // java.lang.String fails the cast, and reflective failures give the same message.
      Command command = (Command) Class.forName(args[1]).getDeclaredConstructor().newInstance();
      CommandParser.addCommand(args[0], command.getClass());
    } catch (ReflectiveOperationException | ClassCastException e) {
      print("-1|Not a command class: " + args[1] + "\n");
    }
  }
}
