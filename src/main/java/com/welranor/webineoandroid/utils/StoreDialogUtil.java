/*
 * Shows the store list in a dialog with a transparent window background. The constructor keeps the
 * context, list and force flag and sets cancelability from the flag. onCreate then fills the
 * RecyclerView through StoreListAdapter and, by the same flag, hides the close button or makes it
 * dismiss the dialog.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.adapters.StoreListAdapter;
import com.welranor.webineoandroid.models.Version;

import java.util.List;

/**
 * Lists the stores the new version can be fetched from; tapping one opens its page (see
 * StoreListAdapter). A forced dialog cannot be dismissed: no close button, no back press, no
 * outside touch.
 */
public class StoreDialogUtil extends AppCompatDialog {
    private Context context;
    private List<Version.DataAndroid> storeList;
    private boolean force;

    public StoreDialogUtil(@NonNull Context context, List<Version.DataAndroid> storeList, boolean force) {
        super(context);
        this.context = context;
        this.storeList = storeList;
        this.force = force;
        // With force true, setCancelable(false) stops back press and outside touch from closing
        // the dialog; the close button is handled separately in onCreate.
        setCancelable(!force);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.dialog_store);
        //noinspection ConstantConditions
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView recyclerStore = findViewById(R.id.recyclerStore);
        TextView buttonCloseStore = findViewById(R.id.buttonCloseStore);

        // A RecyclerView lays out no rows without a layout manager; the rows stack vertically.
        recyclerStore.setLayoutManager(new LinearLayoutManager(context));
        recyclerStore.setAdapter(new StoreListAdapter(context, storeList));

        if (force) {
            // GONE also frees the button's space, and since no listener is set there is nothing
            // that closes a forced dialog.
            buttonCloseStore.setVisibility(View.GONE);
        } else {
            buttonCloseStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
