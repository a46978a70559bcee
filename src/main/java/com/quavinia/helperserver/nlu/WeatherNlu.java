/*
 * Turns a weather recognition result into a Weather reply. parseRecognition runs the base parsing
 * and then has Gson map the whole JSON onto a separate WeatherNlu through the nested beans. From
 * that copy it builds the weather field: the city name comes from the intent, the current
 * conditions from the first non-null day, and there is one forecast entry per non-null day, with
 * its date turned into epoch milliseconds by formatTime. execResult serializes that field into an
 * OK Result typed WEATHER and sends it. A failure during parsing leaves weather null, and
 * execResult then sends nothing.
 */
package com.quavinia.helperserver.nlu;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.quavinia.helperserver.ErrorCode;
import com.quavinia.helperserver.api.INotify;
import com.quavinia.helperserver.model.Result;
import com.quavinia.helperserver.model.TypeCode;
import com.quavinia.helperserver.model.Weather;
import com.quavinia.helperserver.presenter.PresenterFactory;
import com.quavinia.helperserver.util.WeatherHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WeatherNlu extends Nlu {

    /**
     * parseRecognition builds this field and execResult reads it. It is null before parsing and
     * after any parsing failure.
     */
    private Weather weather = null;

    /**
     * Call this after parseRecognition. This method does no parsing of its own; it only serializes
     * the prepared weather field.
     */
    @Override
    public void execResult(INotify presenter) {
        try {
            Result result = new Result();
            result.setRetcode(ErrorCode.OK.errorCode);
            result.setType(TypeCode.WEATHER.typeCode);
            Gson gson = new Gson();
            // When weather is null, Gson writes "null", the parser yields JsonNull, and
            // getAsJsonObject throws IllegalStateException. The catch below absorbs it, so no
            // result reaches the presenter.
            String json = gson.toJson(weather);
            // Re-parsing gives the JsonObject tree that Result holds, with the field names as Gson
            // writes them.
            result.setResult(new JsonParser().parse(json).getAsJsonObject());
            // An exception thrown by the presenter call is also caught here and only printed.
            presenter.sendResult(PresenterFactory.create(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson fills these fields on the copy it builds in parseRecognition, not on this instance;
     * here they change only through the setters.
     */
    private DataBean data;
    private SemanticBean semantic;

    /**
     * Builds a yyyy-MM-dd string with month and day padded to two digits. For example, year
     * 2019, month 3, day 7 gives "2019-03-07". The result is milliseconds
     * at midnight in the default time zone.
     */
    private long formatTime(int year, int month, int day) {
        // The month > 9 test pads only one-digit values: 12 stays "12" and 9 becomes "09". A month
        // of 0 becomes "00", which lenient parsing rolls back to December of the previous year.
        String dateline = "" + year + "-" + (month > 9 ? month : "0" + month) + "-"+ (day > 9 ? day : "0" + day);
        // SimpleDateFormat is lenient by default, so an out-of-range day rolls over instead of
        // failing. For example, month 2, day 30 gives "2019-02-30", which parses as 2 March.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateTemp = null;
        try {
            dateTemp = sdf.parse(dateline);
            if (dateTemp != null) {
                return dateTemp.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached when parsing throws. That day then carries the current time instead
        // of its own date, and the loop in parseRecognition continues.
        return System.currentTimeMillis();
    }

    /**
     * Returns the field on this instance, which parseRecognition does not set.
     */
    public DataBean getData() {
        return data;
    }

    public SemanticBean getSemantic() {
        return semantic;
    }

    @Override
    public void parseRecognition(JSONObject semantic) {
        // The base parsing runs outside the try, so anything it throws reaches the caller instead
        // of clearing weather.
        super.parseRecognition(semantic);
        try {
            // Gson matches JSON keys to field names and fills data and semantic on a new instance.
            // Keys with no matching field are ignored, and missing keys leave their fields null or
            // 0. A missing object therefore shows up as a NullPointerException in the getter
            // chains below, and the catch handles it.
            WeatherNlu nlu = new Gson().fromJson(semantic.toString(), WeatherNlu.class);
            // weather is assigned before anything that can throw below it. An exception after this
            // line, such as a missing intent or weatherDays list, clears it again in the catch
            // below.
            weather = new Weather();
            // The city info is linked into weather before the loop, so its weatherinfo bean is
            // filled in place when the first day is read.
            Weather.CityinfoBean cityinfo = new Weather.CityinfoBean();
            // A missing city key leaves the name null without any error.
            cityinfo.setName(nlu.getSemantic().getIntent().getCity());
            Weather.CityinfoBean.WeatherinfoBean weatherinfoBean = new Weather.CityinfoBean.WeatherinfoBean();
            cityinfo.setWeatherinfo(weatherinfoBean);
            weather.setCityinfo(cityinfo);
            // This flag stays false if the list is empty or every entry is null; the
            // current-weather bean then stays empty and the forecast list has no entries.
            boolean hasCur = false;
            // Entries are added in input order, one for each non-null day.
            List<Weather.WeatherBean> weatherbeans = new ArrayList<>();
            // data and its result object must both be present, because the chain reaches
            // weatherDays with no null checks.
            for (DataBean.ResultBean.WeatherDaysBean weatherDays : nlu.getData().getResult().getWeatherDays()) {
                // A JSON null in the array becomes a null element. Skipping it keeps that entry
                // from being used as the current day.
                if (weatherDays == null) {
                    continue;
                }
                // The first valid day also fills the current weather info
                if (!hasCur) {
                    // The same weather string drives the code here and the pictures and texts
                    // below, so they all agree for a given day.
                    weatherinfoBean.setWeathercode(WeatherHelper.getWeatherCode(weatherDays.getWeather()));
                    // Concatenating with "" turns the int into text. A temperature missing from
                    // the JSON arrives as 0 and is shown as "0".
                    weatherinfoBean.setTemperature("" + weatherDays.getCurrentTemperature());
                    weatherinfoBean.setWeather(weatherDays.getWeather());
                    // The header belongs to the whole response rather than to one day, so it is
                    // set once, together with the current info.
                    weatherinfoBean.setSpeekStr(nlu.getData().getHeader());
                    hasCur = true;
                }
                Weather.WeatherBean weatherBean = new Weather.WeatherBean();
                // For year 2019, month 10 and day 1, this is midnight of 1 October 2019 in the
                // default time zone, as epoch milliseconds.
                weatherBean.setDate(formatTime(weatherDays.getYear(), weatherDays.getMonth(), weatherDays.getDay()));
                // dayOfWeek is passed through as the int from the JSON, with no mapping.
                weatherBean.setWeekday(weatherDays.getDayOfWeek());
                // Night uses the lowest temperature and day uses the highest. For a lowest of 14
                // and a highest of 25, the entry gets night "14" and day "25".
                weatherBean.setNight_temperature("" + weatherDays.getLowestTemperature());
                // Day and night get the same picture and weather text, because each input day
                // carries a single weather string.
                weatherBean.setNight_pic(WeatherHelper.getWeatherPic(weatherDays.getWeather()));
                weatherBean.setNight_weather(weatherDays.getWeather());

                weatherBean.setDay_temperature("" + weatherDays.getHighestTemperature());
                weatherBean.setDay_pic(WeatherHelper.getWeatherPic(weatherDays.getWeather()));
                weatherBean.setDay_weather(weatherDays.getWeather());
                weatherbeans.add(weatherBean);
            }
            // The list is attached only after the loop completes. An exception in the middle of
            // the loop skips this line, and the catch clears weather.
            weather.setWeather(weatherbeans);
        } catch (Exception e) {
            // Discarding the partly built model means execResult sends no reply at all, rather
            // than one that has a city but no days.
            weather = null;
            e.printStackTrace();
        }
    }

    /**
     * Gson fills fields by reflection without calling the setters, so logic added to setters here
     * or in the beans below would not run during parsing.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSemantic(SemanticBean semantic) {
        this.semantic = semantic;
    }

    public static class GeneralBean {

        private String quitDialog;
        @SerializedName("text")
        private String textX;
        private String type;

        public String getQuitDialog() {
            return quitDialog;
        }

        public String getTextX() {
            return textX;
        }

        public String getType() {
            return type;
        }

        public void setQuitDialog(String quitDialog) {
            this.quitDialog = quitDialog;
        }

        public void setTextX(String textX) {
            this.textX = textX;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Maps the semantic object of the recognition JSON. parseRecognition reads only intent.city
     * from it.
     */
    public static class SemanticBean {

        private IntentBean intent;

        public IntentBean getIntent() {
            return intent;
        }

        public void setIntent(IntentBean intent) {
            this.intent = intent;
        }

        public static class IntentBean {

            /**
             * The field names must equal the JSON keys, because Gson maps them case-sensitively
             * and with no renaming.
             */
            private String cityCode;
            private String city;
            private String province;
            private String focusDate;
            private String topic;

            public String getCity() {
                return city;
            }

            public String getCityCode() {
                return cityCode;
            }

            public String getFocusDate() {
                return focusDate;
            }

            public String getProvince() {
                return province;
            }

            public String getTopic() {
                return topic;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public void setFocusDate(String focusDate) {
                this.focusDate = focusDate;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }
        }
    }

    /**
     * Maps the data object. header becomes the speech string of the current info, and result holds
     * the list of days.
     */
    public static class DataBean {

        private String header;
        private ResultBean result;

        public String getHeader() {
            return header;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * parseRecognition reads only weatherDays from this bean.
         */
        public static class ResultBean {

            /**
             * An int field becomes 0 when its key is missing, so a 0 cannot be told apart from an
             * absent key.
             */
            private int totalTime;
            /**
             * cityCode and cityName here are separate from intent.city, and intent.city is the
             * value the reply uses for the city name.
             */
            private String cityCode;
            private String cityName;
            private String dataSourceName;
            private int source;
            private int errorCode;
            private String updateTime;
            private String focusDate;
            private int focusDateIndex;
            /**
             * The order of the JSON array is kept, and the first non-null element supplies the
             * current conditions.
             */
            private List<WeatherDaysBean> weatherDays;

            public String getCityCode() {
                return cityCode;
            }

            public String getCityName() {
                return cityName;
            }

            public String getDataSourceName() {
                return dataSourceName;
            }

            public int getErrorCode() {
                return errorCode;
            }

            public String getFocusDate() {
                return focusDate;
            }

            public int getFocusDateIndex() {
                return focusDateIndex;
            }

            public int getSource() {
                return source;
            }

            public int getTotalTime() {
                return totalTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            /**
             * Returns the list that Gson built, not a copy, so changes to it also affect this
             * bean.
             */
            public List<WeatherDaysBean> getWeatherDays() {
                return weatherDays;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setDataSourceName(String dataSourceName) {
                this.dataSourceName = dataSourceName;
            }

            public void setErrorCode(int errorCode) {
                this.errorCode = errorCode;
            }

            public void setFocusDate(String focusDate) {
                this.focusDate = focusDate;
            }

            public void setFocusDateIndex(int focusDateIndex) {
                this.focusDateIndex = focusDateIndex;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public void setTotalTime(int totalTime) {
                this.totalTime = totalTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setWeatherDays(List<WeatherDaysBean> weatherDays) {
                this.weatherDays = weatherDays;
            }

            /**
             * One forecast day. parseRecognition reads its date parts, dayOfWeek, weather and the
             * three temperatures, and none of the index fields.
             */
            public static class WeatherDaysBean {

                /**
                 * year, month and day go straight into formatTime, which pads them and parses them
                 * as yyyy-MM-dd, so month is expected in the range 1 to 12.
                 */
                private int year;
                private int month;
                private int day;
                /**
                 * Kept as an int; whatever numbering the JSON uses reaches the weekday field
                 * unchanged.
                 */
                private int dayOfWeek;
                /**
                 * String fields also accept JSON numbers, which Gson turns into their text.
                 */
                private String weather;
                private String comfortIndex;
                private String comfortIndexDesc;
                private String wind;
                private String humidity;
                /**
                 * A non-integer JSON value such as 25.5 makes Gson throw during parsing, and
                 * parseRecognition then clears weather.
                 */
                private int currentTemperature;
                private int highestTemperature;
                private int lowestTemperature;
                /**
                 * Gson matches the key AQI only with this exact capitalisation, so a key written
                 * as aqi would not fill it.
                 */
                private String AQI;
                private String imageTitleOfDay;
                private String imageTitleOfNight;
                private String primaryPollutants;
                private String quality;
                private String suggest;
                /**
                 * This field is filled only from the key pm2_5, spelled exactly that way.
                 */
                private int pm2_5;
                private String windDirection;
                private String dressIndex;
                private String dressIndexDesc;
                private String carWashIndexDesc;
                private String morningExerciseIndexDesc;
                private String lowestAQIDesc;
                private String highestAQIDesc;
                private String umbrellaIndex;
                private String umbrellaIndexDesc;
                private String coldIndex;
                private String coldIndexDesc;
                private String sunBlockIndex;
                private String sunBlockIndexDesc;
                private String dryingIndex;
                private String dryingIndexDesc;
                private String datingIndex;
                private String datingIndexDesc;
                private String carWashIndex;
                private String morningExerciseIndex;
                private String sportIndexDesc;
                private String sportIndex;
                private String travelIndex;
                private String travelIndexDesc;
                private String lowestAQI;
                private String highestAQI;

                public String getAQI() {
                    return AQI;
                }

                public String getCarWashIndex() {
                    return carWashIndex;
                }

                public String getCarWashIndexDesc() {
                    return carWashIndexDesc;
                }

                public String getColdIndex() {
                    return coldIndex;
                }

                public String getColdIndexDesc() {
                    return coldIndexDesc;
                }

                public String getComfortIndex() {
                    return comfortIndex;
                }

                public String getComfortIndexDesc() {
                    return comfortIndexDesc;
                }

                /**
                 * parseRecognition reads this value only for the first non-null day.
                 */
                public int getCurrentTemperature() {
                    return currentTemperature;
                }

                public String getDatingIndex() {
                    return datingIndex;
                }

                public String getDatingIndexDesc() {
                    return datingIndexDesc;
                }

                public int getDay() {
                    return day;
                }

                public int getDayOfWeek() {
                    return dayOfWeek;
                }

                public String getDressIndex() {
                    return dressIndex;
                }

                public String getDressIndexDesc() {
                    return dressIndexDesc;
                }

                public String getDryingIndex() {
                    return dryingIndex;
                }

                public String getDryingIndexDesc() {
                    return dryingIndexDesc;
                }

                public String getHighestAQI() {
                    return highestAQI;
                }

                public String getHighestAQIDesc() {
                    return highestAQIDesc;
                }

                /**
                 * Supplies the day temperature of each forecast entry.
                 */
                public int getHighestTemperature() {
                    return highestTemperature;
                }

                public String getHumidity() {
                    return humidity;
                }

                public String getImageTitleOfDay() {
                    return imageTitleOfDay;
                }

                public String getImageTitleOfNight() {
                    return imageTitleOfNight;
                }

                public String getLowestAQI() {
                    return lowestAQI;
                }

                public String getLowestAQIDesc() {
                    return lowestAQIDesc;
                }

                /**
                 * Supplies the night temperature of each forecast entry.
                 */
                public int getLowestTemperature() {
                    return lowestTemperature;
                }

                public int getMonth() {
                    return month;
                }

                public String getMorningExerciseIndex() {
                    return morningExerciseIndex;
                }

                public String getMorningExerciseIndexDesc() {
                    return morningExerciseIndexDesc;
                }

                public int getPm2_5() {
                    return pm2_5;
                }

                public String getPrimaryPollutants() {
                    return primaryPollutants;
                }

                public String getQuality() {
                    return quality;
                }

                public String getSportIndex() {
                    return sportIndex;
                }

                public String getSportIndexDesc() {
                    return sportIndexDesc;
                }

                public String getSuggest() {
                    return suggest;
                }

                public String getSunBlockIndex() {
                    return sunBlockIndex;
                }

                public String getSunBlockIndexDesc() {
                    return sunBlockIndexDesc;
                }

                public String getTravelIndex() {
                    return travelIndex;
                }

                public String getTravelIndexDesc() {
                    return travelIndexDesc;
                }

                public String getUmbrellaIndex() {
                    return umbrellaIndex;
                }

                public String getUmbrellaIndexDesc() {
                    return umbrellaIndexDesc;
                }

                /**
                 * This value is read several times per day, for the code, the picture and the
                 * text.
                 */
                public String getWeather() {
                    return weather;
                }

                public String getWind() {
                    return wind;
                }

                public String getWindDirection() {
                    return windDirection;
                }

                public int getYear() {
                    return year;
                }

                public void setAQI(String AQI) {
                    this.AQI = AQI;
                }

                public void setCarWashIndex(String carWashIndex) {
                    this.carWashIndex = carWashIndex;
                }

                public void setCarWashIndexDesc(String carWashIndexDesc) {
                    this.carWashIndexDesc = carWashIndexDesc;
                }

                public void setColdIndex(String coldIndex) {
                    this.coldIndex = coldIndex;
                }

                public void setColdIndexDesc(String coldIndexDesc) {
                    this.coldIndexDesc = coldIndexDesc;
                }

                public void setComfortIndex(String comfortIndex) {
                    this.comfortIndex = comfortIndex;
                }

                public void setComfortIndexDesc(String comfortIndexDesc) {
                    this.comfortIndexDesc = comfortIndexDesc;
                }

                public void setCurrentTemperature(int currentTemperature) {
                    this.currentTemperature = currentTemperature;
                }

                public void setDatingIndex(String datingIndex) {
                    this.datingIndex = datingIndex;
                }

                public void setDatingIndexDesc(String datingIndexDesc) {
                    this.datingIndexDesc = datingIndexDesc;
                }

                /**
                 * Day 0, or a day past the end of the month, is rolled by formatTime into the
                 * adjacent month; for example, day 0 of March becomes the last day of February.
                 */
                public void setDay(int day) {
                    this.day = day;
                }

                public void setDayOfWeek(int dayOfWeek) {
                    this.dayOfWeek = dayOfWeek;
                }

                public void setDressIndex(String dressIndex) {
                    this.dressIndex = dressIndex;
                }

                public void setDressIndexDesc(String dressIndexDesc) {
                    this.dressIndexDesc = dressIndexDesc;
                }

                public void setDryingIndex(String dryingIndex) {
                    this.dryingIndex = dryingIndex;
                }

                public void setDryingIndexDesc(String dryingIndexDesc) {
                    this.dryingIndexDesc = dryingIndexDesc;
                }

                public void setHighestAQI(String highestAQI) {
                    this.highestAQI = highestAQI;
                }

                public void setHighestAQIDesc(String highestAQIDesc) {
                    this.highestAQIDesc = highestAQIDesc;
                }

                public void setHighestTemperature(int highestTemperature) {
                    this.highestTemperature = highestTemperature;
                }

                public void setHumidity(String humidity) {
                    this.humidity = humidity;
                }

                public void setImageTitleOfDay(String imageTitleOfDay) {
                    this.imageTitleOfDay = imageTitleOfDay;
                }

                public void setImageTitleOfNight(String imageTitleOfNight) {
                    this.imageTitleOfNight = imageTitleOfNight;
                }

                public void setLowestAQI(String lowestAQI) {
                    this.lowestAQI = lowestAQI;
                }

                public void setLowestAQIDesc(String lowestAQIDesc) {
                    this.lowestAQIDesc = lowestAQIDesc;
                }

                public void setLowestTemperature(int lowestTemperature) {
                    this.lowestTemperature = lowestTemperature;
                }

                /**
                 * A month outside 1 to 12 is not rejected here; formatTime's lenient parse rolls
                 * it into another year, so month 13 gives January of the next year.
                 */
                public void setMonth(int month) {
                    this.month = month;
                }

                public void setMorningExerciseIndex(String morningExerciseIndex) {
                    this.morningExerciseIndex = morningExerciseIndex;
                }

                public void setMorningExerciseIndexDesc(String morningExerciseIndexDesc) {
                    this.morningExerciseIndexDesc = morningExerciseIndexDesc;
                }

                public void setPm2_5(int pm2_5) {
                    this.pm2_5 = pm2_5;
                }

                public void setPrimaryPollutants(String primaryPollutants) {
                    this.primaryPollutants = primaryPollutants;
                }

                public void setQuality(String quality) {
                    this.quality = quality;
                }

                public void setSportIndex(String sportIndex) {
                    this.sportIndex = sportIndex;
                }

                public void setSportIndexDesc(String sportIndexDesc) {
                    this.sportIndexDesc = sportIndexDesc;
                }

                public void setSuggest(String suggest) {
                    this.suggest = suggest;
                }

                public void setSunBlockIndex(String sunBlockIndex) {
                    this.sunBlockIndex = sunBlockIndex;
                }

                public void setSunBlockIndexDesc(String sunBlockIndexDesc) {
                    this.sunBlockIndexDesc = sunBlockIndexDesc;
                }

                public void setTravelIndex(String travelIndex) {
                    this.travelIndex = travelIndex;
                }

                public void setTravelIndexDesc(String travelIndexDesc) {
                    this.travelIndexDesc = travelIndexDesc;
                }

                public void setUmbrellaIndex(String umbrellaIndex) {
                    this.umbrellaIndex = umbrellaIndex;
                }

                public void setUmbrellaIndexDesc(String umbrellaIndexDesc) {
                    this.umbrellaIndexDesc = umbrellaIndexDesc;
                }

                public void setWeather(String weather) {
                    this.weather = weather;
                }

                public void setWind(String wind) {
                    this.wind = wind;
                }

                public void setWindDirection(String windDirection) {
                    this.windDirection = windDirection;
                }

                public void setYear(int year) {
                    this.year = year;
                }
            }
        }
    }
}
