/*
 * Checks online for an update file: the background step downloads its text, and onPostExecute
 * parses it with a parser for the saved language unless the download produced no stream.
 */
package app.update;

import android.content.Context;
import android.os.AsyncTask;

import app.resources.ResourceTables;
import app.update2.HttpHandler;
import app.update2.UpdateParser;

import com.hp.primecalculator.CalcApplication;

import java.io.InputStream;

public class UpdateTask extends AsyncTask
{
    public CalcApplication app;

    public UpdateTask( Context ctx ) {
        // The context must be the CalcApplication instance, or this cast throws
        // ClassCastException.
        this.app = ( CalcApplication ) ctx;
    }
    
    public Object doInBackground( Object[] params ) {
        downloader = new HttpHandler();

        InputStream input = downloader.fetchStream( "https://updates.example/calculators/update.xml" );
        if( input != null ) {
            return downloader.streamToString( input );
        } else {
            // A marker string stands for no connection, and onPostExecute skips parsing when it
            // sees it.
            return "NotConnected";
        }
    }

    public void onPostExecute( Object res ) {
        String result = ( String ) res;
        super.onPostExecute( result );
        if( !result.equals( "NotConnected" ) ) {
            // The saved language number indexes ResourceTables.languageCodes; the new parser
            // replaces the empty one.
            updateParser = new UpdateParser( ResourceTables.languageCodes[ app.getSelectedLanguage() ] );
            updateParser.xmlInput = result;
            updateParser.parseXml();
        }
    }
    
    public HttpHandler downloader;
    // An empty parser until the update check succeeds: its guide names are empty.
    public UpdateParser updateParser = new UpdateParser( null );
}
