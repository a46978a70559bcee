/*
 * Answers weather queries for a city name and a relative day. It matches the name against a city
 * table read from the weathercity.json asset, then tries four sources in turn until one yields a
 * forecast. Three sources are fetched through HttpUtils and parsed with Gson into the Weather
 * model, and the fourth comes through ApiServer. Each source returns null on any failure so
 * getWeather can fall through. The table loads on AppLike's cache pool from the constructor, and
 * findCity sees an empty list until that finishes. Source calls return their results directly, so
 * getWeather blocks its caller while they run.
 */
package com.quavinia.helperserver.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.request.ResultData;
import com.quavinia.helperserver.model.Weather;
import com.quavinia.helperserver.model.WeatherCity;
import com.quavinia.helperserver.model.SojsonWeather;
import com.quavinia.helperserver.model.EtouchWeather;
import com.quavinia.helperserver.model.TianqiWeather;
import com.quavinia.helperserver.util.HttpUtils;
import com.quavinia.helperserver.util.WeatherHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 天气预报 管理器
 */
public class WeatherManager {
    private static volatile WeatherManager instance;

    /**
     * CopyOnWriteArrayList lets findCity iterate on any thread while the loader adds the parsed
     * cities, and addAll publishes them in one step.
     */
    private List<WeatherCity> cityList = new CopyOnWriteArrayList<>();

    /**
     * Returns the current time plus whole days, keeping the current time of day; e.g. 2 adds
     * 172,800,000 ms. The 24L factors make the product long, so large counts don't overflow int.
     */
    private long getFutureTime(int futureDays) {
        long time = System.currentTimeMillis();
        try {
            time += (futureDays) * 24L * 60L * 60L * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static WeatherManager getInstance() {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new WeatherManager();
                }
            }
        }
        return instance;
    }

    private WeatherManager() {
        loadCityList();
    }

    private void loadCityList() {
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BufferedReader br = null;
                try {
                    // Line breaks are dropped while joining, which JSON parsing doesn't need.
                    InputStreamReader in = new InputStreamReader(AppLike.getContext().getResources().getAssets().open("weathercity.json"));
                    br = new BufferedReader(in);
                    String line = null;
                    StringBuilder builder = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                    }
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type that erasure
                    // would lose, so Gson builds WeatherCity objects.
                    Type listType = new TypeToken<ArrayList<WeatherCity>>() {
                    }.getType();
                    List<WeatherCity> list = gson.fromJson(builder.toString(), listType);
                    // Gson returns null for empty input, so an empty asset leaves the list empty.
                    if (list != null) {
                        cityList.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Nullable
    private WeatherCity findCity(String cityName) {
        // Matches the province name or the city name exactly, and the first entry in file order
        // wins, so a province name returns the first entry of that province. Entries without a
        // city name are skipped even when the province would match.
        if (!TextUtils.isEmpty(cityName)) {
            for (WeatherCity city : cityList) {
                if (city != null) {
                    if (!TextUtils.isEmpty(city.getCityZh())) {
                        if (cityName.equals(city.getProvinceZh()) || cityName.equals(city.getCityZh())) {
                            return city;
                        }
                    }
                }
            }
        }
        return null;
    }

    private Weather requestWeatherAsync(String city) {
        Weather weatherData = null;
        if (TextUtils.isEmpty(city)) {
            return weatherData;
        }
        try {
            ResultData resultData = ApiServer.getInstance().loadWeatherAsync(city);
            if (resultData != null) {
                // Only code 200 with data counts. Each item's date is turned into text and parsed
                // as yyyyMMdd, and a picture is attached from its weather text. A failed cast or
                // any other exception gives null.
                if (resultData.getCode() == 200 && resultData.getData() != null) {
                    weatherData = (Weather) resultData.getData();
                    if (weatherData.getList() != null && !weatherData.getList().isEmpty()) {
                        for (Weather.ListBean item : weatherData.getList()) {
                            item.setDate(parseCompactDate("" + item.getDate()));
                            item.setWebPic(WeatherHelper.getWeatherPic(item.getWea()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            weatherData = null;
        }
        return weatherData;
    }

    /**
     * Returns the parsed day at midnight in the device time zone, or the current time when the
     * text can't be parsed, so a bad date never fails the forecast.
     */
    private long parseDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = format.parse(date);
            if (d != null) {
                return d.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    private long parseCompactDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date d = format.parse(date);
            if (d != null) {
                return d.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * The values match java.util.Calendar's numbering, Sunday 1 to Saturday 7; both Sunday
     * spellings, any unknown text and null give 1.
     */
    private int weekdayToInt(String weekday) {
        if ("星期一".equals(weekday)) {
            return 2;
        } else if ("星期二".equals(weekday)) {
            return 3;
        } else if ("星期三".equals(weekday)) {
            return 4;
        } else if ("星期四".equals(weekday)) {
            return 5;
        } else if ("星期五".equals(weekday)) {
            return 6;
        } else if ("星期六".equals(weekday)) {
            return 7;
        } else if ("星期日".equals(weekday)) {
            return 1;
        } else if ("星期天".equals(weekday)) {
            return 1;
        }
        return 1;
    }


    /**
     * sojson接口
     *
     * @param cityId
     * @return
     */
    public Weather getWeatherSojson(String cityId) {
        Weather result = null;
        // A missing cityInfo, data or forecast section throws inside the try, and the catch
        // returns null so getWeather moves to the next source.
        if (TextUtils.isEmpty(cityId)) {
            return result;
        }
        try {
            String url = "http://t.weather.sojson.com/api/weather/city/" + cityId;
            String resultStr = HttpUtils.doGet(url, null);
            Gson gson = new Gson();
            SojsonWeather sojsonWeather = gson.fromJson(resultStr, SojsonWeather.class);
            result = new Weather();
            result.setCityname(sojsonWeather.getCityInfo().getCity());
            boolean flag = false;
            List<Weather.ListBean> list = new ArrayList<>();
            result.setList(list);
            for (SojsonWeather.DataBean.ForecastBean item : sojsonWeather.getData().getForecast()) {
                if (item != null) {
                    Weather.ListBean listBean = new Weather.ListBean();
                    listBean.setDate(parseDate(item.getYmd()));
                    listBean.setDayofweek(weekdayToInt(item.getWeek()));
                    // Example: "高温 28℃" becomes "28"; text in another shape keeps everything but
                    // the ℃ sign.
                    listBean.setHighTem("" + item.getHigh().replace("高温 ", "").replace("℃", ""));
                    listBean.setLowTem("" + item.getLow().replace("低温 ", "").replace("℃", ""));
                    listBean.setWea(item.getType());
                    listBean.setWebPic(WeatherHelper.getWeatherPic(item.getType()));
                    // Only the first non-null forecast item's notice becomes the description.
                    if (!flag) {
                        flag = true;
                        result.setDesc(item.getNotice());
                    }
                    list.add(listBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 获取城市天气
     *
     * @param city 城市名
     * @param day  日期（明天、后天、大后天）
     * @return 天气实体
     */
    public Weather getWeather(String city, String day) {
        int removeDay = 0;
        if (TextUtils.isEmpty(city)) {
            // Every 市 character is removed, not only a trailing one, before the name is matched
            // against the table.
            city = NetInfoManager.getCity().replace("市", "");
        }
        // Example: "后天" gives removeDay 2, the third forecast entry; "今天", null or any unlisted
        // word leaves 0.
        if ("今天".equals(day)) {
        } else if ("明天".equals(day)) {
            removeDay = 1;
        } else if ("大后天".equals(day)) {
            removeDay = 3;
        } else if ("后天".equals(day)) {
            removeDay = 2;
        }
        Log.i("test_wea", city + "  removeDay:" + removeDay + "  day:" + day);
        Weather result = null;
        // Null while the table is still loading or when nothing matches, and then the method
        // returns null without contacting any source.
        WeatherCity weatherCity = findCity(city);
        if (weatherCity != null) {
            Log.i("test_wea", city + "  " + weatherCity.getCityEn());
            // The first non-null result wins even if it has too few days; the size check below
            // then discards it instead of trying the next source.
            result = getWeatherEtouch(weatherCity.getCityZh(), weatherCity.getId());
            if (result == null) {
                result = getWeatherSojson(weatherCity.getId());
            }
            if (result == null) {
                result = getWeatherTianqi(weatherCity.getId());
            }
            if (result == null) {
                result = requestWeatherAsync(weatherCity.getCityZh());
            }
            // Example: removeDay 3 needs at least four entries, so a three-day list makes the
            // result null.
            if (result != null && (result.getList() == null || result.getList().size() <= removeDay)) {
                result = null;
            }
            if (result != null) {
                result.setWeatherDay(removeDay);
                // The chosen day's entry is attached so callers can read it without indexing the
                // list.
                result.setListBean(result.getList().get(removeDay));
            }
        }
        return result;
    }

    /**
     * "https://www.tianqiapi.com/api/?version=v1&cityid=1"
     */
    public Weather getWeatherTianqi(String cityId) {
        Weather result = null;
        if (TextUtils.isEmpty(cityId)) {
            return result;
        }
        try {
            String url = "https://www.tianqiapi.com/api/?version=v1&cityid=" + cityId;
            String resultStr = HttpUtils.doGetHttps(url, null);
            Gson gson = new Gson();
            TianqiWeather tianqiWeather = gson.fromJson(resultStr, TianqiWeather.class);
            result = new Weather();
            result.setCityname(tianqiWeather.getCity());
            boolean flag = false;
            int day = 0;
            List<Weather.ListBean> list = new ArrayList<>();
            result.setList(list);
            for (TianqiWeather.DataBean item : tianqiWeather.getData()) {
                if (item != null) {
                    Weather.ListBean listBean = new Weather.ListBean();
                    // Dates come from position: the nth non-null item gets now plus n days,
                    // whatever the response says.
                    listBean.setDate(getFutureTime(day++));
                    listBean.setDayofweek(weekdayToInt(item.getWeek()));
                    listBean.setHighTem("" + item.getTem1().replace("℃", ""));
                    listBean.setLowTem("" + item.getTem2().replace("℃", ""));
                    String wea = item.getWea();
                    // Example: "晴转多云" keeps "晴", the text before 转.
                    if (item.getWea().contains("转")) {
                        wea = item.getWea().substring(0, item.getWea().indexOf("转"));
                    }
                    listBean.setWea(wea);
                    listBean.setWebPic(WeatherHelper.getWeatherPic(wea));
                    if (!flag) {
                        flag = true;
                        result.setDesc(item.getAir_tips());
                    }
                    list.add(listBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    /**
     * city serves only as the display name; the forecast is looked up by cityId.
     */
    public Weather getWeatherEtouch(String city, String cityId) {
        Weather result = null;
        if (TextUtils.isEmpty(cityId)) {
            return result;
        }
        try {
            String url = "http://wthrcdn.etouch.cn/weather_mini?citykey=" + cityId;
            String resultStr = HttpUtils.doGet(url, null);
            Gson gson = new Gson();
            EtouchWeather etouchWeather = gson.fromJson(resultStr, EtouchWeather.class);
            result = new Weather();
            result.setCityname(city);
            boolean flag = false;
            List<Weather.ListBean> list = new ArrayList<>();
            result.setList(list);
            int day = 0;
            for (EtouchWeather.DataBean.ForecastBean item : etouchWeather.getData().getForecast()) {
                if (item != null) {
                    Weather.ListBean listBean = new Weather.ListBean();
                    listBean.setDate(getFutureTime(day));
                    // The weekday is taken from the first 星 onward in the date text; text without
                    // 星 makes substring(-1) throw, and the catch returns null.
                    listBean.setDayofweek(weekdayToInt(item.getDate().substring(item.getDate().indexOf("星"))));
                    listBean.setWea(item.getType());
                    listBean.setHighTem("" + item.getHigh().replace("高温 ", "").replace("℃", ""));
                    listBean.setLowTem("" + item.getLow().replace("低温 ", "").replace("℃", ""));
                    listBean.setWebPic(WeatherHelper.getWeatherPic(item.getType()));
                    if (!flag) {
                        flag = true;
                        // The description comes once from the response's ganmao text, not from a
                        // forecast item.
                        result.setDesc(etouchWeather.getData().getGanmao());
                    }
                    day++;
                    list.add(listBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
