/*
 * Fills a grid of level buttons from a list of levels. It inflates grid_view_item only when no
 * cell is given for reuse, and caches that cell's button in a ViewHolder tag. Each getView call
 * binds text, enabled state, click callback and colors again for its position, so no look carries
 * over from a reused cell. Clicks report the position and the level code to the listener passed
 * in.
 */
package com.welranor.webineoandroid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.BurgerMenuItemListener;
import com.welranor.webineoandroid.models.Levels;
import com.welranor.webineoandroid.models.Me;

import java.util.List;

public class BurgerMenuAdapter extends BaseAdapter {

    /**
     * Position i in the grid is element i of this list, and getCount reads its size, so the grid
     * must be refreshed with notifyDataSetChanged whenever the list changes.
     */
    private List<Levels.DataLevels> listItem;
    private BurgerMenuItemListener burgerMenuItemListener;
    private Context context;

    public BurgerMenuAdapter(Context context, List<Levels.DataLevels> listItem, BurgerMenuItemListener burgerMenuItemListener) {
        this.listItem = listItem;
        this.context = context;
        this.burgerMenuItemListener = burgerMenuItemListener;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, parent, false);
            holder.button = convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            // A recycled view is bound again below for this position
            holder = (ViewHolder) convertView.getTag();
        }

        //Get data to initialize button
        final String text = listItem.get(position).getCode();
        // This level's per-user flags decide whether the button is enabled, which colors it gets
        // and whether it is marked current.
        Me.DataMe dataMe = listItem.get(position).getMe().getDataMe();

        //Initialize/set/add
        holder.button.setText(text);
        holder.button.setEnabled(dataMe.isOpen());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                burgerMenuItemListener.onBurgerMenuItemClicked(position, text);
            }
        });
        //Colorize if not owned
        if (!dataMe.isOwned()) {
            holder.button.setBackgroundResource(R.drawable.oval_background_red);
            holder.button.setTextColor(ContextCompat.getColor(context, R.color.whiteOpacity85));
        } else {
            // the layout's own look, which a recycled view may have lost
            holder.button.setBackgroundResource(R.drawable.app_oval_background_level);
            holder.button.setTextColor(ContextCompat.getColorStateList(context, R.color.app_text_level));
        }
        // This runs after the owned branch, so the yellow background for the current level
        // replaces either background while the text color chosen above stays.
        if (dataMe.isCurrent()) {
            holder.button.setBackgroundResource(R.drawable.oval_background_yellow);
        }
        return convertView;
    }

    private class ViewHolder {
        private Button button;
    }

}
