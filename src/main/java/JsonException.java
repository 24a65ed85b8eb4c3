/**
 * Checked exception that carries a message for JSON parsing and lookup failures.
 */
public final class JsonException extends Exception {

    public JsonException(String msg) {
        super(msg);
    }
}
