/*
 * Splits the argument text at its first space into a variable name and a value, then stores them
 * with the inherited set.
 */
package commands;

import core.Command;

public class SetCommand extends Command {
  public SetCommand() {
    super();

    this.addToQueue = false;    
  }

  @Override
  public String helpText() {
    return "{0} variable value: Sets the named variable equal to the specified value.";
  }

  @Override
  public String shortDescription() {
    return "Set the value of a variable.";
  }

  @Override
  protected void executeImpl() {
    if (data.indexOf(" ") < 0) {
      print("-1|Name and value required for variable update.\n");
      return;
    }
    
    // Only the first space splits, so "x 1 2" sets x to "1 2".
    this.set(data.substring(0, data.indexOf(" ")), data.substring(data.indexOf(" ") + 1));
  }

}
