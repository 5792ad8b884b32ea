package com.proxy.voiceanswerfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * The settings screen: bot on/off, history length, speech type (0 none, 1 summary, 2 full) and
 * voice type (1 or 2), kept in "voiceanswer_settings". They are stored whenever the screen
 * finishes. "Clear conversation" finishes with RESULT_OK, which makes the main screen empty the
 * conversation; back finishes without it, and the main screen trims the conversation.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

    private SharedPreferences settings;
    private CheckBox botCheckBox;
    private EditText historyCountText;
    private RadioGroup speechTypeGroup;
    private RadioGroup voiceTypeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        settings = getSharedPreferences("voiceanswer_settings", 0);

        botCheckBox = (CheckBox) findViewById(R.id.settings_bot);
        historyCountText = (EditText) findViewById(R.id.settings_historycount);
        speechTypeGroup = (RadioGroup) findViewById(R.id.settings_speechtype);
        voiceTypeGroup = (RadioGroup) findViewById(R.id.settings_voicetype);
        Button clearButton = (Button) findViewById(R.id.settings_clear);

        botCheckBox.setChecked(settings.getBoolean("isbot", true));
        historyCountText.setText(String.valueOf(settings.getInt("historycount", 6)));
        // The stored speech type is a child index of the group, so children must stay in the order
        // none, summary, full.
        speechTypeGroup.check(speechTypeGroup.getChildAt(settings.getInt("speechtypesettings", 1)).getId());
        // The voice type is stored as 1 or 2 and the children count from 0: 2 checks the second
        // button.
        voiceTypeGroup.check(voiceTypeGroup.getChildAt(settings.getInt("voicetype", 2) - 1).getId());

        // listcount: how many entries the conversation holds now.
        int listCount = getIntent().getIntExtra("listcount", 0);
        clearButton.setText("Clear conversation (" + listCount + ")");
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only this button sets RESULT_OK; finish stores the settings either way.
        setResult(RESULT_OK);
        finish();
    }

    /** Back finishes here too when the screen is its task's root, so the settings are stored. */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isbot", botCheckBox.isChecked());
        try {
            // Surrounding blanks are trimmed, so " 8 " stores 8. An empty or non-numeric entry
            // keeps the old value.
            editor.putInt("historycount", Integer.parseInt(historyCountText.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // Not a number: the stored length stays.
        }
        // This stores the checked button's position among the group's children, the same index
        // onCreate checks.
        editor.putInt("speechtypesettings",
                speechTypeGroup.indexOfChild(findViewById(speechTypeGroup.getCheckedRadioButtonId())));
        // Adding 1 returns to the stored 1-based voice type: the second button stores 2.
        editor.putInt("voicetype",
                voiceTypeGroup.indexOfChild(findViewById(voiceTypeGroup.getCheckedRadioButtonId())) + 1);
        // apply writes to disk later, but the main screen reads the new values at once from
        // memory.
        editor.apply();
        // Settings are queued before the screen closes, while its views can still be read.
        super.finish();
    }
}
