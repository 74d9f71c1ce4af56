/*
 * Declares no members; SplashLoadTask's constructor takes one as an argument.
 */
package app.ui;

public class Holder
{
}
