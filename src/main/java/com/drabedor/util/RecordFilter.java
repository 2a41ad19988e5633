/*
 * Compiles a file name pattern with the * and ? wildcards into a regular expression and classifies
 * it by kind. For the prefix and suffix kinds, getPattern returns the text without its star.
 */
package com.drabedor.util;

/**
 * A file name pattern: * matches any characters, ? one character. A pattern whose only wildcard
 * is one * at its end (kind 2) or at its start (kind 3) is a prefix or a suffix; other patterns
 * are kind 1, a name without wildcards kind 0.
 */
public class RecordFilter {

  private final String pattern;
  private final int kind;
  private final java.util.regex.Pattern regex;

  public RecordFilter(String pattern, boolean caseSensitive) {
    this.pattern = pattern;
    // A lone star at the end gives kind 2, as with "a*" or "*". A lone star at the start gives
    // kind 3, as with "*.txt". Any other placement of wildcards, as in "*a*" or "a?", gives kind
    // 1.
    if (!isPattern(pattern))
      kind = 0;
    else if (pattern.indexOf('?') == -1 && pattern.indexOf('*') == pattern.length() - 1)
      kind = 2;
    else if (pattern.indexOf('?') == -1 && pattern.lastIndexOf('*') == 0)
      kind = 3;
    else
      kind = 1;
    StringBuffer re = new StringBuffer();
    for (int i = 0; i < pattern.length(); i++) {
      char ch = pattern.charAt(i);
      // Every other character is quoted one at a time, so regex symbols such as '.' match only
      // themselves.
      if (ch == '*')
        re.append(".*");
      else if (ch == '?')
        re.append('.');
      else
        re.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
    }
    // The whole name must match. "*.txt" matches "a.txt" but not "a.txt.bak".
    regex = java.util.regex.Pattern.compile(re.toString(), caseSensitive ? 0 : java.util.regex.Pattern.CASE_INSENSITIVE);
  }

  public static boolean isPattern(String str) {
    return str.indexOf('*') != -1 || str.indexOf('?') != -1;
  }

  public final int getKind() {
    return kind;
  }

  /**
   * The prefix (kind 2) or the suffix (kind 3), else the whole pattern
   */
  public final String getPattern() {
    if (kind == 2)
      return pattern.substring(0, pattern.length() - 1);
    if (kind == 3)
      return pattern.substring(1);
    return pattern;
  }

  public final boolean matches(String name) {
    return regex.matcher(name).matches();
  }
}
