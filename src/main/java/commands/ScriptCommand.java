package commands;

import core.Command;
import core.CommandParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.UtilityMethods;

/**
 * Used to execute/run a text file of commands.
 * Lines starting with % will be ignored.  A line of the form $n$=command
 * stores the output of the command; $n$ tokens in later lines are replaced
 * using the stored output.  If a stored command fails, the following lines
 * are skipped until the next store line.  Some lines may be multiple commands
 * by using the '\n' separator, as real new lines are treated as commands to
 * end input.
 */
public class ScriptCommand extends Command {
  
  /**
   * This matches a literal backslash-n not preceded by a backslash, so "\\n" is left as written.
   */
  private static final Pattern NEW_LINE = Pattern.compile("(?<!\\\\)\\\\n");
  public static final Pattern SCRIPT_PATTERN = Pattern.compile("\\$(\\d+)\\$");
  /**
   * This is used with matches(), so group 2 takes the whole rest of the line despite the lazy
   * quantifier.
   */
  public static final Pattern SCRIPT_STORE = Pattern.compile("\\$(\\d+)\\$=(.+?)");

  public ScriptCommand() {
    super();
  }
  
  @Override
  public String helpText() {
    return "{0} filepath : Reads a file from the given file path and executes every line as a command.";  
  }

  @Override
  public String shortDescription() {
    return "Loads a file of commands and runs them all sequentially.";
  }

  @Override
  protected void executeImpl() {
   if (this.data.isEmpty()) {
     this.print("-1|No filepath provided.\n");
     return;
   }
   
   File file = new File(this.data);
   if (!file.exists()) {
     this.print("-1|Could not find file.\n");
     return;
   }
   
   BufferedReader originalReader = this.handler.getReader();
   Collection<String> errorLines = new ArrayList<String>();
   
   
   try {
     PipedWriter writer = new PipedWriter();
     BufferedReader reader = new BufferedReader(new PipedReader(writer));
     // Commands that read follow-up lines, like batch, union or intersect, read them from this
     // pipe instead of the session input.
     this.handler.setReader(reader);
     
     String cmdInput = null;
     String[] stored = null;
     boolean storeInput = false;
     boolean pendingError = false;
     BufferedReader rd = new BufferedReader(new FileReader(file));
     while((cmdInput = rd.readLine()) != null) {
       // Lines starting with % are skipped, even while failure skipping is active.
       if (cmdInput.startsWith("%"))
         continue;
       
       storeInput = false;
       Matcher m = SCRIPT_STORE.matcher(cmdInput);
       
       if (m.matches()) {
         storeInput = true;
         cmdInput = m.group(2);
         // A store line always runs and clears a pending failure. A failed store therefore only
         // skips lines up to the next store line.
         pendingError = false;
       }
       else if (pendingError) {
         continue;
       }
       
       String scriptLine = UtilityMethods.replaceToken(cmdInput, stored, SCRIPT_PATTERN);
       cmdInput = scriptLine;

       // handle multi-line commands by using a PipedStream
       if (scriptLine.contains("\\n")) {
         // Only an unescaped "\n" becomes a real newline. The first line is the command, and the
         // rest stays in the pipe as that command's input.
         scriptLine = NEW_LINE.matcher(scriptLine).replaceAll("\n");
         // a pipe of its own, with room for the whole line, as this thread both writes and reads it
         writer = new PipedWriter();
         // Sized as line plus separator. For example, "a\nb" after replacement is 3 chars, plus 1
         // for "\n" or 2 for "\r\n".
         reader = new BufferedReader(new PipedReader(writer, scriptLine.length() + System.lineSeparator().length()));
         this.handler.setReader(reader);
         writer.write(scriptLine + System.lineSeparator());
         cmdInput = reader.readLine();
       }
       
       try {
         Command cmd = CommandParser.parse(cmdInput);
         if (cmd == null)
           System.out.println(scriptLine + "\n" + cmdInput);
         
         cmd.setPortHandler(this.handler);

         cmd.execute();

         String line = cmd.getResult();
         
         if (storeInput) {
           // Output starting with "-", as in "-1|...", marks failure. The previous stored values
           // are kept and later lines are skipped.
           if (line.startsWith("-")) {
             System.out.println("Error running: " + scriptLine + ": " + line);
             pendingError = true;
             continue;
           }
           // The fields are stored for $n$ tokens. For example, "2|a|b" gives $0$=2, $1$=a and
           // $2$=b.
           stored = line.split("\\|");
         }
       }
       catch(Exception ex) {
         // A failing line is recorded and the script goes on with the next line. All failures are
         // listed at the end.
         errorLines.add(cmdInput);     
         System.err.println("Exception while processing: " + cmdInput);
       }
     }
     
     // cleanup
     reader.close();
     writer.close();
     rd.close();
   } catch (IOException e) {
     e.printStackTrace();
     this.print("-1|Exception while processing file. " + e + "\n");
     return;
   }
   finally {
     // The session reader is put back even when the file fails partway.
     this.handler.setReader(originalReader);
   }
   
   if(errorLines.isEmpty())
     this.print("Successfully completed.\n");
   else {
     this.print("Completed. Some commands could not be processed:" + System.lineSeparator());
     for (String err: errorLines)
       this.print(err + System.lineSeparator());
   }

  }
}
