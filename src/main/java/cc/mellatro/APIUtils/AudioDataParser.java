package cc.mellatro.APIUtils;

/**
 * <p>Audio Data Parser </p>
 */
public interface AudioDataParser {

    /**
     * To parse audio data
     *  @param data The raw audio data should be parsed.
     *  @param size The data size should be parsed.
     *  @return Parsed size, while -1 indicates parser error.
     */
    int parse(byte[] data, int size);
    
    /**
     * To read parsed data
     *  @param buffer The buffer to receive data.
     *  @param size The requested data size.
     *  @return Actual data size be read.
     */
    int read(byte[] buffer, int size);
}
