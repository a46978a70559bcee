package com.quavinia.helperserver.model;

import java.util.List;

/**
 * Reply of the sojson city weather API (WeatherManager.getWeatherSojson): the city in cityInfo
 * and the days in data.forecast. Only the fields read are kept.
 */
public class SojsonWeather {
    private CityInfoBean cityInfo;
    private DataBean data;

    public CityInfoBean getCityInfo() {
        return cityInfo;
    }

    public DataBean getData() {
        return data;
    }

    public static class CityInfoBean {
        private String city;

        public String getCity() {
            return city;
        }
    }

    public static class DataBean {
        private List<ForecastBean> forecast;

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        /**
         * ymd is "yyyy-MM-dd", week "星期四", high "高温 12℃", low "低温 3℃", type the condition
         * ("晴") and notice a short advice sentence.
         */
        public static class ForecastBean {
            private String ymd;
            private String week;
            private String high;
            private String low;
            private String type;
            private String notice;

            public String getYmd() {
                return ymd;
            }

            public String getWeek() {
                return week;
            }

            public String getHigh() {
                return high;
            }

            public String getLow() {
                return low;
            }

            public String getType() {
                return type;
            }

            public String getNotice() {
                return notice;
            }
        }
    }
}
