package util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilityMethods {

  /**
   * Replaces each match of pattern, whose group 1 is a number n (as in $1$),
   * with values[n], trimmed. A token with no such value stays as written.
   */
  public static String replaceToken(String line, String[] values, Pattern pattern) {
    return pattern.matcher(line).replaceAll(m -> {
      // Group 1 must be a number that fits in an int, or parseInt throws.
      int n = Integer.parseInt(m.group(1));
      // quoteReplacement keeps "$" and "\" in a value literal, so "a$b\c" is inserted as written.
      return Matcher.quoteReplacement(values != null && n < values.length ? values[n].trim() : m.group());
    });
  }
}
