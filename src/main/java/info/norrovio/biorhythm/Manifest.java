package info.norrovio.biorhythm;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated; holds the package-scoped C2D_MESSAGE permission name as a constant.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="info.norrovio.biorhythm.permission.C2D_MESSAGE";
    }
}
