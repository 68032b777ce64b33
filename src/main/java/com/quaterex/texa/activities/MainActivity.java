/*
 * Launch activity that reuses the about layout with its description and two buttons hidden. On the
 * first launch it writes seven default items to the database through ItemsDbHelper and records
 * that in a preference so later launches skip the step. It then starts NavigationViewActivity once
 * the tour preference is set, or IntroActivity before that, without finishing itself.
 */
package com.quaterex.texa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quaterex.texa.R;
import com.quaterex.texa.db.DataBaseHandler;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.intro.IntroActivity;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.utils.MyPrefHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch activity: adds the default items on first start, then opens the
 * navigation screen or the intro.
 */
public class MainActivity extends AppCompatActivity {

    public MainActivity() {
        super();
        // Opens the database.
        DataBaseHandler.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        findViewById(R.id.intro_description).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_contact_us).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_help).setVisibility(View.INVISIBLE);

        // Every array below must have at least totalItem entries; indexes past 6 are never read.
        int totalItem = 7;
        // The flag is written only after the insert, so a launch that stops before it repeats the
        // setup next time.
        if (!MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_DB_INITIALIZATION)) {

            // Id 1 has parent -1 and ids 2 to 7 all have parent 1, so the defaults form one level
            // beneath the first item.
            int[] defaultParentId = new int[]{-1, 1, 1, 1, 1, 1, 1, 4, 4, 3};
            int[] defaultDbId = new int[]{1, 2, 3, 4, 5, 6, 7};
            int[] defaultSelectedTheme = new int[]{2, 3, 4, 5, 6, 1, 2, 3};
            int[] defaultType = new int[]{1, 1, 1, 1, 0, 1, 1, 1, 1, 1};

            String[] title = {"Home", "Ideas", "Jokes", "Quotes", "Title", "Status", "Work", "Funny",
                    "Motivational", "Hilarious", "One Liner",};

            String[] content = {"", "", "", "", "You can add any text message here.", "", "",
                    "", "",};


            List<Item> data = new ArrayList<>(totalItem);

            for (int i = 0; i < totalItem; i++) {
                // For i = 0 this builds parent -1, id 1, type 1, title "Home", theme 2; i
                // = 4 is the only type 0 item and has the sample text.
                Item.ItemBuilder itemBuilder = new Item.ItemBuilder(defaultParentId[i],
                        defaultDbId[i], defaultType[i]);
                Item item = itemBuilder.setTitle(title[i])
                        .setContent(content[i])
                        .setThemeId(defaultSelectedTheme[i])
                        .build();

                data.add(item);
            }

            // All seven items go to the database in one call, before the flag is set.
            ItemsDbHelper.i.addEntriesInTable(data);

            MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_DB_INITIALIZATION, true);
        }

        // PREF_TOUR_COMPLETE decides whether the navigation screen or the intro opens.
        if (MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_TOUR_COMPLETE)) {
            Intent intent = new Intent(this, NavigationViewActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
        }

        logUser();
    }

    private void logUser() {
    }


}
