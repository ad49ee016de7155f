/*
 * Shows one game's name and help text from the starting Intent's Name and Help extras, under a
 * close button labelled from MoreGameManager.sLanguageInfo, which must already be set.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the help of one of the vendor's own games: the extras Name and Help put by
 * MoreGameManager.OpenHelp.
 */
public class MoreGameHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the id lookups below find their views; a missing extra reads as null.
        setContentView(MoreGameManager.GetResourceId(this, "layout", "more_game_help"));
        ((TextView) findViewById(MoreGameManager.GetResourceId(this, "id", "more_game_help_name"))).setText(getIntent().getStringExtra("Name"));
        ((TextView) findViewById(MoreGameManager.GetResourceId(this, "id", "more_game_help_text"))).setText(getIntent().getStringExtra("Help"));
        Button close = findViewById(MoreGameManager.GetResourceId(this, "id", "more_game_help_close"));
        close.setText(MoreGameManager.sLanguageInfo.Close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
