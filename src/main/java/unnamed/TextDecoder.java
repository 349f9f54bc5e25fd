/*
 * Undoes backslash escapes in a single left-to-right pass. It copies ordinary characters, maps
 * known letters to control characters and hex escapes to their character, and keeps the escaped
 * character itself for anything else.
 */
package unnamed;

/**
 * Turns the JSON string escapes found in page captions (\n, \t, \", \\, \/, \\uXXXX) back into
 * their characters.
 */
public class TextDecoder {

    public static String decode(String text) {
        // Null, or text without a backslash, is returned as the same object with no copy.
        if (text == null || text.indexOf('\\') < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A lone backslash at the very end has nothing to escape and is kept.
            if (c != '\\' || i + 1 >= text.length()) {
                sb.append(c);
                i++;
                continue;
            }
            char next = text.charAt(i + 1);
            switch (next) {
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    if (i + 6 <= text.length()) {
                        try {
                            sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                            i += 6;
                            continue;
                        } catch (NumberFormatException e) {
                            // not a \\uXXXX escape: kept as written
                        }
                    }
                    sb.append(c).append(next);
                    break;
                default:
                    // \" \\ \/ and any other escaped character stand for the character itself
                    sb.append(next);
                    break;
            }
            i += 2;
        }
        return sb.toString();
    }
}
