/*
 * Shows the names of the files in the app folder as a plain text list.
 */
package foto.audiovideomixer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import foto.audiovideomixer.R;
import foto.audiovideomixer.Utils.TimeUtils;

import java.io.File;

public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // File.list returns null when the folder is missing or unreadable, which the adapter below
        // replaces with an empty list; order is not sorted.
        String[] mixes = new File(TimeUtils.RootPath + TimeUtils.AppFolder).list();
        ListView listSave = findViewById(R.id.listSave);
        listSave.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mixes != null ? mixes : new String[0]));
    }
}
