/*
 * Reads a JSON text for JsonArray, one character or one value at a time: a quoted string, a
 * nested array, true, false, null or a number. The end of the text reads as character 0.
 */
public final class JsonTokener {

    private String text;
    private int index;

    public JsonTokener(String text) {
        this.text = text;
        this.index = 0;
    }

    /**
     * Steps back one character, so the next read gives it again.
     */
    public final void advance() {
        index--;
    }

    /**
     * Gives the next character that isn't white space, or 0 at the end of the text.
     */
    public final char nextChar() {
        char c;
        do {
            c = next();
        } while (c != 0 && c <= ' ');
        return c;
    }

    private char next() {
        return index++ < text.length() ? text.charAt(index - 1) : 0;
    }

    /**
     * Reads one value: a String, a JsonArray, Boolean.TRUE or FALSE, null, an Integer or a Double.
     */
    public final Object nextValue() throws JsonException {
        char c = nextChar();
        if (c == '"' || c == '\'') {
            return nextString(c);
        }
        if (c == '[') {
            advance();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        while (c > ' ' && ",:]}[{;\"'".indexOf(c) < 0) {
            sb.append(c);
            c = next();
        }
        advance();
        String s = sb.toString();
        if (s.equals("true")) {
            return Boolean.TRUE;
        }
        if (s.equals("false")) {
            return Boolean.FALSE;
        }
        if (s.equals("null")) {
            return null;
        }
        try {
            return new Integer(Integer.parseInt(s));
        } catch (NumberFormatException e) {
        }
        try {
            return new Double(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            throw syntaxError(s.length() == 0 ? "Missing value" : "Unexpected '" + s + "'");
        }
    }

    private String nextString(char quote) throws JsonException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = next();
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                c = next();
                switch (c) {
                    case 'b':
                        c = '\b';
                        break;
                    case 't':
                        c = '\t';
                        break;
                    case 'n':
                        c = '\n';
                        break;
                    case 'f':
                        c = '\f';
                        break;
                    case 'r':
                        c = '\r';
                        break;
                    case 'u':
                        try {
                            c = (char) Integer.parseInt(text.substring(index, index + 4), 16);
                        } catch (RuntimeException e) {
                            throw syntaxError("Illegal escape");
                        }
                        index += 4;
                        break;
                }
            }
            sb.append(c);
        }
    }

    /**
     * Returns an exception that tells where in the text the error lies.
     */
    public final JsonException syntaxError(String message) {
        return new JsonException(message + " at character " + index);
    }
}
