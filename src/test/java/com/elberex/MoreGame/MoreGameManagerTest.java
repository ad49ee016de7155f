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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreGameManagerTest {

    private MainActivity mGame;
    private MoreGameActivity mScreen;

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
    public void setUp() throws Exception {
        mGame = Robolectric.buildActivity(MainActivity.class).setup().get();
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

        Intent open = shadowOf(mGame).getNextStartedActivity();
        mScreen = Robolectric.buildActivity(MoreGameActivity.class, open).setup().get();
    }

    private View find(View parent, String name) {
        return parent.findViewById(MoreGameManager.GetResourceId(mScreen, "id", name));
    }

    private LinearLayout list() {
        return (LinearLayout) find(mScreen.getWindow().getDecorView(), "more_game_list");
    }

    /** The entry of that name's button with that label. */
    private View button(String name, String label) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View item = list().getChildAt(i);
            if (!(item instanceof TextView) && name.equals(((TextView) find(item, "more_game_name")).getText().toString())) {
                LinearLayout buttons = (LinearLayout) find(item, "more_game_buttons");
                for (int j = 0; j < buttons.getChildCount(); j++) {
                    if (label.equals(((TextView) buttons.getChildAt(j)).getText().toString())) {
                        return buttons.getChildAt(j);
                    }
                }
            }
        }
        throw new AssertionError(name + " has no " + label);
    }

    @Test
    public void screenShowsEachEntryInItsSortedList() {
        assertEquals("More games", ((TextView) find(mScreen.getWindow().getDecorView(), "more_game_title")).getText().toString());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View item = list().getChildAt(i);
            if (item instanceof TextView) {
                shown.add(((TextView) item).getText().toString());
                continue;
            }
            String entry = ((TextView) find(item, "more_game_name")).getText() + ":";
            LinearLayout buttons = (LinearLayout) find(item, "more_game_buttons");
            for (int j = 0; j < buttons.getChildCount(); j++) {
                entry += " " + ((TextView) buttons.getChildAt(j)).getText();
            }
            shown.add(entry);
        }
        assertEquals(Arrays.asList("Recommended", "RecNot: Download Community", "Ours", "Kart: Community Help Mail",
                "Not installed", "NormNot: Download Community", "Installed", "RecHave: Open Community", "NormHave: Open Community"), shown);

        find(mScreen.getWindow().getDecorView(), "more_game_close").performClick();
        assertTrue(mScreen.isFinishing());
    }

    @Test
    public void buttonsStartTheirActions() {
        button("RecNot", "Download").performClick();
        Intent view = shadowOf(mGame).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dl.example/b", view.getDataString());

        button("RecHave", "Open").performClick();
        assertEquals("com.other.rechave", shadowOf(mGame).getNextStartedActivity().getComponent().getPackageName());

        button("Kart", "Mail").performClick();
        Intent mail = shadowOf(mGame).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"kart@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        button("Kart", "Help").performClick();
        MoreGameHelpActivity help = Robolectric.buildActivity(MoreGameHelpActivity.class, shadowOf(mGame).getNextStartedActivity()).setup().get();
        View root = help.getWindow().getDecorView();
        assertEquals("Kart", ((TextView) find(root, "more_game_help_name")).getText().toString());
        assertEquals("Drive fast", ((TextView) find(root, "more_game_help_text")).getText().toString());
        find(root, "more_game_help_close").performClick();
        assertTrue(help.isFinishing());
    }
}
