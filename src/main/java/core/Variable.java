/*
 * A two-level string store: a per-instance map of values set at run time sits over a static
 * defaults map shared by all instances. The static block fills the defaults with four /env
 * entries. It then adds or overrides entries from variables.config, where each line has the form
 * name, tab, value. Lookups try the instance map before the defaults. remove touches only the
 * instance map, so a removed name falls back to its default.
 */
package core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Variable {
    private HashMap<String, String> variable;
    private static final File VARIABLE_FILE = new File("variables.config");
    private static HashMap<String,String> defaults = new HashMap<String,String>();

    static {
        defaults.put("/env/prompt","> ");
        defaults.put("/env/endmessage","--message end--");
        defaults.put("/env/time","true");
        defaults.put("/env/singleline","false");

        if(VARIABLE_FILE.exists()) {
            try {
                BufferedReader in = new BufferedReader(new FileReader("variables.config"));
                String line;
                while((line = in.readLine()) != null) {
                    String parts[] = line.split("\\t");
                    // Only lines with exactly one tab are used. A read error is silently ignored,
                    // keeping the defaults loaded up to that point.
                    if(parts.length == 2) {
                        defaults.put(parts[0], parts[1]);
                    }
                }
                in.close();
            } catch(Exception e) {}
        }
    }

    public Variable() {
        variable = new HashMap<String,String>();
    }

    public String get(String key, String def) {
        // The fallback def is returned only when the key is in neither map.
        if(!variable.containsKey(key))
            if(!defaults.containsKey(key))
                return def;
            else
                return defaults.get(key);
        return variable.get(key);
    }

    public String get(String key) {
        if(!variable.containsKey(key))
            if(!defaults.containsKey(key))
                return null;
            else
                return defaults.get(key);
        return variable.get(key);
    }

    public Variable put(String key, String value) {
        variable.put(key,value);
        return this;
    }

    public String remove(String key) {
        return variable.remove(key);
    }

    public Set<String> getVarNames() {
        // A name that is both set and defaulted appears once, because the result is a set.
        Set<String> result = new HashSet<String>(variable.keySet());
        for(String name : defaults.keySet())
            result.add(name);
        return result;
    }
}
