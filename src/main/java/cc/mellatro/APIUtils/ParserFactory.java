/*
 * Maps each microphone type to the parser for its frame layout, and both 8-channel Realtek types
 * share one parser.
 */
package cc.mellatro.APIUtils;

public class ParserFactory {
	public static Parser createParser(SCMicType type){
		Parser parser = null;
		switch (type) {
		case LINE_MIC_GETTOP: 
			parser = new SCGettopCH2Parser();
			break;
		case REALTEK_LINEAR_4AMIC_V11_CH2:
			 parser = new SCRealtekCH2Parser();
			break;
		case REALTEK_LINEAR_4DMIC_V10_CH8:
		case REALTEK_LINEAR_4AMIC_V11_CH8:
			parser = new SCRealtekCH8Parser();
			break;
		// Any other type, such as ELSE_MIC, leaves the result null.
		default:
			break;
		}
		return parser;
	}
}
