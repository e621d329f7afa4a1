// Stand-in for the androidx Fragment: the framework's android.app.Fragment has every member this app's code calls.
package androidx.fragment.app;

/**
 * androidx's Fragment is not an android.app.Fragment, but this stub is.
 */
public class Fragment extends android.app.Fragment {
}
