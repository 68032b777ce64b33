/*
 * Keeps one process-wide list of selected items, each paired with the ItemListFragment that
 * selected it, through the eagerly created instance returned by getI. changeItemInArray toggles an
 * item in or out by database id, and isItemPresentInSelectedArray tests for it. getSelectedItems
 * hands out the live list, so callers share and can change this state.
 */
package com.quaterex.texa.global;

import com.quaterex.texa.fragment.ItemListFragment;
import com.quaterex.texa.models.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GlobalData {

    private static GlobalData ourInstance = new GlobalData();
    private List<ItemWithFragment> selectedItems = new ArrayList<>();

    public static GlobalData getI() {
        return ourInstance;
    }

    private GlobalData() {
    }


    public void changeItemInArray(Item item, ItemListFragment fragment) {
        // Matching uses getDbID alone, so two different Item objects with the same id count as one
        // selection.
        if (isItemPresentInSelectedArray(item.getDbID())) {
            for (ItemWithFragment i : selectedItems) {
                if (i.item.getDbID() == item.getDbID()) {
                    // The break right after remove is required, because continuing a for-each over
                    // a list after removing from it throws ConcurrentModificationException.
                    selectedItems.remove(i);
                    break;
                }
            }
        } else {
            ItemWithFragment itemWithFragment = new ItemWithFragment(item, fragment);
            selectedItems.add(itemWithFragment);
        }
    }

    public void clearSelectedItemList() {
        selectedItems.clear();
    }

    public boolean isItemPresentInSelectedArray(int dbId) {
        boolean exists = false;
        for (ItemWithFragment item : selectedItems) {
            if (item.item.getDbID() == dbId) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    public List<ItemWithFragment> getSelectedItems() {
        return selectedItems;
    }

    public class ItemWithFragment {
        public Item item;
        public ItemListFragment fragment;

        public ItemWithFragment(Item i, ItemListFragment f) {
            item = i;
            fragment = f;
        }
    }
}
