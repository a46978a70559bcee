package com.quavinia.helperserver.model;

import java.util.List;

/**
 * Weather response for one city. The data list holds one DataBean per entry and may be null when
 * the key is absent.
 */
public class TianqiWeather {

    private String city;
    private String cityid;
    private String update_time;
    private String cityEn;
    private String countryEn;
    private String country;
    private List<DataBean> data;

    public String getCity() {
        return city;
    }

    public String getCityEn() {
        return cityEn;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryEn() {
        return countryEn;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * One entry of the data list, with nested hours, index and alarm sections.
     */
    public static class DataBean {

        private String day;
        private String tem;
        private String wea;
        /**
         * win is a list here, while HoursBean.win is a single string. Both are parsed from their
         * own keys.
         */
        private List<String> win;
        private String win_speed;
        private String date;
        /**
         * Null when the entry has no hours key.
         */
        private List<HoursBean> hours;

        private String week;
        private String wea_img;
        /**
         * tem1 and tem2 are strings, so they need parsing before arithmetic or comparison.
         */
        private String tem1;
        private String tem2;
        private List<IndexBean> index;
        /**
         * air and humidity are primitives. A missing value reads as 0, which cannot be told apart
         * from a real 0.
         */
        private int air;
        private String air_level;
        private String air_tips;
        private int humidity;
        /**
         * Null when the entry carries no alarm.
         */
        private AlarmBean alarm;

        public int getAir() {
            return air;
        }

        public String getAir_level() {
            return air_level;
        }

        public String getAir_tips() {
            return air_tips;
        }

        public AlarmBean getAlarm() {
            return alarm;
        }

        public String getDate() {
            return date;
        }

        public String getDay() {
            return day;
        }

        public List<HoursBean> getHours() {
            return hours;
        }

        public int getHumidity() {
            return humidity;
        }

        public List<IndexBean> getIndex() {
            return index;
        }

        public String getTem() {
            return tem;
        }

        public String getTem1() {
            return tem1;
        }

        public String getTem2() {
            return tem2;
        }

        public String getWea() {
            return wea;
        }

        public String getWea_img() {
            return wea_img;
        }

        public String getWeek() {
            return week;
        }

        public List<String> getWin() {
            return win;
        }

        public String getWin_speed() {
            return win_speed;
        }

        public void setAir(int air) {
            this.air = air;
        }

        public void setAir_level(String air_level) {
            this.air_level = air_level;
        }

        public void setAir_tips(String air_tips) {
            this.air_tips = air_tips;
        }

        public void setAlarm(AlarmBean alarm) {
            this.alarm = alarm;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setHours(List<HoursBean> hours) {
            this.hours = hours;
        }

        public void setHumidity(int humidity) {
            this.humidity = humidity;
        }

        public void setIndex(List<IndexBean> index) {
            this.index = index;
        }

        public void setTem(String tem) {
            this.tem = tem;
        }

        public void setTem1(String tem1) {
            this.tem1 = tem1;
        }

        public void setTem2(String tem2) {
            this.tem2 = tem2;
        }

        public void setWea(String wea) {
            this.wea = wea;
        }

        public void setWea_img(String wea_img) {
            this.wea_img = wea_img;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public void setWin(List<String> win) {
            this.win = win;
        }

        public void setWin_speed(String win_speed) {
            this.win_speed = win_speed;
        }

        /**
         * Alarm details, all kept as strings.
         */
        public static class AlarmBean {

            private String alarm_type;
            private String alarm_level;
            private String alarm_content;

            public String getAlarm_content() {
                return alarm_content;
            }

            public String getAlarm_level() {
                return alarm_level;
            }

            public String getAlarm_type() {
                return alarm_type;
            }

            public void setAlarm_content(String alarm_content) {
                this.alarm_content = alarm_content;
            }

            public void setAlarm_level(String alarm_level) {
                this.alarm_level = alarm_level;
            }

            public void setAlarm_type(String alarm_type) {
                this.alarm_type = alarm_type;
            }
        }

        /**
         * One index item with level, title and desc, all strings.
         */
        public static class IndexBean {

            private String level;
            private String title;
            private String desc;

            public String getDesc() {
                return desc;
            }

            public String getLevel() {
                return level;
            }

            public String getTitle() {
                return title;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * One hourly entry. All fields are strings, and win is single here, unlike the list in
         * DataBean.
         */
        public static class HoursBean {

            private String day;
            private String tem;
            private String wea;
            private String win;
            private String win_speed;

            public String getDay() {
                return day;
            }

            public String getTem() {
                return tem;
            }

            public String getWea() {
                return wea;
            }

            public String getWin() {
                return win;
            }

            public String getWin_speed() {
                return win_speed;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public void setTem(String tem) {
                this.tem = tem;
            }

            public void setWea(String wea) {
                this.wea = wea;
            }

            public void setWin(String win) {
                this.win = win;
            }

            public void setWin_speed(String win_speed) {
                this.win_speed = win_speed;
            }
        }
    }
}
