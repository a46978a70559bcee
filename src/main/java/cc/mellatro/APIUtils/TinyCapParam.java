package cc.mellatro.APIUtils;

/**
 *
 * <p>初始化过程所需要的参数 <br/>
 * </p>
 */
public class TinyCapParam {
  
	/**声卡序号 */
	public int cardIndex = 0;
	
	/**声卡设备名，**已废弃***/
	@Deprecated
	public String deviceName = "";
	
	/**采样率，**已废弃***/
	@Deprecated
	public int rate = 0;
	
	/**采样位宽，**已废弃***/
	@Deprecated
	public int bits = 0;
}
