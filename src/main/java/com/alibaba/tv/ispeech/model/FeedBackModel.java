/*
 * Builds a feedback record from the string map of a cloud processing result and logs it. Only
 * valueOf creates instances from a map. It reads the detail fields only when the handled flag
 * parses true. The public fields let callers read the result directly.
 */
package com.alibaba.tv.ispeech.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * 云上处理结果具体内容
 */
public class FeedBackModel {

  private static final String TAG = FeedBackModel.class.getSimpleName();

  public boolean handled = false;
  public String successMsg = null;
  public String errorCode = null;
  public String errorMsg = null;
  public String mention = null;
  public String spokenText = null;

  /**
   * Returns null for a null map. Otherwise it always returns an instance, even for an empty map.
   */
  public static FeedBackModel valueOf(Map<String, String> extraInfo) {
    FeedBackModel feedBackModel = null;
    if (extraInfo != null) {
      String handled = extraInfo.get("handled");
      feedBackModel = new FeedBackModel();
      // Boolean.parseBoolean ignores case, so "TRUE" gives true, while "yes" or a missing key
      // gives false.
      feedBackModel.handled = !TextUtils.isEmpty(handled) && Boolean.parseBoolean(handled);
      // When handled is false, the message, code, mention and spoken text all stay null.
      if (feedBackModel.handled) {
        feedBackModel.successMsg = extraInfo.get("successMessage");
        feedBackModel.errorMsg = extraInfo.get("errorMessage");
        feedBackModel.errorCode = extraInfo.get("errorCode");
        feedBackModel.mention = extraInfo.get("mention");
        feedBackModel.spokenText = extraInfo.get("spokenMessage");
      }
      Log.d(TAG, feedBackModel.toString());
    }
    return feedBackModel;
  }

  @Override
  public String toString() {
    // Pairs are joined without separators, giving output such as "handled=falsesuccessMsg=null…".
    StringBuilder sb = new StringBuilder();
    sb.append("handled=").append(handled);
    sb.append("successMsg=").append(successMsg);
    sb.append("errorMsg=").append(errorMsg);
    sb.append("errorCode=").append(errorCode);
    sb.append("mention=").append(mention);
    sb.append("spokenText=").append(spokenText);
    return sb.toString();
  }
}
