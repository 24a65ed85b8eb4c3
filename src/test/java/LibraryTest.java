/*
 * Checks JsonArray's parsing over JsonTokener, the messages and character positions of its syntax
 * errors, and Base64Decoder with and without padding.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LibraryTest {

    static JsonArray parse(String text) throws JsonException {
        return new JsonArray(new JsonTokener(text));
    }

    @Test
    public void jsonArrayReadsNestedValues() throws Exception {
        // Covers both quote kinds, an escaped quote, negative and decimal numbers, nested and
        // empty arrays, and null.
        JsonArray array = parse(" [\"a\\\"b\", -12, 2.5, [true, false, []], null, 'c'] ");
        assertEquals(6, array.size());
        assertEquals("a\"b", array.get(0));
        assertEquals(new Integer(-12), array.get(1));
        assertEquals(new Double(2.5), array.get(2));
        JsonArray inner = (JsonArray) array.get(3);
        assertEquals(Boolean.TRUE, inner.get(0));
        assertEquals(Boolean.FALSE, inner.get(1));
        assertEquals(0, ((JsonArray) inner.get(2)).size());
        assertEquals("c", array.get(5));
        // Index 4 holds null, which get reports as not found, just as it does 6 and -1 outside the
        // array.
        for (int missing : new int[] {4, 6, -1}) {
            try {
                array.get(missing);
                fail("JSONArray[" + missing + "]");
            } catch (JsonException e) {
                assertEquals("JSONArray[" + missing + "] not found.", e.getMessage());
            }
        }
    }

    @Test
    public void jsonSyntaxErrorsSayWhere() {
        String[] texts = {"{\"a\": 1}", "[1 2]", "[\"open]", "[1, nope]", "[1,", ""};
        // Each position is the tokener's index after its last read: "[1 2]" has read '2' at index
        // 4, and "" says character 1 because next() counts up even at the end.
        String[] messages = {"A JSONArray text must start with '[' at character 1", "Expected a ',' or ']' at character 4",
                "Unterminated string at character 8", "Unexpected 'nope' at character 8", "Missing value at character 3",
                "A JSONArray text must start with '[' at character 1"};
        for (int i = 0; i < texts.length; i++) {
            try {
                parse(texts[i]);
                fail(texts[i]);
            } catch (JsonException e) {
                assertEquals(messages[i], e.getMessage());
            }
        }
    }

    @Test
    public void base64DecodesWithAndWithoutPadding() {
        // "=" padding drops one or two bytes from the last group, and a padded group may follow a
        // full one.
        assertEquals("Man", Base64Decoder.decode("TWFu"));
        assertEquals("Ma", Base64Decoder.decode("TWE="));
        assertEquals("M", Base64Decoder.decode("TQ=="));
        assertEquals("ManMa", Base64Decoder.decode("TWFuTWE="));
    }
}
