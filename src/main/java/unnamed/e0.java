package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activity base: AppCompatActivity under the short name its subclasses use.
 */
public class e0 extends AppCompatActivity {

    /**
     * The support action bar.
     */
    public v j() {
        return new v(getSupportActionBar());
    }
}
