/*
 * A strategy for reading one JSON number from a stream reader as a Number.
 */
package json;

import stream.JsonReader;

import java.io.IOException;

public interface NumberReader {

    Number readNumber(JsonReader in) throws IOException;
}
