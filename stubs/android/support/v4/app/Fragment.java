// Stand-in for the old support library's Fragment (not served here), only so Glide 3.7.0 compiles and runs: empty.
package android.support.v4.app;

public class Fragment {
}
