package com.quavinia.helperserver.model;

import java.util.List;

/**
 * Weather of one city as WeatherView shows it. list holds one ListBean a day, today first;
 * weatherDay is the index of the day asked for and listBean that day's entry. cityinfo and
 * weather are the form the NLU path (WeatherNlu) fills: the current conditions and the days.
 */
public class Weather extends Model {
    private String cityname;
    private String desc;
    private List<ListBean> list;
    private ListBean listBean;
    private int weatherDay;
    private CityinfoBean cityinfo;
    private List<WeatherBean> weather;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public ListBean getListBean() {
        return listBean;
    }

    public void setListBean(ListBean listBean) {
        this.listBean = listBean;
    }

    public int getWeatherDay() {
        return weatherDay;
    }

    public void setWeatherDay(int weatherDay) {
        this.weatherDay = weatherDay;
    }

    public void setCityinfo(CityinfoBean cityinfo) {
        this.cityinfo = cityinfo;
    }

    public void setWeather(List<WeatherBean> weather) {
        this.weather = weather;
    }

    /**
     * One day. date is epoch millis once WeatherManager has read it (the server sends yyyyMMdd),
     * dayofweek uses java.util.Calendar numbering (Sunday 1), temperatures are plain numbers as
     * text, wea the condition and webPic the URI of its picture.
     */
    public static class ListBean {
        private long date;
        private int dayofweek;
        private String highTem;
        private String lowTem;
        private String wea;
        private String webPic;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public int getDayofweek() {
            return dayofweek;
        }

        public void setDayofweek(int dayofweek) {
            this.dayofweek = dayofweek;
        }

        public String getHighTem() {
            return highTem;
        }

        public void setHighTem(String highTem) {
            this.highTem = highTem;
        }

        public String getLowTem() {
            return lowTem;
        }

        public void setLowTem(String lowTem) {
            this.lowTem = lowTem;
        }

        public String getWea() {
            return wea;
        }

        public void setWea(String wea) {
            this.wea = wea;
        }

        public String getWebPic() {
            return webPic;
        }

        public void setWebPic(String webPic) {
            this.webPic = webPic;
        }
    }

    /**
     * The city and its current conditions.
     */
    public static class CityinfoBean {
        private String name;
        private WeatherinfoBean weatherinfo;

        public void setName(String name) {
            this.name = name;
        }

        public void setWeatherinfo(WeatherinfoBean weatherinfo) {
            this.weatherinfo = weatherinfo;
        }

        /**
         * weathercode is the scene code ("00" fine, "01" cloudy ...) that SceneFactory reads;
         * speekStr the sentence to speak.
         */
        public static class WeatherinfoBean {
            private String weathercode;
            private String temperature;
            private String weather;
            private String speekStr;

            public void setWeathercode(String weathercode) {
                this.weathercode = weathercode;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }

            public void setWeather(String weather) {
                this.weather = weather;
            }

            public void setSpeekStr(String speekStr) {
                this.speekStr = speekStr;
            }
        }
    }

    /**
     * One day of the NLU form, split into day and night halves.
     */
    public static class WeatherBean {
        private long date;
        private int weekday;
        private String day_temperature;
        private String day_pic;
        private String day_weather;
        private String night_temperature;
        private String night_pic;
        private String night_weather;

        public void setDate(long date) {
            this.date = date;
        }

        public void setWeekday(int weekday) {
            this.weekday = weekday;
        }

        public void setDay_temperature(String day_temperature) {
            this.day_temperature = day_temperature;
        }

        public void setDay_pic(String day_pic) {
            this.day_pic = day_pic;
        }

        public void setDay_weather(String day_weather) {
            this.day_weather = day_weather;
        }

        public void setNight_temperature(String night_temperature) {
            this.night_temperature = night_temperature;
        }

        public void setNight_pic(String night_pic) {
            this.night_pic = night_pic;
        }

        public void setNight_weather(String night_weather) {
            this.night_weather = night_weather;
        }
    }
}
