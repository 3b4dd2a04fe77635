/*
 * Prints every variable whose name contains the argument text, one per line as name, tab, value.
 */
package commands;

import core.Command;

public class Vars extends Command {
  public Vars() {
    super();

    this.addToQueue = false;    
  }

  @Override
  public String helpText() {
    return "{0} [name text match]: Lists the vars that contain the specified matching name text.  If no text is provided, then all vars are listed.";
  }

  @Override
  public String shortDescription() {
    return "List variables.";
  }

  @Override
  protected void executeImpl() {
    // An empty argument matches every name, since contains("") is always true.
    for (String key : getVarNames())
      if (key.contains(data))
        this.print(key + "\t" + get(key) + "\n");
  }

}
