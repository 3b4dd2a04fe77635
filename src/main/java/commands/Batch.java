/*
 * Runs one command repeatedly, once per input line, printing each result followed by the delimiter
 * on its own line. The argument text must hold exactly a command name and a delimiter. Lines are
 * read from the port handler's reader until a line equal to the delimiter or end of input. Any
 * exception during reading or running prints its text and ends the loop.
 */
package commands;

import core.Command;
import core.CommandParser;

import java.io.BufferedReader;

/**
 * Usage
 * batch [command] [delimiter] [(newline) commandInput]... [(newline) delimiter]
 */
public class Batch extends Command {

  public Batch() {
    super();
  }

  @Override
  public String helpText() {
    return "{0} [command] [delimiter] [(newline) command-input]... [(newline) delimiter] : performs the same command on each input item, separating results by [delimiter] on individual lines.";
  }  

  @Override
  public String shortDescription() {
    return "Provides a method for querying batches of input in a single command.";
  }

  @Override
  protected void executeImpl() {    
    if (data.length() == 0) {
     print("No command or delimiter specified.\n");
     return;
    }
    
    // Trimming first and splitting on runs of whitespace turns " help  END " into ["help", "END"].
    String[] args = data.trim().split("\\s+"); 
    if (args.length != 2) {
     print("Incorrect number of arguments.\n");
     return;
    }
    
    BufferedReader reader = getPortHandler().getReader();
    
    String command = args[0];    
    String delimiter = args[1];    
    
    // read each line and execute the command
    try {
      String line = null;
      while ((line = reader.readLine()) != null) {
        // Trimmed before the comparison, so " END " still stops the loop.
        line = line.trim();
        if (line.equals(delimiter))
          break;
        
        // Each line becomes the argument text: command "help" and line "list" are parsed as "help
        // list".
        Command batchCommand = CommandParser.parse(command + " " + line);
        batchCommand.setPortHandler(this.handler);
        batchCommand.execute(); 
        print(batchCommand.getResult());      
        print(delimiter + "\n");
      }
    }
    catch(Exception ex) {
      print("" + ex);
    }    
  }

}
