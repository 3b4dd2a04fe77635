/*
 * Merges the outputs of several commands, each given as a full command line after the delimiter
 * argument, until the delimiter line or end of input. Each output is parsed as count|item|item|,
 * with the count field skipped. Every distinct item is printed once, using the same count|item|
 * form. Errors are reported with a "-1|" prefix.
 */
package commands;

import core.Command;
import core.CommandParser;

import java.io.BufferedReader;
import java.util.Collection;
import java.util.HashSet;

/**
 * Usage
 * union [delimiter] [(newline) commandInput]... [(newline) delimiter]
 */
public class Union extends Command {

  public Union() {
    super();
  }

  @Override
  public String helpText() {
    return "{0} [delimiter] [(newline) command-input]... [(newline) delimiter] : Unions the outputs of each command given on a line after the delimiter. The delimiter marks the end of the commands.";
  }  

  @Override
  public String shortDescription() {
    return "Unions the outputs of two or more commands.";
  }
  
  @Override
  protected void executeImpl() {        
    if (data.length() == 0) {
     print("-1|No command or delimiter specified.\n");
     return;
    }
    
    String[] args = data.trim().split("\\s+");    
    if (args.length != 1) {
     print("-1|Incorrect number of arguments.\n");
     return;
    }
    
    // Null means no output has been read yet; the first set is used as is.
    Collection<String> results = null;
    
    BufferedReader reader = getPortHandler().getReader();    
    String delimiter = args[0];
    
    // read each line and execute the command
    try {
      String line = null;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.equals(delimiter))
          break;
        
        Command command = CommandParser.parse(line);
        command.setPortHandler(this.handler);
        command.execute();                
        
        String resultString = command.getResult();
        // The whole result is trimmed first, so a trailing newline does not become a last field;
        // "2|a|b|\n" yields {a,b}.
        String[] resultsArray = resultString.trim().split("\\|");
        Collection<String> currentResults = new HashSet<String>();
        for (int i = 1; i < resultsArray.length; ++i) {
          String result = resultsArray[i].trim();
          if (!result.isEmpty())
            currentResults.add(result);
        }
              
        if (results == null) {
          results = currentResults;
        }
        else {                              
          // Duplicates collapse in the HashSet: {a,b} plus {b,c} gives {a,b,c}.
          results.addAll(currentResults);
        }        
      }
    }
    catch(Exception ex) {
      // The loop ends, but the items gathered so far are still printed below.
      print("-1|Error while parsing arguments.\n");
    }    
    
    // If the delimiter comes first or input ends at once, this prints "0|".
    if (results == null)
      results = new HashSet<String>();
    print(results.size() + "|");
    for (String result : results)
      print(result + "|");
    
    print("\n");
  }
}
