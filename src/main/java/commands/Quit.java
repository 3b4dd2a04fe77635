/*
 * Ends the session by calling terminate on the port handler this command was given.
 */
package commands;

import core.Command;

public class Quit extends Command {
  public Quit() {
    super();

    this.addToQueue = false;
  }
  
  @Override
  public String helpText() {
    return "{0} : Ends this session";
  }

  @Override
  public String shortDescription() {
    return "Ends this session.";
  }

  @Override
  protected void executeImpl() {
    this.handler.terminate();
  }
}
