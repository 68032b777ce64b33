/*
 * Shows the title and content of one stored message, looked up by the database id that newInstance
 * puts in the fragment's arguments under "id".
 */
package com.quaterex.texa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterex.texa.R;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.models.Item;

/**
 * One page of ItemDetailActivity: the title and content of one message.
 */
public class ItemDetailFragment extends Fragment {

    public static ItemDetailFragment newInstance(int dbId) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        Bundle args = new Bundle();
        args.putInt("id", dbId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_text_app_over, container, false);
        // Needs the "id" argument set by newInstance, since a fragment made with the plain
        // constructor has no arguments; the entry is read again each time the view is created.
        Item item = ItemsDbHelper.i.getEntry(getArguments().getInt("id"));
        ((TextView) v.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) v.findViewById(R.id.content)).setText(item.getContent());
        return v;
    }
}
