/*
 * Joins a ring buffer and a per-type parser: parse hands raw chunks to the parser, which writes
 * frames into the buffer, and read drains that buffer.
 */
package cc.mellatro.APIUtils;

/**
 * <p>音频数据解析</p>
 */
public class SCAudioDataParserImpl extends SCAudioDataParser {
	
	/** 默认的缓冲区大小（秒）*/
	private int bufferSeconds = 5;
	
	/**循环解析数据存储byte数组 */
	private CircleByteBuffer buffer;
	
	/** 用于解析数据的工具*/
	private Parser parser;
	
	public SCAudioDataParserImpl(SCMicType micType){
		super(micType);
		// Sizes the ring buffer for five seconds of audio, e.g. GETTOP gives 2 × 96000 × 2 bytes ×
		// 5 = 1,920,000 bytes.
		int bufferSize = micType.getChannels() * micType.getSamprate() * (micType.getBit() >> 3) * bufferSeconds;
		buffer = new CircleByteBuffer(bufferSize);
		parser = ParserFactory.createParser(micType);
	}
	
	@Override
	public int parse(byte[] data, int size){
		return parser.parseFrame(getMicType(), buffer, data, size);
	}
	
	@Override
	public int read(byte[] buffer, int size){
		return this.buffer.read(buffer, size);
	}
}
