package com.allevan.android.goevent.modules.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.manager.DistanceManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.SettingsManager;
import com.allevan.android.goevent.goframework.manager.StyleResources;
import com.allevan.railbird.R;

import java.util.List;

import net.pelvevik.androidcolocator.map.MapVenue;
import net.pelvevik.androidcolocator.widget.ListCellView;
import net.pelvevik.androidcolocator.widget.PressedTintDrawable;

/**
 * List adapter for the map-venue results, shown in the order of the given list.
 */
public class SearchAdapter extends BaseAdapter {

    private List<MapVenue> items;
    private Context context;
    private FragmentActivity activity;

    public SearchAdapter(Context context, List<MapVenue> items, FragmentActivity act) {
        this.context = context;
        this.items = items;
        this.activity = act;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. The click handler works from the row position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView;
        TextView title;
        TextView description;
        ImageView img;
        LinearLayout view;

        if (convertView == null) {
            ListCellView resultCellView = new ListCellView(context);
            title = resultCellView.getTitleView();
            description = resultCellView.getSubtitle();
            img = resultCellView.getImageView();
            view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_right_footer_view, null);
            retView = resultCellView;
            // The cell tags itself so that a recycled view can be cast back to ListCellView below.
            // A convertView carrying any other tag would fail that cast.
            retView.setTag(resultCellView);
        } else {
            ListCellView resultCellView = (ListCellView) convertView.getTag();
            title = resultCellView.getTitleView();
            description = resultCellView.getSubtitle();
            img = resultCellView.getImageView();
            // This reuses the accessory layout already attached to the recycled cell, and inflates
            // a fresh one only if none is there.
            if (resultCellView.getRightAccessoryLayout() instanceof LinearLayout) {
                view = (LinearLayout) resultCellView.getRightAccessoryLayout();
            } else {
                view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_right_footer_view, null);
            }

            retView = convertView;

        }

        MapVenue item = (MapVenue) getItem(position);
        title.setText(item.getTitle());

        String subTitle = item.getSubtitle();
        if (!TextUtils.isEmpty(subTitle)) {
            description.setText(subTitle);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        Drawable imgToSet;

        ((ListCellView) retView).setImageMode(ListCellView.ImageMode.Photo);
        // Images are tried in this order: getPhoto(context) in Photo mode, then
        // getTagImage(context) in Tag mode, then the default venue drawable. The mode is reset to
        // Photo first so a recycled cell does not keep Tag mode.
        imgToSet = item.getPhoto(context);

        if (imgToSet == null) {
            imgToSet = item.getTagImage(context);

            if (imgToSet != null) {
                ((ListCellView) retView).setImageMode(ListCellView.ImageMode.Tag);
            } else {
                imgToSet = ImageLoader.getInstance(context).getDrawable("maps_footer_venue_default_image");
            }
        }

        img.setImageDrawable(imgToSet);

        boolean isRatingEnabled = SettingsManager.getInstance(context).getBoolean("object_rating_enabled");

        // The rating shows only when getObjectType() == 0, the setting is on and isRateable() is
        // true. The title then gets one line to leave room for it.
        if (item.getObjectType() == 0 && isRatingEnabled && item.isRateable()) {
            ((ListCellView) retView).showRating(4, Integer.valueOf(item.getId()));

            title.setMaxLines(1);
        } else {
            // Without a rating the title may use two lines, and the rating view from a recycled
            // cell is hidden.
            title.setMaxLines(2);
            ((ListCellView) retView).getRatingView().setVisibility(View.GONE);
        }

        TextView distanceView = view.findViewById(R.id.map_footer_right_distance_time_text);
        distanceView.setTextColor(StyleResources.getInstance(context).getStateColors("list_cell_text", "list_cell_text_pressed"));
        ImageView distanceIcon = view.findViewById(R.id.map_footer_right_footer_view_image);
        PressedTintDrawable drawable = new PressedTintDrawable(context, "map_footer_right_distance_icon", "list_cell_text_pressed", "list_cell_text");
        distanceIcon.setImageDrawable(drawable);

        ((ListCellView) retView).setRightAccessoryView(view);

        // A recycled cell may still have the accessory hidden from a previous item
        view.setVisibility(View.VISIBLE);
        // The accessory stays hidden when getLocation() is null or the formatted distance is empty.
        if (item.getLocation() != null) {
            String distance = DistanceManager.getInstance(context).formatDistance(item.getLocation(), activity);
            if (distance.length() != 0) {
                distanceView.setText(distance);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }

        return retView;
    }
}
