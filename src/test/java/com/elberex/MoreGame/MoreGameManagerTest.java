/*
 * Drives the more games screen end to end under Robolectric. setUp fills MoreGameManager with one
 * own game and four others, two of whose packages are installed, calls Open, and builds
 * MoreGameActivity from the Intent that Open started on the game's activity. It then walks the
 * screen's list once, recording headers and each row's name and button labels in mShown, and each
 * button in mButtons. The two tests assert only on those. The buttons' actions are expected on the
 * game's activity, not on the screen.
 */
package com.elberex.MoreGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberex.kart.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreGameManagerTest {

    private MainActivity mGame;
    private MoreGameActivity mScreen;
    /**
     * In screen order, for example "Kart: Community Help Mail".
     */
    private List<String> mShown = new ArrayList<String>();
    /**
     * Keyed as name and label, for example "RecHave Open".
     */
    private Map<String, View> mButtons = new HashMap<String, View>();

    /**
     * Registers the package plus an activity with a MAIN and LAUNCHER filter, so the package shows
     * as installed and an Open click can resolve an activity in it.
     */
    private void install(String pack) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        shadowOf(mGame.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pack, pack + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mGame.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(mGame.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The game's scripts fill the manager and open the screen; the host then starts what Open asked for. */
    @Before
    public void setUp() {
        mGame = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only rechave and normhave are installed, so RecHave moves from Recommended to Installed
        // while RecNot stays.
        install("com.other.rechave");
        install("com.other.normhave");

        MoreGameManager manager = new MoreGameManager();
        manager.Init();
        manager.SetLanguageData("More games", "Close", "Recommended", "Ours", "Installed", "Not installed",
                "Download", "Open", "Community", "Help", "Mail");
        manager.AddSelfData("assets://kart.png", "Kart", "Our kart", "http://community.example/kart", "Drive fast", "kart@example.com");
        manager.AddRecommendData("com.other.rechave", "assets://a.png", "RecHave", "A", "http://dl.example/a", "http://community.example/a");
        manager.AddRecommendData("com.other.recnot", "assets://b.png", "RecNot", "B", "http://dl.example/b", "http://community.example/b");
        manager.AddNormalData("com.other.normhave", "assets://c.png", "NormHave", "C", "http://dl.example/c", "http://community.example/c");
        manager.AddNormalData("com.other.normnot", "assets://d.png", "NormNot", "D", "http://dl.example/d", "http://community.example/d");
        manager.Open();

        // Robolectric records started activities without running them, so the screen is built by
        // hand from the recorded Intent.
        Intent open = shadowOf(mGame).getNextStartedActivity();
        mScreen = Robolectric.buildActivity(MoreGameActivity.class, open).setup().get();

        // Each header, then each entry as "Name: its button labels"; buttons by "Name Label".
        LinearLayout list = (LinearLayout) find(mScreen.getWindow().getDecorView(), "more_game_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Headers are bare TextViews added straight to the list; rows are inflated layouts.
            if (item instanceof TextView) {
                mShown.add(((TextView) item).getText().toString());
                continue;
            }
            String entry = text(item, "more_game_name") + ":";
            LinearLayout buttons = (LinearLayout) find(item, "more_game_buttons");
            for (int j = 0; j < buttons.getChildCount(); j++) {
                String label = ((TextView) buttons.getChildAt(j)).getText().toString();
                entry += " " + label;
                mButtons.put(text(item, "more_game_name") + " " + label, buttons.getChildAt(j));
            }
            mShown.add(entry);
        }
    }

    /**
     * Looks ids up by name through the screen, the same way the activity does.
     */
    private View find(View parent, String name) {
        return parent.findViewById(MoreGameManager.GetResourceId(mScreen, "id", name));
    }

    private String text(View parent, String name) {
        return ((TextView) find(parent, name)).getText().toString();
    }

    @Test
    public void screenShowsEachEntryInItsSortedList() {
        assertEquals("More games", text(mScreen.getWindow().getDecorView(), "more_game_title"));
        // Sections come out in AddSection order. Installed entries from the recommended and the
        // normal lists share the Installed section, with RecHave before NormHave.
        assertEquals(Arrays.asList("Recommended", "RecNot: Download Community", "Ours", "Kart: Community Help Mail",
                "Not installed", "NormNot: Download Community", "Installed", "RecHave: Open Community", "NormHave: Open Community"), mShown);
        find(mScreen.getWindow().getDecorView(), "more_game_close").performClick();
        assertTrue(mScreen.isFinishing());
    }

    @Test
    public void buttonsStartTheirActions() {
        // Each click leaves its Intent on the game's activity, read back one at a time with
        // getNextStartedActivity.
        mButtons.get("RecNot Download").performClick();
        Intent view = shadowOf(mGame).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dl.example/b", view.getDataString());

        mButtons.get("RecHave Open").performClick();
        assertEquals("com.other.rechave", shadowOf(mGame).getNextStartedActivity().getComponent().getPackageName());

        mButtons.get("Kart Mail").performClick();
        Intent mail = shadowOf(mGame).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"kart@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Help opens MoreGameHelpActivity with the game's name and help text, checked by building
        // that activity from the recorded Intent.
        mButtons.get("Kart Help").performClick();
        MoreGameHelpActivity help = Robolectric.buildActivity(MoreGameHelpActivity.class, shadowOf(mGame).getNextStartedActivity()).setup().get();
        View root = help.getWindow().getDecorView();
        assertEquals("Kart", text(root, "more_game_help_name"));
        assertEquals("Drive fast", text(root, "more_game_help_text"));
        find(root, "more_game_help_close").performClick();
        assertTrue(help.isFinishing());
    }
}
