/*
 * Builds the more games list from static state on MoreGameManager: the language labels and the
 * four GameInfo lists must be filled before this activity is created, as MoreGameManagerTest does
 * through the manager's setters and Open. onCreate labels the title and close button, then
 * AddSection appends a header and one inflated row per game for each section. Each row gets
 * buttons chosen by its section, and each click passes the row's GameInfo, or one of its fields,
 * to a static MoreGameManager method.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The more games screen. It reaches its resources by name through MoreGameManager.GetResourceId,
 * and shows the lists that MoreGameManager.Open sorted, in ESection order.
 */
public class MoreGameActivity extends Activity {

    /**
     * Language labels are read once at creation, and every button added later uses this copy.
     */
    private MoreGameManager.LanguageInfo mLanguage;
    private LinearLayout mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MoreGameManager.Log("MoreGameActivity onCreate");
        mLanguage = MoreGameManager.sLanguageInfo;
        // The layout must be set before any findViewById, or the lookups below return null.
        setContentView(MoreGameManager.GetResourceId(this, "layout", "more_game"));
        ((TextView) findViewById(GetId("more_game_title"))).setText(mLanguage.Title);
        Button close = findViewById(GetId("more_game_close"));
        close.setText(mLanguage.Close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The call order below fixes the screen order: Recommended, Ours, Not installed,
        // Installed. Each header is added even when its list is empty.
        mList = findViewById(GetId("more_game_list"));
        AddSection(MoreGameManager.ESection.Recommend, mLanguage.Recommend, MoreGameManager.sRecommendInfos);
        AddSection(MoreGameManager.ESection.Self, mLanguage.Current, MoreGameManager.sSelfInfos);
        AddSection(MoreGameManager.ESection.NotHave, mLanguage.NotHave, MoreGameManager.sNotHaveInfos);
        AddSection(MoreGameManager.ESection.Have, mLanguage.Have, MoreGameManager.sHaveInfos);
    }

    private int GetId(String name) {
        return MoreGameManager.GetResourceId(this, "id", name);
    }

    private void AddSection(MoreGameManager.ESection section, String label, List<MoreGameManager.GameInfo> infos) {
        TextView header = new TextView(this);
        header.setText(label);
        mList.addView(header);

        for (final MoreGameManager.GameInfo info : infos) {
            // Inflated against mList without attaching, so the row takes the list's layout params
            // but only joins the list at the end of the loop, after its buttons exist.
            View item = getLayoutInflater().inflate(MoreGameManager.GetResourceId(this, "layout", "more_game_item"), mList, false);
            ImageLoader.getInstance().displayImage(info.Icon, (ImageView) item.findViewById(GetId("more_game_icon")));
            ((TextView) item.findViewById(GetId("more_game_name"))).setText(info.Name);
            ((TextView) item.findViewById(GetId("more_game_desc"))).setText(info.Desc);
            LinearLayout buttons = item.findViewById(GetId("more_game_buttons"));

            // Buttons are appended left to right in call order. A Recommend or NotHave entry gets
            // Download Community, a Have entry gets Open Community, and a Self entry gets
            // Community Help Mail.
            if (section == MoreGameManager.ESection.Recommend || section == MoreGameManager.ESection.NotHave) {
                AddButton(buttons, mLanguage.Download).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MoreGameManager.OpenUrl(info.DownloadPath);
                    }
                });
            }
            if (section == MoreGameManager.ESection.Have) {
                AddButton(buttons, mLanguage.Open).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MoreGameManager.OpenPackage(info.Pack);
                    }
                });
            }
            AddButton(buttons, mLanguage.Community).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MoreGameManager.OpenUrl(info.CommunityPath);
                }
            });
            if (section == MoreGameManager.ESection.Self) {
                AddButton(buttons, mLanguage.Help).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MoreGameManager.OpenHelp(info);
                    }
                });
                AddButton(buttons, mLanguage.Mail).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MoreGameManager.SendMail(info.MailPath);
                    }
                });
            }
            mList.addView(item);
        }
    }

    /**
     * Returns the new button so the caller can attach its listener.
     */
    private Button AddButton(LinearLayout buttons, String label) {
        Button button = new Button(this);
        button.setText(label);
        buttons.addView(button);
        return button;
    }
}
