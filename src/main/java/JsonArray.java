import java.util.Vector;

public final class JsonArray {

    private Vector items = new Vector();

    public JsonArray() {
    }

    public JsonArray(JsonTokener x) throws JsonException {
        this();
        if (x.nextChar() != '[') {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        if (x.nextChar() == ']') {
            return;
        }

        x.advance();
        while (true) {
            if (x.nextChar() == ',') {
                x.advance();
                items.addElement(null);
            } else {
                x.advance();
                items.addElement(x.nextValue());
            }
            switch (x.nextChar()) {
                case ';':
                case ',':
                    if (x.nextChar() == ']') {
                        return;
                    }
                    x.advance();
                    break;
                case ']':
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    /**
     * Get the object value associated with an index.
     * @param index
     *  The index must be between 0 and size() - 1.
     * @return
     *  An object value.
     * @throws JsonException
     */
    public final Object get(int index) throws JsonException {
        Object o = index >= 0 && index < items.size() ? items.elementAt(index) : null;
        if (o == null) {
            throw new JsonException(new StringBuffer().append("JSONArray[").append(index).append("] not found.").toString());
        }
        return o;
    }

    /**
     * Get the number of elements in the JSONArray, included nulls.
     * @return
     *  The length (or size).
     */
    public final int size() {
        return items.size();
    }
}
