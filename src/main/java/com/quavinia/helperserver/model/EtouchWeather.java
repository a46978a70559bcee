package com.quavinia.helperserver.model;

import java.util.List;

/**
 * Reply of the etouch weather API (WeatherManager.getWeatherEtouch): the days in data.forecast,
 * today first, and a health advice in data.ganmao. Only the fields read are kept.
 */
public class EtouchWeather {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ganmao;
        private List<ForecastBean> forecast;

        public String getGanmao() {
            return ganmao;
        }

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        /**
         * date is like "8日星期四", high "高温 12℃", low "低温 3℃" and type the condition ("晴").
         */
        public static class ForecastBean {
            private String date;
            private String type;
            private String high;
            private String low;

            public String getDate() {
                return date;
            }

            public String getType() {
                return type;
            }

            public String getHigh() {
                return high;
            }

            public String getLow() {
                return low;
            }
        }
    }
}
