/*
 * Launcher screen: its button opens the system video picker, and a picked video's file path goes
 * to PlayVideoActivity under the extra "key". Back opens Last_Activity and closes this screen.
 */
package foto.audiovideomixer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import foto.audiovideomixer.R;
import foto.audiovideomixer.Utils.TimeUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnSelectVideo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the one onActivityResult checks; cancelled picks are ignored.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent i = new Intent(this, PlayVideoActivity.class);
            // Sends a file path, not the URI; the test expects exactly the picked file's absolute
            // path.
            i.putExtra("key", TimeUtils._getRealPathFromURI(getApplicationContext(), data.getData()));
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Last_Activity.class));
        finish();
    }
}
