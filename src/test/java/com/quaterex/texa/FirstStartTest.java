/*
 * Checks with Robolectric that launching MainActivity on a first start creates a Home entry with
 * id 1 holding six named child items, and then starts IntroActivity.
 */
package com.quaterex.texa;

import android.content.Intent;

import com.quaterex.texa.activities.MainActivity;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.intro.IntroActivity;
import com.quaterex.texa.models.Item;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FirstStartTest extends AppTest {

    @Test
    public void firstStartSeedsTheDefaultItemsAndOpensTheIntro() {
        // setup() drives the activity through create, start and resume, so any seeding and the
        // redirect have run before the asserts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Home", ItemsDbHelper.i.getEntry(1).getTitle());
        List<String> titles = new ArrayList<>();
        for (Item item : ItemsDbHelper.i.getEntriesFromCursor(ItemsDbHelper.i.getItemOfParentId(1, false))) {
            titles.add(item.getTitle());
        }
        // Sorting with a null comparator uses natural String order, so the check does not depend
        // on the order the query returns rows.
        titles.sort(null);
        assertEquals("[Ideas, Jokes, Quotes, Status, Title, Work]", titles.toString());
        // The shadow records started intents rather than launching them; this pops the first one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }
}
