/*
 * Estimates direction from the first character among the leading length characters whose type is
 * strong, or is an explicit embedding or override, through the stateless shared INSTANCE.
 */
package app.ui.action;

public final class FirstStrongDetector implements DirectionalityEstimator {
    public static final FirstStrongDetector INSTANCE = new FirstStrongDetector();

    // Returns 0 for a strong right-to-left character, 1 for left-to-right, 2 while undetermined.
    @Override
    public final int estimate(CharSequence s, int length) {
        int result = 2;
        int i = 0;

        do {
            // A length of 0 returns 2 without reading anything; a length beyond s.length() makes
            // charAt throw.
            if (i >= length || result != 2) {
                return result;
            }

            byte dir = Character.getDirectionality(s.charAt(i));
            ActionBase ltr = ToggleConstants.FALSE;
            switch (dir) {
                case 0:
                    result = 1;
                    break;
                case 1:
                case 2:
                    result = 0;
                    break;
                // Openers count like strong characters: the left-to-right ones give 1 and the
                // right-to-left ones give 0.
                case 14:
                case 15:
                    result = 1;
                    break;
                case 16:
                case 17:
                    result = 0;
                    break;
                default:
                    result = 2;
            }

            ++i;
        } while (result == 2);

        return result;
    }
}
