package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that take their window, theme and Halloween set-up from ActivityHelper.
 */
public class BaseActivity extends AppCompatActivity {
}
