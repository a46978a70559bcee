/*
 * Writes raw 8-channel data straight into the ring buffer without framing and reports every byte
 * as consumed.
 */
package cc.mellatro.APIUtils;

/**
 *<p>
 * 类用来解析配置模式为：采样率16000，采样位数32，通道数8的瑞昱麦克风数据
 * </p>
 */
public class SCRealtekCH8Parser implements Parser {

	@Override
	public int parseFrame(SCMicType type, CircleByteBuffer buffer,
			byte[] rawBuf, int size) {
		buffer.write(rawBuf, 0, size);
		return size;
	}

}
