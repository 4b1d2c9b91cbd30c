package android.support.annotation;

/** Stand-in for the support library's RequiresApi annotation, which isn't served here. */
public @interface RequiresApi {
    /**
     * Unlike the support library's annotation, this has no value() and no default, so only the
     * api= form compiles.
     */
    int api();
}
