package commands;

import core.Command;
import core.CommandParser;

import java.text.MessageFormat;

public class Help extends Command {

  public Help() {
    super();
    
    // Clears the inherited addToQueue flag, as Quit, SetCommand and Vars also do.
    this.addToQueue = false;
  }
  
  @Override
  public String helpText() {
    return "{0} CommandName : Provides help about the specified command.";
  }

  @Override
  public String shortDescription() {
    return "Provides help about a specified command.";
  }

  @Override
  protected void executeImpl() {    
    if (data.length() == 0) {
     print("No command specified. Type 'list' to obtain a list of available commands.\n");
     return;
    }
    
    // Parsing the argument text yields a command instance whose help template is then read.
    Command command = CommandParser.parse(data);    
    if (command ==  null)
      print("Unknown command: \"" + data + "\"" + "\n");
    else {
      // MessageFormat puts the typed text into {0}, so "help quit" prints "quit : Ends this
      // session".
      print(MessageFormat.format(command.helpText(), data) + "\n");  
    }
  }

}
