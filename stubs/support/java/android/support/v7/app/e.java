// Stand-in for the Android support library: e is the obfuscated name of AppCompatActivity.
package android.support.v7.app;

public class e extends AppCompatActivity {
}
