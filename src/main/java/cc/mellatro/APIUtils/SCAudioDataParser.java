/*
 * Base for audio data parsers that keeps the microphone type given at construction for subclasses
 * to read.
 */
package cc.mellatro.APIUtils;

/**
 * <p>音频数据解析的抽象类</p>
 */
public abstract class SCAudioDataParser implements AudioDataParser{

	private SCMicType micType;
	public SCAudioDataParser(SCMicType micType){
		this.micType = micType;
	}
	
	public SCMicType getMicType(){
		return micType;
	}
}
