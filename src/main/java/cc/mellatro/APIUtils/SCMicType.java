/*
 * Lists the microphone types, each with a numeric code plus the channel count, sample rate and
 * bits per sample that size buffers and select parsers.
 */
package cc.mellatro.APIUtils;

/**
 *
 * <p>表示麦克风的类型 </p>
 */

public enum SCMicType {  
  /** GETTOP麦克风, 采样率: 96000, 采样位数：16, 通道数：2*/   
	LINE_MIC_GETTOP(1),
	
  /** 4阵列数字麦克风: 采样率:16000,采样位数：32，通道数：8	*/
	REALTEK_LINEAR_4DMIC_V10_CH8(7),
	
	 /**	瑞昱4阵列麦克风: 采样率:16000,采样位数：32，通道数：8	*/
	REALTEK_LINEAR_4AMIC_V11_CH8(8),
	
	/** 瑞昱4阵列麦克风: 采样率:96000,采样位数：32，通道数：2 */
	REALTEK_LINEAR_4AMIC_V11_CH2(9, 2, 96000, 32),
	
	
	/** 外部麦克风*/
	ELSE_MIC(-1);
	
	
	private int code = 0;
	
	private int channels = 0;
	private int bit = 0;
	private int samprate = 0;

	private SCMicType(int code){
		this.code = code;
		// Types built with only a code take their format from setConfit, and ELSE_MIC's -1 matches
		// no case, so its channels, rate and bits stay 0.
		setConfit(code);
	}
	
	/**
	 * Takes the format directly, and REALTEK_LINEAR_4AMIC_V11_CH2 passes the same values that its
	 * code 9 maps to in setConfit.
	 */
	private SCMicType(int code, int channels, int samprate, int bit){
		this.code = code;
		setConfig(channels, samprate, bit);
	}
	
	private void setConfig(int channels, int samprate, int bit){
		this.channels = channels;
		this.samprate = samprate;
		this.bit = bit;
	}
	
	private void setConfit(int i){
		switch (i) {
		case 1: setConfig(2, 96000, 16);break;
		case 9: setConfig(2, 96000, 32);break;
		// Codes 7 and 8 share the 8-channel, 16 kHz, 32-bit layout.
		case 7: setConfig(8, 16000, 32); break;
		case 8: setConfig(8,16000,32);break;
		default:
			break;
		}
	}
	
	public int code(){
		return code;
	}
	
	public int getBit(){
		return bit;
	}
	
	public int getChannels(){
		return channels;
	}
	
	public int getSamprate(){
		return samprate;
	}
	
	@Override
	public String toString(){
		String micName = null;
		switch (this) {
		case LINE_MIC_GETTOP:
			micName = "LINE_MIC_GETTOP";
			break;
		case REALTEK_LINEAR_4DMIC_V10_CH8:
			micName = "REALTEK_LINEAR_4DMIC_V10_CH8";
			break;
		case REALTEK_LINEAR_4AMIC_V11_CH8:
			micName = "REALTEK_LINEAR_4AMIC_V11_CH8";
			break;
		case REALTEK_LINEAR_4AMIC_V11_CH2:
			micName = "REALTEK_LINEAR_4AMIC_V11_CH2";
			break;
		case ELSE_MIC:
		default:
			micName = "unknown mic type";
			
			break;
		}
		return micName;
	}
}
