/*
 * Shows the shoutbox chat in a JavaScript-enabled WebView whose load failures go to
 * ShoutboxErrorClient. The menu opens Settings or closes the activity, each with its own slide
 * animation. Back first steps through the web view's history and only then finishes the activity.
 */
package cg.thefarmernl.compactdev;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class Shoutbox extends AppCompatActivity {
    WebView webView;
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_shoutbox );
        webView = this.findViewById( R.id.shoutbox_webview );
        // Set before loadUrl, so errors from the first load also reach the fallback page.
        webView.setWebViewClient( new ShoutboxErrorClient(this) );
        webView.getSettings().setJavaScriptEnabled( true );
        webView.loadUrl( "http://gaming-community.example/chat/popup" );
        disablePermanentMenuKey();
    }


    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.menu_shoutbox, menu );
        return true;
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Returning true consumes the selection; unknown ids return false so other handlers may
        // still process them.
        switch ( item.getItemId() ) {
        case R.id.settings_goto_general:
            Intent intent = new Intent( this, Settings.class );
            startActivity( intent );
            overridePendingTransition( R.anim.slide_in_bottom, R.anim.slide_out_bottom );
            return true;
        case R.id.close_button:
            finish();
            overridePendingTransition( R.anim.slide_out_right, R.anim.slide_in_right );
            return true;
        default:
            return false;
        }
    }


    // Forces the overflow menu to show even on devices with a hardware menu key
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get( this );
            // sHasPermanentMenuKey is a private cached flag reached through reflection; any lookup
            // or access failure is caught and only printed, leaving menu behaviour unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField( "sHasPermanentMenuKey" );
            if ( menuKeyField != null ) {
                menuKeyField.setAccessible( true );
                menuKeyField.setBoolean( config, false );
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown( int keyCode , KeyEvent event ) {
        // Example: after following two links in the chat, two Back presses return to the popup
        // page and a third falls through to default handling.
        if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && webView.canGoBack() ) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition( R.anim.slide_out_right, R.anim.slide_in_right );
    }
}
