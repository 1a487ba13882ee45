package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which Glide 3.7's signatures name (Glide.with overloads,
 * RequestManagerRetriever). The app is on AndroidX and never makes one; it only lets those calls compile and run.
 */
public class Fragment {
}
