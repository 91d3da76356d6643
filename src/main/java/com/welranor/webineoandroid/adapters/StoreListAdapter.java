/*
 * Lists stores by name and opens a store's page when its name is tapped, firing an ACTION_VIEW
 * intent for the page string through the given context. Every bind marks its holder as not
 * recyclable, so each row keeps the views and listener made for it.
 */
package com.welranor.webineoandroid.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.models.Version;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ItemViewHolder> {

    private List<Version.DataAndroid> storeList;
    private Context context;

    public StoreListAdapter(Context context, List<Version.DataAndroid> storeList) {
        this.storeList = storeList;
        this.context = context;
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // With recycling turned off, a holder is not returned to the pool for reuse when its row
        // leaves the screen.
        holder.setIsRecyclable(false);
        holder.textStore.setText(storeList.get(position).getName());
        holder.textStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at the holder's layout position at click time rather than the
                // position captured at bind; the page string is parsed as a URI and handed to
                // whichever activity can view it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeList.get(holder.getLayoutPosition()).getPage()));
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return storeList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textStore;

        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textStore = itemView.findViewById(R.id.textStore);
        }
    }
}
