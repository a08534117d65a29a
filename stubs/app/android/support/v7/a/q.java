// Stand-in for the support library's activity base under its shrunk name, which no registry serves:
// a plain platform Activity, so the app's pages run on the platform's own action bar.
package android.support.v7.a;

import android.app.Activity;

public class q extends Activity {
}
