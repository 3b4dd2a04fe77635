/*
 * Maps lower-case command names to class names and builds Command objects from input lines by
 * reflection. The static block registers the built-in commands first. It then either reads
 * commands.config, whose entries can replace a built-in of the same name, or creates that file
 * holding only comment lines. parse takes the first word as the name, creates an instance of the
 * mapped class and passes it the rest of the line. Any failure, including an unknown name, makes
 * parse return null.
 */
package core;

import commands.Batch;
import commands.CountCommand;
import commands.Help;
import commands.Intersect;
import commands.ListCommand;
import commands.MapCommand;
import commands.Quit;
import commands.ScriptCommand;
import commands.SetCommand;
import commands.Union;
import commands.VarHelpCommand;
import commands.Vars;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CommandParser {
    /**
     * Shared by all connections. Keys are lower-case names and values are class names that are
     * loaded later by parse.
     */
    private static HashMap<String,String> commands = new HashMap<String,String>();
    public static final File COMMAND_FILE=new File("commands.config");
    static {
        initDefaults();
        try {
            if(COMMAND_FILE.exists())
                readCommands();
            else {
                // The new file contains only lines starting with "%", so on a later start it adds
                // no commands.
                COMMAND_FILE.createNewFile();
                BufferedWriter out = new BufferedWriter(new FileWriter(COMMAND_FILE));
                out.write("% Put your custom commands here. One per line, in the form <name>,<classpath>\n");
                out.write("% E.g.:\n");
                out.write("% list,commands.List");
                out.close();
            }
        } catch(IOException e) {
            System.out.println("CommandParser: Error while loading commands from config file");
            e.printStackTrace();
        }
    }

    private static void initDefaults() {
        addCommand("batch",Batch.class);
        addCommand("union",Union.class);
        addCommand("intersect",Intersect.class);
        addCommand("help",Help.class);
        addCommand("list",ListCommand.class);
        addCommand("map",MapCommand.class);
        addCommand("quit",Quit.class);
        addCommand("script", ScriptCommand.class);
        addCommand("set", SetCommand.class);
        addCommand("vars", Vars.class);
        addCommand("varhelp", VarHelpCommand.class);
        addCommand("count", CountCommand.class);
    }

    public static void addCommand(String alias, Class<? extends Command> cls) {
        commands.put(alias.toLowerCase(),cls.getCanonicalName());
    }

    private static void readCommands() throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(COMMAND_FILE));
        String line = null;
        while((line=in.readLine()) != null) {
            // Lines starting with "%" are comments.
            if(line.startsWith("%"))
                continue;
            String parts[] = line.split(",");
            // Only lines with exactly one comma are used. Neither part is trimmed, so in "list,
            // commands.X" the class name keeps its leading space and loading that class will fail
            // when the command is parsed.
            if(parts.length == 2) {
                try {
                    commands.put(parts[0].toLowerCase(),parts[1]);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        }
        in.close();
    }

    public static ArrayList<String> getCommandList() {
        ArrayList<String> temp = new ArrayList<String>(commands.keySet());
        Collections.sort(temp);
        return temp;
    }

    public static Command parse(String line) {
        if(line.endsWith("\n"))
            line = line.substring(0,line.length()-2);
        String command = null;
        // The command name is the text before the first space, in lower case; for example "Union a
        // b" gives "union".
        if(line.indexOf(" ")<0)
            command = line.toLowerCase();
        else
            command = line.substring(0,line.indexOf(" ")).toLowerCase();
        try {
            // For an unknown name, commands.get returns null and Class.forName throws. That
            // exception is caught below and yields null, as does a class that cannot be created
            // with a public no-argument constructor.
            Command c =(Command) Class.forName(commands.get(command)).newInstance();
            // The data keeps its original case and starts with the space after the name; for
            // example " a b" is passed, and setData strips the leading space to give "a b".
            c.setData(line.substring(command.length()));
            return c;
        } catch(Exception e) {
            return null;
        }
    }
}
