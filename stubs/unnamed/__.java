// Stand-in for hidden code: the original hides these members from a reader.
// Nothing is decoded here, so each call stops with UnsupportedOperationException.
package unnamed;

public class __ {

    public static int ___2() {
        throw new UnsupportedOperationException("unnamed.__.___2: hidden code, not decoded");
    }

    public static void ___3() {
        throw new UnsupportedOperationException("unnamed.__.___3: hidden code, not decoded");
    }
}
