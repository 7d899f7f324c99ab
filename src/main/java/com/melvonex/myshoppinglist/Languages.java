package com.melvonex.myshoppinglist;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Lists the languages that the app has strings for. The choice is stored under "language" and
 * MyApplication applies it to every activity as it is created, also after a restart.
 */
public class Languages extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        ListView languages = findViewById(R.id.languages);
        languages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        languages.setOnItemClickListener((parent, view, position, id) -> {
            getSharedPreferences("pref", MODE_PRIVATE).edit()
                    .putString("language", getResources().getStringArray(R.array.language_codes)[position])
                    .commit();
            // The screens already open are rebuilt so that they show the new language.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    /** Sets the stored language, if one was chosen, on the context's resources. */
    static void applyLanguage(Context context) {
        String language = context.getSharedPreferences("pref", MODE_PRIVATE).getString("language", "");
        if (!language.equals("")) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
