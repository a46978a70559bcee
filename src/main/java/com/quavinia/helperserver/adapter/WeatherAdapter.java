/*
 * Builds one cell per day for an adapter-backed list: weekday, date, low/high temperatures, an
 * image loaded from a URL and a description. Cells are reused through convertView. A failure while
 * filling a cell is printed and the cell is returned as it is. The divider is hidden after every
 * fourth cell.
 */
package com.quavinia.helperserver.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavinia.helperserver.R;
import com.quavinia.helperserver.model.Weather;
import com.quavinia.helperserver.util.DateUtil;

import java.util.List;

public class WeatherAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Index given by the caller and compared with each position in getView.
     */
    private int selectedIndex = 0;
    /**
     * Held by reference, not copied; when it is null, getCount reports 0.
     */
    private List<Weather.ListBean> weathers;

    public WeatherAdapter(Context context, int defIndex, List<Weather.ListBean> weathers) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedIndex = defIndex;
        this.weathers = weathers;
    }

    @Override
    public int getCount() {
        return weathers == null ? 0 : weathers.size();
    }

    @Override
    public Object getItem(int position) {
        return weathers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new cell is inflated only when there is no recycled one; a recycled cell has all its
        // fields overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.include_weather_day, viewGroup, false);
        }

        try {
            Weather.ListBean info = weathers.get(position);
            View layout = convertView.findViewById(R.id.rootView);
            TextView week = (TextView) convertView.findViewById(R.id.week);
            String dayOfWeek = DateUtil.formatDay(info.getDate(), "MM月dd日");
            // A formatted value of exactly 6 characters is replaced by the weekday name from
            // getDayofweek; any other length is shown as formatted.
            if (dayOfWeek.length() == 6) {
                dayOfWeek = DateUtil.getWeek(info.getDayofweek());
            }
            if (selectedIndex == position) {
                layout.setBackgroundResource(R.color.color_weather);
            } else {
                layout.setBackgroundResource(R.color.color_weather);
            }

            week.setText(dayOfWeek);
            TextView day = (TextView) convertView.findViewById(R.id.day);
            day.setText(DateUtil.format(info.getDate(), "MM月dd日"));

            SimpleDraweeView weatherImg = (SimpleDraweeView) convertView.findViewById(R.id.weather);

            TextView temperatureView = (TextView) convertView.findViewById(R.id.temperature);
            // For example, a low of 3 and a high of 12 show as "3℃/12℃".
            temperatureView.setText(info.getLowTem() + "℃/" + info.getHighTem() + "℃");

            TextView desc = (TextView) convertView.findViewById(R.id.desc);

            weatherImg.setImageURI(Uri.parse(info.getWebPic()));
            desc.setText(info.getWea());

            ImageView line = (ImageView) convertView.findViewById(R.id.line);
            // hide the divider after every fourth item
            int idx = (position + 1) % 4;
            // Position 3 gives (3 + 1) % 4 = 0, so its divider is hidden; positions 0, 1, 2 and 4
            // keep theirs, and position 7 hides its divider again.
            if (idx != 0) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
