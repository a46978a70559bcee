/*
 * NLU result whose data payload is a RawWeatherData object.
 */
package com.alibaba.tv.ispeech.model.nlu;

import com.alibaba.tv.ispeech.model.data.RawWeatherData;

public class WeatherResult extends NluResult<RawWeatherData> {
}
