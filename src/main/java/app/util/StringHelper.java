/*
 * Static string helpers: they join three values, seed a StringBuilder, and append a resource
 * string, resolved through the application context, to a list.
 */
package app.util;

import com.hp.primecalculator.CalcApplication;

import java.util.List;

public class StringHelper
{
    public static String concat( String s, CharSequence cs, String cs2 ) {
        return s + cs + cs2;
    }

    public static StringBuilder newBuilder( String s ) {
        return new StringBuilder().append( s );
    }

    public static void addStringResource( int id, List dest ) {
        dest.add( CalcApplication.getAppContext().getResources().getString( id ) );
    }
}
