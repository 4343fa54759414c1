/*
 * Orders values for sorting: type 0 compares byte arrays and any other type compares Double
 * values.
 */
package font;

import java.util.Comparator;

public final class SignatureComparator implements Comparator {
    public final int type;

    public SignatureComparator(final int i) {
        type = i;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (type) {
            case 0: {
                byte[] first = (byte[]) o1;
                byte[] second = (byte[]) o2;
                // Shorter arrays sort first. At equal length the first differing byte decides as a
                // signed value, so {1, 2} precedes {1, 3} and a byte of -128 precedes 0.
                if (first.length != second.length) {
                    return first.length - second.length;
                }
                for (int i = 0; i < first.length; i++) {
                    if (first[i] != second[i]) {
                        return first[i] - second[i];
                    }
                }
                return 0;
            }
            default:
                return ((Double) o1).compareTo((Double) o2);
        }
    }
}
